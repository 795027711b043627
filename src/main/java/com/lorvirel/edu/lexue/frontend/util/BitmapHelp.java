/*
 * Creates one BitmapUtils on first use and returns that same instance on every later call.
 */
package com.lorvirel.edu.lexue.frontend.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 全应用共用一个 BitmapUtils
 */
public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			// Building it on the application context keeps the shared instance from holding on to
			// the activity passed in.
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}
}
