package fusedlocation;

import android.os.IBinder;

import binderproxy.BinderProxyBase;

/**
 * Client side of the fused location callback interface over a binder.
 */
public final class FusedLocationCallbackProxy extends BinderProxyBase implements FusedLocationCallback
{

    public FusedLocationCallbackProxy(IBinder baseProxy)
    {
        // The descriptor must match the one used by FusedLocationCallbackStub.
        super(baseProxy, "com.google.android.gms.location.internal.IFusedLocationProviderCallback", 1);
    }

}
