/*
 * Registers as the push SDK's message receiver; both callbacks have empty bodies, so command
 * results and received messages lead to no action.
 */
package com.drasanex.cherry.utils;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MIPushMessageReceiver extends PushMessageReceiver {
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
    }
}
