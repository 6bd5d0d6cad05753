/*
 * Proxy side of FusedLocationCallback. It writes each call into a data parcel and sends it as a
 * binder transaction: code 1 carries a StatusResponse and code 2 carries nothing, matching the
 * codes FusedLocationCallbackStub dispatches on.
 */
package fusedlocation;

import android.os.IBinder;
import android.os.Parcel;

import binderproxy.BinderProxyBase;

public final class FusedLocationCallbackProxy extends BinderProxyBase implements FusedLocationCallback
{

    public FusedLocationCallbackProxy(IBinder baseProxy)
    {
        super(baseProxy, "com.google.android.gms.location.internal.IFusedLocationProviderCallback", 1);
    }

    @Override
    public final void onStatusResult(StatusResponse response)
    {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, response);
        sendTransaction(data, 1);
    }

    @Override
    public final void onComplete()
    {
        sendTransaction(obtainData(), 2);
    }

}
