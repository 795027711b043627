// Plain stand-in for the Xiaomi statistics SDK, which no registry serves: keeps what it is told and logs it.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

public class MiStatInterface {

	private static final String TAG = "MiStatInterface";
	/** The channel given to initialize; null before. */
	public static String channel;
	/** The page between recordPageStart and recordPageEnd; null outside one. */
	public static String currentPage;

	public static void initialize(Context context, String appId, String appKey, String channel) {
		MiStatInterface.channel = channel;
		Log.i(TAG, "initialize " + appId + " channel=" + channel);
	}

	public static void setUploadPolicy(int policy, long interval) {
		Log.i(TAG, "upload policy " + policy + " " + interval);
	}

	public static void enableLog() {
	}

	public static void enableExceptionCatcher(boolean enable) {
	}

	public static void recordPageStart(Context context, String pageName) {
		currentPage = pageName;
		Log.i(TAG, "page start " + pageName);
	}

	public static void recordPageEnd() {
		Log.i(TAG, "page end " + currentPage);
		currentPage = null;
	}
}
