package com.solbenia.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.BaseActivity;
import callbacks.DetailMapListener;

import com.solbenia.R;
import com.solbenia.util.ShareView;
import com.google.android.gms.internal.firebase_auth_api.k3_2;
import com.google.android.gms.internal.firebase_auth_api.u7_2;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import g3.k_2;

import java.util.Objects;

import model.Earthquake;

import n2.o_2;

import v4.EarthquakeUtils;
import v4.h_2;

public class Detail extends BaseActivity implements g3.c_2 {
    public Earthquake earthquake;
    public g3.a_2 map;
    public Integer markerSize;

    /**
     * Needs the map to have been delivered by f; before that the user only gets a toast.
     */
    public final void shareImage(final String link) {
        g3.a_2 googleMap = this.map;
        if (googleMap != null) {
            final Detail detail = this;
            // The bitmap arrives asynchronously, so the share text and event logging happen in the
            // callback.
            g3.a_2.e_2 snapshotCallback = new g3.a_2.e_2() {
                public Bitmap bitmap = null;

                @Override
                public final void a(Bitmap bitmap) {
                    this.bitmap = bitmap;
                    try {
                        ShareView.share(detail, this.bitmap, detail.getResources().getString(R.string.shareMessage) + " " + Detail.this.getResources().getString(R.string.earthquakeNotifierUrl) + " - " + Detail.this.getResources().getString(R.string.source) + ": " + link);
                        Detail.this.logEvent("share image", "detailActivity");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // A RemoteException from the map service is rethrown wrapped in an unchecked
            // exception.
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                googleMap.a.n0(new k_2(snapshotCallback), null);
            } catch (RemoteException e) {
                throw new u7_2(e);
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.mapNotReadyMessage), 1).show();
        }
    }

    /**
     * Computed lazily because display metrics are needed: 30dp rounded to pixels, e.g. density 2.0
     * gives 60.
     */
    public final Integer getMarkerSize() {
        if (this.markerSize == null) {
            this.markerSize = Integer.valueOf((int) ((getResources().getDisplayMetrics().density * 30) + 0.5f));
        }
        return this.markerSize;
    }

    @Override
    public final void f(g3.a_2 googleMap) {
        this.map = googleMap;
        googleMap.d(new DetailMapListener(this, this));

        Bitmap markerBitmap = Bitmap.createBitmap(getMarkerSize().intValue(), getMarkerSize().intValue(), Bitmap.Config.ARGB_8888);
        Object contextCompatLock = z.a_2.a;
        Drawable drawable = z.a_2.c_2.b(this, R.drawable.earthquake_map_point);
        Canvas canvas = new Canvas(markerBitmap);
        // Throws if magnitude is not numeric, which would abort the marker setup.
        double parseDouble = Double.parseDouble(this.earthquake.magnitude);
        if (drawable != null) {
            drawable.setBounds(0, 0, markerBitmap.getWidth(), markerBitmap.getHeight());
            int colorId;
            // Bands: below 4 is green, 4 to below 4.5 yellow, 4.5 to below 5 orange, 5 and up red;
            // a negative magnitude gets no tint.
            if (parseDouble >= 0.0d && parseDouble < 4.0d) {
                colorId = R.color.green;
                drawable.setColorFilter(z.a_2.d.a(this, colorId), PorterDuff.Mode.MULTIPLY);
            } else if (parseDouble >= 4.0d && parseDouble < 4.5d) {
                colorId = R.color.yellow;
                drawable.setColorFilter(z.a_2.d.a(this, colorId), PorterDuff.Mode.MULTIPLY);
            } else if (parseDouble >= 4.5d && parseDouble < 5.0d) {
                colorId = R.color.orange;
                drawable.setColorFilter(z.a_2.d.a(this, colorId), PorterDuff.Mode.MULTIPLY);
            } else if (parseDouble >= 5.0d) {
                colorId = R.color.red;
                drawable.setColorFilter(z.a_2.d.a(this, colorId), PorterDuff.Mode.MULTIPLY);
            }
            drawable.draw(canvas);
        }
        h_2 icon = k3_2.c(markerBitmap);
        g3.a_2 currentMap = this.map;
        i3.b_2 markerOptions = new i3.b_2();
        double parseDouble2 = Double.parseDouble(this.earthquake.latitude);
        double parseDouble3 = Double.parseDouble(this.earthquake.longitude);
        markerOptions.L(new LatLng(parseDouble2, parseDouble3));
        markerOptions.m = getResources().getString(R.string.magnitude) + " " + this.earthquake.magnitude;
        markerOptions.o = icon;
        // Anchors the icon at its center so the point sits exactly on the coordinates.
        markerOptions.p = 0.5f;
        markerOptions.q = 0.5f;
        markerOptions.n = EarthquakeUtils.formatTitle(this.earthquake.title);
        i3.a_2 marker = currentMap.a(markerOptions);
        c3.a_2 markerDelegate = marker.a;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            markerDelegate.i();
        } catch (RemoteException e) {
            throw new u7_2(e);
        }
        LatLng position;
        try {
            // The camera target is read back from the placed marker rather than from the parsed
            // earthquake fields.
            position = markerDelegate.g();
        } catch (RemoteException e) {
            throw new u7_2(e);
        }
        double latitude = position.latitude;
        LatLng position2;
        try {
            position2 = markerDelegate.g();
        } catch (RemoteException e) {
            throw new u7_2(e);
        }
        double longitude = position2.longitude;
        o1.a_2 cameraUpdate = u2.a_2.q(new LatLng(latitude, longitude));
        this.map.c(cameraUpdate);
        g3.a_2 zoomMap = this.map;
        v2.b_2 zoomUpdate;
        try {
            h3.a_2 cameraUpdateDelegate = u2.a_2.U;
            // Fails fast if the camera update factory has not been set up yet.
            o_2.j(cameraUpdateDelegate, "CameraUpdateFactory is not initialized");
            zoomUpdate = cameraUpdateDelegate.y0();
            o_2.i(zoomUpdate);
        } catch (RemoteException e) {
            throw new u7_2(e);
        }
        try {
            if (false) {
                throw (RemoteException) null;
            }
            zoomMap.a.E(zoomUpdate);
        } catch (RemoteException e) {
            throw new u7_2(e);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_detail);
        setupToolbar(getString(R.string.detail_title));
        // Every field read in this screen assumes the intent carries this extra; a missing value
        // is only caught inside the try below.
        this.earthquake = (Earthquake) getIntent().getSerializableExtra("earthquake");
        try {
            ((TextView) findViewById(R.id.title)).setText(this.earthquake.title);
            ((TextView) findViewById(R.id.sourceValue)).setText(this.earthquake.agency);
            ((TextView) findViewById(R.id.magnitudeValue)).setText(this.earthquake.magnitude);
            ((TextView) findViewById(R.id.timeValue)).setText(EarthquakeUtils.formatDate(this.earthquake.date));
            ((TextView) findViewById(R.id.latitudeValue)).setText(this.earthquake.latitude);
            ((TextView) findViewById(R.id.longitudeValue)).setText(this.earthquake.longitude);
            ((TextView) findViewById(R.id.distanceValue)).setText(EarthquakeUtils.formatDistance(this.earthquake.distance, false));
            ((TextView) findViewById(R.id.depthValue)).setText(EarthquakeUtils.formatDistance(Float.parseFloat(this.earthquake.depth), true));
            TextView textView = new TextView(this);
            // The link text depends on the agency; an unknown agency leaves the view without text.
            if (getString(R.string.earthquake_report_label).equals(this.earthquake.agency)) {
                textView.setText(h0.b_2.a("<a href='" + this.earthquake.link + "'>" + getResources().getString(R.string.detailEarthquakeReportLink) + "</a>", 0));
            } else if (getString(R.string.usgs_label).equals(this.earthquake.agency)) {
                textView.setText(h0.b_2.a("<a href='" + this.earthquake.link + "'>" + getResources().getString(R.string.detailUSGSLink) + "</a>", 0));
            } else if (getString(R.string.emsc_label).equals(this.earthquake.agency)) {
                textView.setText(h0.b_2.a("<a href='" + this.earthquake.link + "'>" + getResources().getString(R.string.detailEMSCLink) + "</a>", 0));
            } else if (getString(R.string.ingv_label).equals(this.earthquake.agency)) {
                textView.setText(h0.b_2.a("<a href='" + this.earthquake.link + "'>" + getResources().getString(R.string.detailINGVLink) + "</a>", 0));
            }
            textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            textView.setClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setTextColor(-12303292);
            textView.setLinkTextColor(-12303292);
        } catch (Exception e) {
            logEvent("ERROR", "printInfo_exception");
        }
        SupportMapFragment mapFragment = (SupportMapFragment) x().D(R.id.map);
        // Fails immediately if the layout has no map fragment.
        Objects.requireNonNull(mapFragment);
        mapFragment.W(this);
        this.parentActivityKey = "DETAIL";
        logEvent("entered Detail activity", "DETAIL");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_toolbar, menu);
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // Mutated so the tint does not affect the same drawable wherever else it is used.
                icon.mutate();
                Object contextCompatLock = z.a_2.a;
                icon.setColorFilter(z.a_2.d.a(this, R.color.white_smoke), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_share_detail) {
            return super.onOptionsItemSelected(menuItem);
        }
        shareImage(this.earthquake.link);
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        shareImage(this.earthquake.link);
    }
}
