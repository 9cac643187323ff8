/*
 * Callback that DeviceSummary.online fires with the old and new online flag whenever the flag
 * changes.
 */
package com.xiaomi.iot.spec.operation.summary;

public interface OnlineListener {

    void onChanged(boolean oldValue, boolean newValue);

}
