/*
 * Receives every device notification on the main thread, before the device callbacks.
 */
package com.drasanex.common.listener;

import com.drasanex.common.models.Response;

public interface ResponseListener {
	void onResponse(Response response);
}
