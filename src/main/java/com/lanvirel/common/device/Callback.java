/*
 * Result callback used by DeviceManager and PropertyController: a value on success, or a numeric
 * code and a message on failure.
 */
package com.lanvirel.common.device;

public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String message);
}
