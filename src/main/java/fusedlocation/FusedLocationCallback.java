/*
 * Binder callback interface with two events: a StatusResponse result and a completion signal that
 * carries no data.
 */
package fusedlocation;

import android.os.IInterface;

public interface FusedLocationCallback extends IInterface
{

    void onStatusResult(StatusResponse response);

    void onComplete();

}
