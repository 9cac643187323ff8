// Stand-in for the push SDK's client (not served; a push service is not rebuilt): registering
// reaches no server, and no alias is ever set.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {

	public static List<String> getAllAlias(Context context) {
		return new ArrayList<String>();
	}

	public static void registerPush(Context context, String appId, String appKey) {
	}
}
