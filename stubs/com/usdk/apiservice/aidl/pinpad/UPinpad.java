// Stand-in for the A8OVS terminal's pinpad service, a device that is not rebuilt: it keeps the PIN
// entry it is handed, and a test plays the pinpad by calling the kept listener.
package com.usdk.apiservice.aidl.pinpad;

import android.os.Bundle;
import android.os.RemoteException;

public class UPinpad {
    public OnPinEntryListener listener;

    public boolean open() throws RemoteException {
        return true;
    }

    public boolean close() throws RemoteException {
        return true;
    }

    public int getLastError() throws RemoteException {
        return 0;
    }

    public void startPinEntry(int keyIndex, Bundle param, OnPinEntryListener listener) throws RemoteException {
        this.listener = listener;
    }
}
