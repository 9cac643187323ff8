/*
 * Callback with either a failure code and message or the typed result.
 */
package miot.service.common.miotcloud.common;

public interface HttpCallback<T> {
    void onFailure(int code, String msg);

    void onSuccess(T data);
}
