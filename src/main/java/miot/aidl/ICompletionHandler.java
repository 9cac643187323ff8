/*
 * Callback that reports a call's success, or its failure code and description.
 */
package miot.aidl;

import android.os.RemoteException;

/**
 * The result of a service call without data.
 */
public interface ICompletionHandler {
    void onSucceed() throws RemoteException;

    void onFailed(int errCode, String description) throws RemoteException;
}
