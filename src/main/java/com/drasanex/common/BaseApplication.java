/*
 * The application base class. It registers itself for activity lifecycle callbacks and keeps a
 * count of started activities, so it knows when the app goes to the background. It also loads or
 * creates a per-install UUID, stored in the "app" preferences, once at startup.
 */
package com.drasanex.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.UUID;

/**
 * Base of the app: counts the started activities, so the app knows when it is in the foreground,
 * and keeps one id for this installation.
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

	public static String appUuid;
	/**
	 * Started minus stopped activities; when switching screens the next activity starts before the
	 * previous one stops, so the count stays above zero.
	 */
	private static int startedActivities = 0;

	public static boolean isForeground() {
		return startedActivities > 0;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The stored id is reused, so it stays the same across launches; a new one is written only
		// on first run.
		appUuid = getSharedPreferences("app", MODE_PRIVATE).getString("uuid", null);
		if (appUuid == null) {
			appUuid = UUID.randomUUID().toString();
			getSharedPreferences("app", MODE_PRIVATE).edit().putString("uuid", appUuid).apply();
		}
		registerActivityLifecycleCallbacks(this);
	}

	/** Called when the last started activity stops. */
	protected void onBackground() {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedActivities++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// onBackground runs only on the drop from 1 to 0, once each time the last visible activity
		// stops.
		if (--startedActivities == 0) {
			onBackground();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
