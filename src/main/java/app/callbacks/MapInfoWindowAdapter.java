/*
 * Builds the info view for a map marker. It inflates the full marker layout at half the screen
 * width with wrap-content height, then fills the location and magnitude text from the marker
 * delegate's title and snippet.
 */
package app.callbacks;

import android.graphics.Color;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbenia.R;
import com.solbenia.activity.Map;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import mapsipc.MarkerDelegate;
import mapmodel.MapMarker;
import gmap.MapController;

public final class MapInfoWindowAdapter implements MapController.InfoViewProvider {

  public final Map map;

  public MapInfoWindowAdapter(final Map map) {
    this.map = map;
  }

  @Override
  public final void reset() {
  }

  @Override
  public final View getInfoView(final MapMarker marker) {

    MarkerDelegate markerImpl = marker.delegate;
    Map activity = this.map;
    int width = activity.getResources().getDisplayMetrics().widthPixels;
    View view = activity.getLayoutInflater().inflate(R.layout.maps_layout_full, null);
    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT; on a screen 1080 pixels wide the view is 540
    // pixels wide.
    view.setLayoutParams(new ViewGroup.LayoutParams((int) (width / 2), -2));
    String location;
    try {
      location = markerImpl.getTitle();
    } catch (RemoteException e) {
      // A RemoteException from the delegate is rethrown unchecked, so getInfoView declares no
      // checked exception.
      throw new RuntimeRemoteException(e);
    }
    ((TextView) view.findViewById(R.id.markerLocationFull)).setText(location);
    String magnitude;
    try {
      magnitude = markerImpl.getSnippet();
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
    ((TextView) view.findViewById(R.id.markerMagnitudeFull)).setText(magnitude);
    ((TextView) view.findViewById(R.id.markerMagnitudeFull)).setTextColor(Color.DKGRAY);
    return view;
  }
}
