// Stand-in for the push SDK's receiver (not served; a push service is not rebuilt): no push
// arrives, so the broadcasts it is declared for are ignored.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	/**
	 * Empty, so the callbacks below never run, unlike the SDK's receiver.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public abstract void onCommandResult(Context context, MiPushCommandMessage message);

	public abstract void onReceiveMessage(Context context, MiPushMessage message);
}
