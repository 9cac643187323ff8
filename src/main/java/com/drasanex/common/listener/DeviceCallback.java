/*
 * Callback for each notification a device sends, run on the main thread after the response
 * listeners.
 */
package com.drasanex.common.listener;

import com.drasanex.common.models.Response;

public interface DeviceCallback {
	void onResponseReceived(Response response);
}
