/*
 * Shows the pending earthquakes as colour-coded markers on a map and lets the user share a
 * snapshot of it. onCreate, and onResume when items are pending, ask the map fragment for its
 * controller. onMapReady then stores the controller in googleMap, clears the map, adds one marker
 * per quake and grows a latitude/longitude box that may wrap across the antimeridian, then wires
 * the info window adapter and click callback. The camera goes to a manually saved position if
 * there is one, else to the last known device location, else the box is handed to a map-loaded
 * callback. shareMap works only after onMapReady has stored the controller.
 */
package com.solbenia.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.solbenia.R;
import com.solbenia.util.ShareView;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import helpers.LocationHelper;
import app.storage.SettingsStore;

import app.map.MapFragment;
import app.map.internal.CameraUpdateFactoryDelegate;
import camera.CameraUpdates;
import gmap.InfoWindowClickCallback;
import gmap.MapController;
import gmap.MapLoadedCallback;
import gmap.OnMapReadyCallback;
import gmap.SnapshotCallback;

import java.util.Objects;

import app.model.Earthquake;

import mapmodel.MarkerSpec;

import app.callbacks.BaseActivity;
import app.callbacks.EventLoader;
import callbacks.HostCallback;
import app.callbacks.MapInfoWindowAdapter;

import com.solbenia.util.EarthquakeUtils;


