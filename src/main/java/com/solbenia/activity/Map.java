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

import com.solbenia.R;
import com.solbenia.util.ShareView;
import com.google.android.gms.internal.firebase_auth_api.k3_2;
import com.google.android.gms.internal.firebase_auth_api.u7_2;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import core.LocationHelper;
import core.SettingsStore;

import g3.j_2;
import g3.k_2;

import java.util.Objects;

import model.EarthquakeEntry;

import n2.o_2;

import app.callbacks.BaseActivity;
import app.callbacks.EventLoader;
import ui.ItemClickListener;
import app.callbacks.MapInfoWindowAdapter;

import v4.EarthquakeUtils;
import v4.h_2;

/**
 * Activity that plots the pending earthquake entries on a map and lets the user share a snapshot
 * of it. The map is rebuilt from scratch every time the map callback arrives.
 */
public class Map extends BaseActivity implements g3.c_2 {
  public g3.a_2 googleMap;
  public h_2 smallMarkerIcon;
  public h_2 mediumMarkerIcon;
  public h_2 orangeMarkerIcon;
  public h_2 largeMarkerIcon;
  /**
   * Cached marker size in pixels, computed on first use. The four icon fields are also built
   * lazily and reused across map callbacks.
   */
  public Integer markerSizePx;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_map);
    setupToolbar(getString(R.string.map_title));

    final SupportMapFragment mapFragment = (SupportMapFragment) x().D(R.id.mapAll);
    Objects.requireNonNull(mapFragment);
    mapFragment.W(this);

    parentActivityKey = "MAP";

    logEvent("entered Map activity", parentActivityKey);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The map is only rebuilt on resume when there are entries to show. An empty or null list
    // leaves the previous markers in place.
    if (pendingItems != null && !pendingItems.isEmpty()) {
      final SupportMapFragment mapFragment = (SupportMapFragment) x().D(R.id.mapAll);
      Objects.requireNonNull(mapFragment);
      mapFragment.W(this);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Every permission result, granted or not, retries the share.
    shareMap();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_map_toolbar, menu);

    for (int i = 0; i < menu.size(); i++) {
      final Drawable drawable = menu.getItem(i).getIcon();
      if (drawable != null) {
        // mutate() keeps the tint on this menu's icon instead of spreading it to other users of
        // the same drawable.
        drawable.mutate();
        drawable.setColorFilter(z.a_2.d.a(this, R.color.white_smoke), PorterDuff.Mode.SRC_ATOP);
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
    final g3.a_2 map = googleMap;
    // A snapshot can be taken only after the map callback has stored the map. Before that, the
    // user gets a toast instead.
    if (map != null) {
      final Map mapActivity = this;
      final g3.a_2.e_2 callback = new g3.a_2.e_2() {
        public Bitmap snapshot = null;

        @Override
        public void a(Bitmap snapshot) {
          this.snapshot = snapshot;
          try {
            final String shareText = getResources().getString(R.string.shareMessage) + " "
                    + getResources().getString(R.string.earthquakeNotifierUrl) + " - "
                    + getResources().getString(R.string.source) + ": "
                    + EarthquakeUtils.getSourceLabel(SettingsStore.getInstance().getLastQuery());
            ShareView.shareImage(mapActivity, snapshot, shareText);
            logEvent("share image", "mapActivity");
          } catch (final Exception exc) {
            // Share failures are only logged, so the callback never throws back into the map.
            exc.printStackTrace();
          }
        }
      };
      try {
        map.a.n0(new k_2(callback), null);
      } catch (final RemoteException exc) {
        throw new u7_2(exc);
      }
    } else {
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.mapNotReadyMessage), Toast.LENGTH_LONG).show();
    }
  }

  public final Integer getMarkerSizePx() {
    if (markerSizePx == null) {
      // 24 dp rounded to the nearest pixel. For example, at density 2.75 this gives 24*2.75+0.5 =
      // 66.5, which becomes 66.
      markerSizePx = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
    }
    return markerSizePx;
  }

  // Draws the tinted map point drawable into a bitmap and wraps it as a marker icon
  private static h_2 bitmapDescriptorFromVector(Context context, int drawableId, int width, int height, int colorId) {
    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    final Drawable drawable = z.a_2.c_2.b(context, drawableId);
    final Canvas canvas = new Canvas(bitmap);
    if (drawable != null) {
      // The drawable is stretched to the full bitmap. If the drawable is missing, a transparent
      // bitmap of the same size is still returned.
      drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
      drawable.setColorFilter(z.a_2.d.a(context, colorId), PorterDuff.Mode.MULTIPLY);
      drawable.draw(canvas);
    }
    return k3_2.c(bitmap);
  }

  @Override
  public void f(g3.a_2 map) {
    googleMap = map;
    try {
      // Old markers are cleared so that repeated callbacks don't stack duplicates.
      map.a.clear();
    } catch (final RemoteException exc) {
      throw new u7_2(exc);
    }
    if (hasPermissions(this, locationPermissions)) {
      try {
        googleMap.a.J();
      } catch (final RemoteException exc) {
        throw new u7_2(exc);
      }
    }

    boolean atLeastOnMarker = false;
    // NaN for west and east means no longitude has been seen yet. South and north start at the
    // opposite infinities, so the first min and max take the first latitude.
    double west = Double.NaN;
    double east = Double.NaN;
    double south = Double.POSITIVE_INFINITY;
    double north = Double.NEGATIVE_INFINITY;
    for (final EarthquakeEntry entry : pendingItems) {
      final i3.b_2 markerOpt = new i3.b_2();
      // Latitude, longitude and magnitude are parsed from strings. A non-numeric value throws
      // NumberFormatException and aborts the whole rebuild.
      final LatLng markerLatLng = new LatLng(Double.parseDouble(entry.latitude), Double.parseDouble(entry.longitude));
      markerOpt.L(markerLatLng);
      markerOpt.m = getResources().getString(R.string.magnitude) + ": " + entry.magnitude;
      markerOpt.p = 0.5f;
      markerOpt.q = 0.5f;
      markerOpt.n = EarthquakeUtils.formatTitle(entry.title);

      final double mag = Double.parseDouble(entry.magnitude);
      // Magnitudes below 0, or NaN, match no range. Those markers keep the default icon.
      if (mag >= 0 && mag < 4) {
        if (smallMarkerIcon == null) {
          smallMarkerIcon = bitmapDescriptorFromVector(this, R.drawable.earthquake_map_point, getMarkerSizePx(), getMarkerSizePx(), R.color.green);
        }
        markerOpt.o = smallMarkerIcon;
      } else if (mag >= 4 && mag < 4.5) {
        if (mediumMarkerIcon == null) {
          mediumMarkerIcon = bitmapDescriptorFromVector(this, R.drawable.earthquake_map_point, getMarkerSizePx(), getMarkerSizePx(), R.color.yellow);
        }
        markerOpt.o = mediumMarkerIcon;
      } else if (mag >= 4.5 && mag < 5) {
        if (orangeMarkerIcon == null) {
          orangeMarkerIcon = bitmapDescriptorFromVector(this, R.drawable.earthquake_map_point, getMarkerSizePx(), getMarkerSizePx(), R.color.orange);
        }
        markerOpt.o = orangeMarkerIcon;
      } else if (mag >= 5) {
        if (largeMarkerIcon == null) {
          largeMarkerIcon = bitmapDescriptorFromVector(this, R.drawable.earthquake_map_point, getMarkerSizePx(), getMarkerSizePx(), R.color.red);
        }
        markerOpt.o = largeMarkerIcon;
      }

      googleMap.a(markerOpt);
      final LatLng latLng = new LatLng(Double.parseDouble(entry.latitude), Double.parseDouble(entry.longitude));

      final double lat = latLng.l;
      south = Math.min(south, lat);
      north = Math.max(north, lat);
      final double lng = latLng.m;
      if (Double.isNaN(west)) {
        west = lng;
        east = lng;
      } else {
        // When west is greater than east, the longitude span crosses the antimeridian, so
        // containment is an OR test instead of an AND test.
        if (west <= east ? (west <= lng && lng <= east) : (west <= lng || lng <= east)) {
          // contains, do nothing
        } else {
          // The new longitude extends whichever edge needs the shorter eastward-measured gap. For
          // example, with west=170, east=175 and lng=-178, extendWest is 348 and extendEast is 7,
          // so east becomes -178 and the span wraps.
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

    googleMap.d(new MapInfoWindowAdapter(this));

    try {
      googleMap.a.x(new g3.h_2(new ItemClickListener(1, this)));
    } catch (final RemoteException exc) {
      throw new u7_2(exc);
    }

    final String lastUserPosition = SettingsStore.getInstance().preferences.getString("position", null);
    // A manually stored position is kept as "lat,lng". "GPS" or no value falls back to the device
    // location. A stored value without exactly one comma adds no marker and moves no camera.
    if (lastUserPosition != null && !"GPS".equals(lastUserPosition)) {
      final String[] position = lastUserPosition.split(",");
      if (position.length == 2) {
        final String[] coordinates = lastUserPosition.split(",");
        final LatLng location = new LatLng(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
        final LatLng markerLatLng = new LatLng(location.l, location.m);
        final i3.b_2 markerOpt = new i3.b_2();
        markerOpt.L(markerLatLng);
        markerOpt.m = getResources().getString(R.string.latitude) + ": " + EarthquakeUtils.formatCoordinate(location.l) + ", " + getResources().getString(R.string.longitude)
                + ": " + EarthquakeUtils.formatCoordinate(location.m);
        markerOpt.n = getResources().getString(R.string.manualPosition);
        markerOpt.p = 0.5f;
        markerOpt.q = 0.5f;
        googleMap.a(markerOpt);
        googleMap.b(u2.a_2.q(markerLatLng));
      }
    } else {
      // Camera priority is manual position first, then last known location, then the bounds of all
      // markers. When no location is known and there are no markers, the camera is left alone.
      final Location lastKnown = LocationHelper.getInstance().getLastLocation();
      if (lastKnown != null) {
        final o1.a_2 cu = u2.a_2.q(new LatLng(lastKnown.getLatitude(), lastKnown.getLongitude()));
        // apply the factory delegate's camera update first, then animate to the last known location
        final v2.b_2 updateWrapper;
        try {
          final h3.a_2 factoryDelegate = u2.a_2.U;
          o_2.j(factoryDelegate, "CameraUpdateFactory is not initialized");
          updateWrapper = factoryDelegate.Y();
          o_2.i(updateWrapper);
        } catch (final RemoteException exc) {
          throw new u7_2(exc);
        }
        try {
          googleMap.a.E(updateWrapper);
        } catch (final RemoteException exc) {
          throw new u7_2(exc);
        }
        // The animation runs only after the factory-built update has been applied, and it ends on
        // the last known location.
        googleMap.c(cu);
      } else if (atLeastOnMarker) {
        // This always holds here, because any marker sets west.
        o_2.k("no included points", !Double.isNaN(west));
        final LatLngBounds bounds;
        bounds = new LatLngBounds(new LatLng(south, west), new LatLng(north, east));

        try {
          // The bounds are applied from the map-loaded callback rather than directly. They need
          // the map's laid-out size.
          googleMap.a.r0(new j_2(new EventLoader(this, bounds)));
        } catch (final RemoteException exc) {
          throw new u7_2(exc);
        }
      }
    }
  }


}
