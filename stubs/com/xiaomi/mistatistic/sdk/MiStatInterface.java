// Stand-in for the statistics SDK (not served; a statistics service is not rebuilt): it records
// nothing and sends nothing.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {

	public static void initialize(Context context, String appId, String appKey, String channel) {
	}

	public static void setUploadPolicy(int policy, long interval) {
	}

	public static void enableExceptionCatcher(boolean enable) {
	}

	public static void recordPageStart(Context context, String page) {
	}

	public static void recordPageEnd() {
	}

	public static void recordCountEvent(String category, String key) {
	}

	public static void recordStringPropertyEvent(String category, String key, String value) {
	}
}
