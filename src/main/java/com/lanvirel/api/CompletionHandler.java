/*
 * Callback for device-service calls that report only success, or an error code with text;
 * DeviceManager uses it for ownership changes.
 */
package com.lanvirel.api;

import miot.aidl.ICompletionHandler;

/**
 * The result of a device-service call without data; also usable where the service takes an
 * ICompletionHandler.
 */
public interface CompletionHandler extends ICompletionHandler {
    @Override
    void onSucceed();

    @Override
    void onFailed(int errCode, String description);
}
