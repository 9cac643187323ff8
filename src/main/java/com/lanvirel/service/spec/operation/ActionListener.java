package com.lanvirel.service.spec.operation;

import java.util.List;

/**
 * Receives the outcome of an action call.
 */
public interface ActionListener {
    void onFail(int errorCode);

    /**
     * @param result is out parameters of action
     */
    void onSuccess(List<Object> result);
}
