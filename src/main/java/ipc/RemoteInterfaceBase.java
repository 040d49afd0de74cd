/*
 * Client-side base that wraps a remote IBinder and returns it from asBinder, so the proxy can be
 * passed through Binder calls.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;

public class RemoteInterfaceBase implements IInterface {
    private final IBinder remote;

    protected RemoteInterfaceBase(IBinder binder, String descriptor) {
        this.remote = binder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