public class Map extends BaseActivity implements OnMapReadyCallback {
  /**
   * Null until onMapReady stores the controller; shareMap reads it to choose between taking a
   * snapshot and showing the not-ready toast.
   */
  public MapController googleMap;
  /**
   * Icon caches for the four magnitude bands: each is built on first use in onMapReady and reused
   * for every later marker of that band.
   */
  public BitmapDescriptor smallMarkerIcon;
  public BitmapDescriptor mediumMarkerIcon;
  public BitmapDescriptor orangeMarkerIcon;
  public BitmapDescriptor largeMarkerIcon;
  /**
   * Marker edge length in pixels, filled lazily by getMarkerSizePx and kept for the activity's
   * lifetime.
   */
  public Integer markerSizePx;
  /** Read by InfoWindowClickStub; no behaviour depends on it. */
  public static final int DEFAULT_VALUE = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_map);
    setupToolbar(getString(R.string.map_title));

    final MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.mapAll);
    // The fragment must exist in activity_map; a missing one fails here at once rather than at a
    // later call on null.
    Objects.requireNonNull(mapFragment);
    mapFragment.getMapAsync(this);

    parentActivityKey = "MAP";

    logEvent("entered Map activity", parentActivityKey);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Asks for the map again so onMapReady re-runs with the current items; because onMapReady
    // clears the map first, a repeat call redraws rather than doubling the markers.
    if (pendingItems != null && !pendingItems.isEmpty()) {
      final MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.mapAll);
      Objects.requireNonNull(mapFragment);
      mapFragment.getMapAsync(this);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Shares the map whatever the grant results are.
    shareMap();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_map_toolbar, menu);

    for (int i = 0; i < menu.size(); i++) {
      final Drawable drawable = menu.getItem(i).getIcon();
      if (drawable != null) {
        // mutate gives this icon its own drawable state, so the white tint does not carry over to
        // other uses of the same resource.
        drawable.mutate();
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.white_smoke), PorterDuff.Mode.SRC_ATOP);
      }
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();

    if (id == R.id.action_share_map) {
      shareMap();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  public final void shareMap() {
    // Local copy so that the null check and the snapshot request use the same reference.
    final MapController map = googleMap;
    if (map != null) {
      final Map mapActivity = this;
      final MapController.SnapshotReadyCallback callback = new MapController.SnapshotReadyCallback() {
        public Bitmap snapshot = null;

        @Override
        public void onSnapshotReady(Bitmap snapshot) {
          this.snapshot = snapshot;
          // Any failure while building the text or sharing is only printed; the user gets no
          // message.
          try {
            final String shareText = getResources().getString(R.string.shareMessage) + " "
                    + getResources().getString(R.string.earthquakeNotifierUrl) + " - "
                    + getResources().getString(R.string.source) + ": "
                    + EarthquakeUtils.getSourceLabel(SettingsStore.getInstance().getLastQuery());
            ShareView.shareImage(mapActivity, snapshot, shareText);
            logEvent("share image", "mapActivity");
          } catch (final Exception exc) {
            exc.printStackTrace();
          }
        }
      };
      try {
        // A RemoteException from the map delegate is rethrown unchecked, as in every other
        // delegate call in this class.
        map.delegate.snapshot(new SnapshotCallback(callback), null);
      } catch (final RemoteException exc) {
        throw new RuntimeRemoteException(exc);
      }
    } else {
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.mapNotReadyMessage), Toast.LENGTH_LONG).show();
    }
  }

  public final Integer getMarkerSizePx() {
    if (markerSizePx == null) {
      // Converts 24 dp to pixels, rounded to the nearest whole pixel. At density 2.75: 24 × 2.75 +
      // 0.5 = 66.5, which the cast turns into 66.
      markerSizePx = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
    }
    return markerSizePx;
  }

  // Draws the tinted map point drawable into a bitmap and wraps it as a marker icon
  private static BitmapDescriptor bitmapDescriptorFromVector(Context context, int drawableId, int width, int height, int colorId) {
    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    final Drawable drawable = ContextCompat.getDrawable(context, drawableId);
    final Canvas canvas = new Canvas(bitmap);
    // If the resource cannot be loaded, the icon is a blank transparent bitmap of the requested
    // size.
    if (drawable != null) {
      drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
      drawable.setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.MULTIPLY);
      drawable.draw(canvas);
    }
    return new BitmapDescriptor(ObjectWrapper.wrap(bitmap));
  }

  @Override
  public void onMapReady(MapController map) {
    googleMap = map;
    try {
      // Removes markers from any earlier run, so repeated calls do not stack duplicates.
      map.delegate.clear();
    } catch (final RemoteException exc) {
      throw new RuntimeRemoteException(exc);
    }
    if (hasPermissions(this, locationPermissions)) {
      try {
        // setTrafficEnabled sends transaction 22, the renderer's setMyLocationEnabled(true).
        googleMap.delegate.setTrafficEnabled();
      } catch (final RemoteException exc) {
        throw new RuntimeRemoteException(exc);
      }
    }

    // West and east stay NaN until the first quake sets both. South and north start at the
    // infinities so that the first min/max takes that quake's latitude.
    boolean atLeastOnMarker = false;
    double west = Double.NaN;
    double east = Double.NaN;
    double south = Double.POSITIVE_INFINITY;
    double north = Double.NEGATIVE_INFINITY;
    // pendingItems must be non-null here. Latitude, longitude and magnitude are parsed with
    // Double.parseDouble, so a non-numeric string throws NumberFormatException.
    for (final Earthquake entry : pendingItems) {
      final MarkerSpec markerOpt = new MarkerSpec();
      final LatLng markerLatLng = new LatLng(Double.parseDouble(entry.latitude), Double.parseDouble(entry.longitude));
      markerOpt.position(markerLatLng);
      markerOpt.snippet = getResources().getString(R.string.magnitude) + ": " + entry.magnitude;
      // Centres the icon on the quake's point.
      markerOpt.anchorU = 0.5f;
      markerOpt.anchorV = 0.5f;
      // The place is the title: the info window shows it as the location and a click finds the quake by it.
      markerOpt.title = EarthquakeUtils.formatTitle(entry.title);

      final double mag = Double.parseDouble(entry.magnitude);
      // Bands are [0,4) green, [4,4.5) yellow, [4.5,5) orange, and 5 and up red. A negative or NaN
      // magnitude matches no band, and no icon is assigned.
      if (mag >= 0 && mag < 4) {
        if (smallMarkerIcon == null) {
          smallMarkerIcon = bitmapDescriptorFromVector(this, R.drawable.earthquake_map_point, getMarkerSizePx(), getMarkerSizePx(), R.color.green);
        }
        markerOpt.icon = smallMarkerIcon;
      } else if (mag >= 4 && mag < 4.5) {
        if (mediumMarkerIcon == null) {
          mediumMarkerIcon = bitmapDescriptorFromVector(this, R.drawable.earthquake_map_point, getMarkerSizePx(), getMarkerSizePx(), R.color.yellow);
        }
        markerOpt.icon = mediumMarkerIcon;
      } else if (mag >= 4.5 && mag < 5) {
        if (orangeMarkerIcon == null) {
          orangeMarkerIcon = bitmapDescriptorFromVector(this, R.drawable.earthquake_map_point, getMarkerSizePx(), getMarkerSizePx(), R.color.orange);
        }
        markerOpt.icon = orangeMarkerIcon;
      } else if (mag >= 5) {
        if (largeMarkerIcon == null) {
          largeMarkerIcon = bitmapDescriptorFromVector(this, R.drawable.earthquake_map_point, getMarkerSizePx(), getMarkerSizePx(), R.color.red);
        }
        markerOpt.icon = largeMarkerIcon;
      }

      googleMap.addMarker(markerOpt);
      final LatLng latLng = new LatLng(Double.parseDouble(entry.latitude), Double.parseDouble(entry.longitude));

      final double lat = latLng.latitude;
      south = Math.min(south, lat);
      north = Math.max(north, lat);
      final double lng = latLng.longitude;
      if (Double.isNaN(west)) {
        west = lng;
        east = lng;
      } else {
        // When west > east the range wraps across ±180, so a point is inside if it lies east of
        // west or west of east.
        if (west <= east ? (west <= lng && lng <= east) : (west <= lng || lng <= east)) {
          // contains, do nothing
        } else {
          // Otherwise the box grows toward whichever side needs the shorter sweep, and ties extend
          // east. Example: west 170, east 175, lng -175 gives extendWest = (170+175+360)%360 = 345
          // and extendEast = (-175-175+360)%360 = 10, so east becomes -175 and the box now wraps.
          final double extendWest = (west - lng + 360) % 360;
          final double extendEast = (lng - east + 360) % 360;
          if (extendWest < extendEast) {
            west = lng;  // extend west
          } else {
            east = lng;  // extend east
          }
        }
      }
      atLeastOnMarker = true;
    }

    googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(this));

    try {
      googleMap.delegate.setOnInfoWindowClickListener(new InfoWindowClickCallback(new HostCallback(1, this)));
    } catch (final RemoteException exc) {
      throw new RuntimeRemoteException(exc);
    }

    final String lastUserPosition = SettingsStore.getInstance().preferences.getString("position", null);
    // A non-null value other than "GPS" is read as "lat,lng". A value that does not split into
    // exactly two parts leaves the camera unmoved and skips the device-location and quake-box
    // fallbacks.
    if (lastUserPosition != null && !"GPS".equals(lastUserPosition)) {
      final String[] position = lastUserPosition.split(",");
      if (position.length == 2) {
        final String[] coordinates = lastUserPosition.split(",");
        final LatLng location = new LatLng(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
        final LatLng markerLatLng = new LatLng(location.latitude, location.longitude);
        final MarkerSpec markerOpt = new MarkerSpec();
        markerOpt.position(markerLatLng);
        markerOpt.title = getResources().getString(R.string.latitude) + ": " + EarthquakeUtils.formatCoordinate(location.latitude) + ", " + getResources().getString(R.string.longitude)
                + ": " + EarthquakeUtils.formatCoordinate(location.longitude);
        markerOpt.snippet = getResources().getString(R.string.manualPosition);
        markerOpt.anchorU = 0.5f;
        markerOpt.anchorV = 0.5f;
        googleMap.addMarker(markerOpt);
        // A manual position takes priority over both the device location and the quake box.
        googleMap.moveCamera(CameraUpdates.newLatLng(markerLatLng));
      }
    } else {
      // Reached only when no position is saved or the saved value is "GPS".
      final Location lastKnown = LocationHelper.getInstance().getLastLocation();
      if (lastKnown != null) {
        final IObjectWrapper cu = CameraUpdates.newLatLng(new LatLng(lastKnown.getLatitude(), lastKnown.getLongitude()));
        // apply the factory delegate's camera update first, then animate to the last known location
        final IObjectWrapper updateWrapper;
        try {
          final CameraUpdateFactoryDelegate factoryDelegate = CameraUpdates.delegate;
          Preconditions.checkNotNull(factoryDelegate, "CameraUpdateFactory is not initialized");
          // newCameraPosition sends transaction 2, the renderer's zoomOut.
          updateWrapper = factoryDelegate.newCameraPosition();
          Preconditions.checkNotNull(updateWrapper);
        } catch (final RemoteException exc) {
          throw new RuntimeRemoteException(exc);
        }
        try {
          googleMap.delegate.moveCamera(updateWrapper);
        } catch (final RemoteException exc) {
          throw new RuntimeRemoteException(exc);
        }
        // Only this branch animates: the manual position moves the camera instantly, and the quake
        // box is deferred.
        googleMap.animateCamera(cu);
      } else if (atLeastOnMarker) {
        Preconditions.checkState(!Double.isNaN(west), "no included points");
        final LatLngBounds bounds;
        bounds = new LatLngBounds(new LatLng(south, west), new LatLng(north, east));

        try {
          // The bounds are not applied here. They go to EventLoader through the map-loaded
          // callback, so it receives them only after the map has finished loading.
          googleMap.delegate.setOnMapLoadedCallback(new MapLoadedCallback(new EventLoader(this, bounds)));
        } catch (final RemoteException exc) {
          throw new RuntimeRemoteException(exc);
        }
      }
    }
  }


}
