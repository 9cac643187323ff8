/*
 * Hands every SDK log line to logcat at debug level under the tag cherry.push, with no buffering
 * or filtering.
 */
package com.drasanex.cherry;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.Logger;

/** Writes the push SDK's log lines to the app's log. */
public class PushLogger implements Logger.LoggerInterface {

	public PushLogger(Context context) {
	}

	@Override
	public void log(String content) {
		Log.d("cherry.push", content);
	}
}
