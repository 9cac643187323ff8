// Stand-in for the push SDK's logger hook (not served): keeps the app's logger and hands it the
// SDK's log lines.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class Logger {

	/** What the app gives to receive the SDK's log. */
	public interface LoggerInterface {
		void log(String content);
	}

	static LoggerInterface logger;

	public static void setLogger(Context context, LoggerInterface newLogger) {
		logger = newLogger;
		logger.log("push logger set");
	}
}
