/*
 * Base for Binder-side stubs. The constructor attaches this object under the descriptor, so local
 * lookups return it directly. onTransact checks the interface token for app transaction codes and
 * sends system codes to Binder first; anything not handled goes to handleTransaction.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

    protected BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        // Codes up to LAST_CALL_TRANSACTION are app calls, whose interface token must match the
        // descriptor; higher codes are system transactions.
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
        } else {
            handled = super.onTransact(code, data, reply, flags);
        }
        if (handled) {
            return true;
        }
        return handleTransaction(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    // Concrete stubs override this to handle their own transaction codes.
    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw null;
    }

}
