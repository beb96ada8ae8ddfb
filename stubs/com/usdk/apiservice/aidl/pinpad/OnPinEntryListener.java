// Stand-in for the A8OVS pinpad service's PIN entry callback.
package com.usdk.apiservice.aidl.pinpad;

import android.os.RemoteException;

public interface OnPinEntryListener {

    void onInput(int len, int key) throws RemoteException;

    void onConfirm(byte[] data, boolean isNonePin) throws RemoteException;

    void onCancel() throws RemoteException;

    void onError(int error) throws RemoteException;

    /**
     * Plain class here; AIDL's generated Stub extends Binder.
     */
    abstract class Stub implements OnPinEntryListener {
    }
}
