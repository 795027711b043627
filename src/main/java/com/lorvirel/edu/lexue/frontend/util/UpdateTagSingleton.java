/*
 * Reads the UPDATE_TAG manifest meta-data once and caches it as a string, using "" when the tag is
 * absent; later calls return the cache. Also exposes the fixed client code.
 */
package com.lorvirel.edu.lexue.frontend.util;

import android.content.Context;

/**
 * 渠道标记（清单 meta-data UPDATE_TAG），只读一次
 */
public class UpdateTagSingleton {
	/** 发给服务器的客户端编号（clientCode / version） */
	private static final String EDU_VERSIONS = "ENGLISH_ZONE_3";
	/**
	 * Null means the tag has not been read yet. After the first call it is never null, so a
	 * missing tag is not looked up again.
	 */
	private static String UPDATE_TAG = null;

	/** 渠道标记，没有时为 "" */
	public static String getUPDATE_TAG(Context context) {
		if (UPDATE_TAG == null) {
			Object tag = GlobalMethod.getMetaDataValue(context, "UPDATE_TAG");
			UPDATE_TAG = tag != null ? tag.toString() : "";
		}
		return UPDATE_TAG;
	}

	public static String getEDU_VERSIONS() {
		return EDU_VERSIONS;
	}
}
