package binderproxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the binder proxies: writes the interface token, sends a call and reads the reply's exception header.
 */
public class BinderProxyBase implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected BinderProxyBase(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected Parcel obtainData() {
        Parcel data = Parcel.obtain();
        // The receiving side can check this token before dispatching the call.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends a call and returns the reply, positioned after its exception header; the caller recycles it. */
    protected Parcel transactAndReadReply(Parcel data, int code) {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make a synchronous call, so this blocks until the reply arrives.
            remote.transact(code, data, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply header.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            // The caller never gets the reply on failure, so it is recycled here. data is always
            // recycled, so callers must not reuse it after this call.
            reply.recycle();
            // RemoteException is checked, so it is wrapped as unchecked and callers need no throws
            // clause.
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }

    /** Sends a call whose reply carries nothing but the exception header. */
    protected void sendTransaction(Parcel data, int code) {
        transactAndReadReply(data, code).recycle();
    }
}
