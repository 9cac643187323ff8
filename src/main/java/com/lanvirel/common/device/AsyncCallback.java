/*
 * Result callback whose failure carries a typed error object E, instead of a code and message.
 */
package com.lanvirel.common.device;

public interface AsyncCallback<T, E> {
    void onSuccess(T result);

    void onFailure(E error);
}
