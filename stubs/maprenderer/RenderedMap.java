/*
 * Stand-in for the Google Maps renderer (part of the maps stand-in, see MapRenderer): one map. It keeps the
 * markers, the camera and the app's callbacks, draws a plain web-mercator map (a light background, a graticule and
 * each marker's icon at its projected place) on screen and into snapshots, answers taps on the map, on markers and
 * on the info window, and reports the map loaded once it has been laid out.
 */
package maprenderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import app.map.internal.GoogleMapDelegate;
import gmap.CameraMoveCallback;
import gmap.InfoWindowClickCallback;
import gmap.MapClickCallback;
import gmap.MapLoadedCallback;
import gmap.SnapshotCallback;
import mapmodel.MarkerSpec;
import mapsipc.MarkerDelegate;

/**
 * One map, found by the app's MapReadyStub through queryLocalInterface (descriptor IGoogleMapDelegate). The
 * delegate's misnamed methods are answered by the transaction codes they send (see each method).
 */
final class RenderedMap extends LocalBinder implements GoogleMapDelegate {

    private static final float TILE_DP = 256f;
    private static final float MIN_ZOOM = 0f;
    private static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final int SNAPSHOT_SIZE = 512;
    private static final int BACKGROUND = 0xFFEAF1F4;
    private static final int GRID = 0xFFCAD6DC;

    final MapView view;
    private final Context context;
    private final float density;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private CameraMoveCallback infoWindowAdapter;
    private InfoWindowClickCallback infoWindowClickListener;
    private MapClickCallback mapClickListener;
    private MapLoadedCallback mapLoadedCallback;
    private Bitmap defaultIcon;
    private Marker infoMarker;
    private View infoView;

    RenderedMap(Context context) {
        super("com.google.android.gms.maps.internal.IGoogleMapDelegate");
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        this.view = new MapView(context);
    }

    @Override
    public MarkerDelegate addMarker(MarkerSpec spec) {
        Marker marker = new Marker(spec);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    @Override
    public void clear() {
        markers.clear();
        hideInfoWindow();
        view.invalidate();
    }

    @Override
    public void moveCamera(IObjectWrapper update) {
        apply((MapRenderer.CameraMove) ObjectWrapper.unwrap(update));
    }

    /** Transaction 5: animateCamera. The move is applied at once; there are no animation frames here. */
    @Override
    public void setLocationSource(IObjectWrapper update) {
        apply((MapRenderer.CameraMove) ObjectWrapper.unwrap(update));
    }

    /** Transaction 33: setInfoWindowAdapter. */
    @Override
    public void setOnCameraMoveListener(CameraMoveCallback callback) {
        infoWindowAdapter = callback;
    }

    @Override
    public void setOnInfoWindowClickListener(InfoWindowClickCallback callback) {
        infoWindowClickListener = callback;
    }

    @Override
    public void setOnMapClickListener(MapClickCallback callback) {
        mapClickListener = callback;
    }

    /** The callback is called once the map has been laid out (at once, posted, when it already has). */
    @Override
    public void setOnMapLoadedCallback(MapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback != null && view.getWidth() > 0) {
            handler.post(this::reportLoaded);
        }
    }

    /** Transaction 22 with true: setMyLocationEnabled(true); this renderer draws no location dot. */
    @Override
    public void setTrafficEnabled() {
    }

    /** Draws the map into the given bitmap (or a new one the view's size) and posts it to the callback (code 2). */
    @Override
    public void snapshot(SnapshotCallback callback, ObjectWrapper bitmap) {
        Bitmap given = bitmap == null ? null : (Bitmap) ObjectWrapper.unwrap(bitmap);
        handler.post(() -> {
            Bitmap shot = given != null && given.isMutable() ? given : Bitmap.createBitmap(
                    view.getWidth() > 0 ? view.getWidth() : SNAPSHOT_SIZE,
                    view.getHeight() > 0 ? view.getHeight() : SNAPSHOT_SIZE, Bitmap.Config.ARGB_8888);
            drawMap(new Canvas(shot), shot.getWidth(), shot.getHeight());
            call(callback, 2, data -> data.writeStrongBinder(ObjectWrapper.wrap(shot).asBinder())).recycle();
        });
    }

    private void reportLoaded() {
        MapLoadedCallback callback = mapLoadedCallback;
        mapLoadedCallback = null;
        if (callback != null) {
            call(callback, 1, data -> { }).recycle();
        }
    }

    // ----- camera and projection (web mercator; world coordinates in [0, 1]) -----

    private void apply(MapRenderer.CameraMove move) {
        if (move.bounds != null) {
            fit(move.bounds, move.padding);
        }
        if (move.target != null) {
            target = move.target;
        }
        if (!Float.isNaN(move.zoomTo)) {
            zoom = move.zoomTo;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + move.zoomBy));
        view.requestLayout();
        view.invalidate();
    }

    /** Centres the bounds and picks the largest zoom that shows them inside the view less the padding. */
    private void fit(LatLngBounds bounds, int padding) {
        double west = worldX(bounds.southwest.longitude);
        double span = worldX(bounds.northeast.longitude) - west;
        if (span < 0) {
            span += 1; // the bounds cross the antimeridian
        }
        double north = worldY(bounds.northeast.latitude);
        double south = worldY(bounds.southwest.latitude);
        target = new LatLng(latitude((north + south) / 2), (west + span / 2) * 360 - 180);
        // Google Maps throws IllegalStateException when bounds are applied before the map has a
        // size; this stub instead fits them into a 512-pixel square less the padding.
        double width = Math.max(1, widthOr(SNAPSHOT_SIZE) - 2 * padding);
        double height = Math.max(1, heightOr(SNAPSHOT_SIZE) - 2 * padding);
        double scale = Math.min(span == 0 ? Double.MAX_VALUE : width / span, south == north ? Double.MAX_VALUE : height / (south - north));
        zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(scale / (TILE_DP * density)) / Math.log(2)));
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }

    private double worldSize() {
        return TILE_DP * density * Math.pow(2, zoom);
    }

    private PointF toScreen(LatLng position, int width, int height) {
        double dx = worldX(position.longitude) - worldX(target.longitude);
        if (dx > 0.5) {
            dx -= 1;
        } else if (dx < -0.5) {
            dx += 1;
        }
        double dy = worldY(position.latitude) - worldY(target.latitude);
        return new PointF((float) (width / 2.0 + dx * worldSize()), (float) (height / 2.0 + dy * worldSize()));
    }

    private LatLng fromScreen(float x, float y, int width, int height) {
        double wx = worldX(target.longitude) + (x - width / 2.0) / worldSize();
        double wy = worldY(target.latitude) + (y - height / 2.0) / worldSize();
        return new LatLng(latitude(Math.max(0, Math.min(1, wy))), wx * 360 - 180);
    }

    private int widthOr(int fallback) {
        return view.getWidth() > 0 ? view.getWidth() : fallback;
    }

    private int heightOr(int fallback) {
        return view.getHeight() > 0 ? view.getHeight() : fallback;
    }

    // ----- drawing -----

    private void drawMap(Canvas canvas, int width, int height) {
        canvas.drawColor(BACKGROUND);
        // A graticule whose lines lie at least 48dp apart.
        double step = 90;
        while (step > 0.001 && step / 360 * worldSize() / 2 >= 48 * density) {
            step /= 2;
        }
        paint.setColor(GRID);
        paint.setStrokeWidth(density);
        LatLng topLeft = fromScreen(0, 0, width, height);
        LatLng bottomRight = fromScreen(width, height, width, height);
        for (double lng = Math.floor(topLeft.longitude / step) * step; lng <= topLeft.longitude + width / worldSize() * 360; lng += step) {
            float x = toScreen(new LatLng(0, lng), width, height).x;
            canvas.drawLine(x, 0, x, height, paint);
        }
        for (double lat = Math.floor(bottomRight.latitude / step) * step; lat <= topLeft.latitude; lat += step) {
            float y = toScreen(new LatLng(lat, target.longitude), width, height).y;
            canvas.drawLine(0, y, width, y, paint);
        }
        for (Marker marker : markers) {
            PointF point = toScreen(marker.position, width, height);
            canvas.drawBitmap(marker.icon, point.x - marker.anchorU * marker.icon.getWidth(),
                    point.y - marker.anchorV * marker.icon.getHeight(), null);
        }
    }

    /** The icon of a marker given none: a red pin whose tip is the anchor (0.5, 1). */
    private Bitmap defaultIcon() {
        if (defaultIcon == null) {
            float r = 9 * density;
            defaultIcon = Bitmap.createBitmap((int) (2 * r + 2 * density), (int) (3 * r), Bitmap.Config.ARGB_8888);
            Path pin = new Path();
            pin.addCircle(r + density, r + density, r, Path.Direction.CW);
            pin.moveTo(density + r * 1.8f, r * 1.6f);
            pin.lineTo(r + density, 3 * r);
            pin.lineTo(density + r * 0.2f, r * 1.6f);
            pin.close();
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(0xFFE53935);
            new Canvas(defaultIcon).drawPath(pin, fill);
        }
        return defaultIcon;
    }

    // ----- taps and the info window -----

    /** A tap on a marker opens its info window and centres it; a tap elsewhere closes it and reports the place. */
    private void tap(float x, float y) {
        int width = view.getWidth();
        int height = view.getHeight();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF point = toScreen(marker.position, width, height);
            float left = point.x - marker.anchorU * marker.icon.getWidth();
            float top = point.y - marker.anchorV * marker.icon.getHeight();
            if (x >= left && x <= left + marker.icon.getWidth() && y >= top && y <= top + marker.icon.getHeight()) {
                target = marker.position;
                showInfoWindow(marker);
                return;
            }
        }
        hideInfoWindow();
        if (mapClickListener != null) {
            LatLng place = fromScreen(x, y, width, height);
            call(mapClickListener, 1, data -> {
                data.writeInt(1);
                place.writeToParcel(data, 0);
            }).recycle();
        }
    }

    private void showInfoWindow(Marker marker) {
        hideInfoWindow();
        View window = null;
        if (infoWindowAdapter != null) {
            window = askAdapter(1, marker);
            if (window == null) {
                window = askAdapter(2, marker);
            }
        }
        if (window == null && marker.title != null) {
            TextView text = new TextView(context);
            text.setText(marker.snippet == null ? marker.title : marker.title + "\n" + marker.snippet);
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            text.setPadding((int) (8 * density), (int) (6 * density), (int) (8 * density), (int) (6 * density));
            window = text;
        }
        if (window == null) {
            return;
        }
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                call(infoWindowClickListener, 1, data -> data.writeStrongBinder(marker.asBinder())).recycle();
            }
        });
        infoMarker = marker;
        infoView = window;
        if (window.getLayoutParams() == null) {
            window.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        // The window is added as a live child view, so its buttons and other controls react to
        // touches; Google Maps instead draws the adapter's view once as an image, and only a click
        // on the whole window is reported.
        view.addView(window);
        view.invalidate();
    }

    /** Asks the app's info-window adapter for a window (code 1) or its contents (code 2). */
    private View askAdapter(int code, Marker marker) {
        Parcel reply = call(infoWindowAdapter, code, data -> data.writeStrongBinder(marker.asBinder()));
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper == null ? null : (View) ObjectWrapper.unwrap(wrapper);
    }

    private void hideInfoWindow() {
        if (infoView != null) {
            view.removeView(infoView);
        }
        infoView = null;
        infoMarker = null;
    }

    /** A marker: what the app gave, with its icon unwrapped from the bitmap descriptor. */
    final class Marker extends LocalBinder implements MarkerDelegate {

        final LatLng position;
        final String title;
        final String snippet;
        final Bitmap icon;
        final float anchorU;
        final float anchorV;

        Marker(MarkerSpec spec) {
            super(DESCRIPTOR);
            position = spec.position;
            title = spec.title;
            snippet = spec.snippet;
            icon = spec.icon == null ? defaultIcon() : (Bitmap) ObjectWrapper.unwrap(spec.icon.zza());
            anchorU = spec.anchorU;
            anchorV = spec.anchorV;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSnippet() {
            return snippet;
        }

        @Override
        public void showInfoWindow() {
            RenderedMap.this.showInfoWindow(this);
        }
    }

    /** The map on screen: it draws the map, places the info window above its marker and turns taps into map taps. */
    final class MapView extends FrameLayout {

        private float tapX = Float.NaN;
        private float tapY = Float.NaN;

        MapView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawMap(canvas, getWidth(), getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (infoView != null && infoMarker != null) {
                PointF point = toScreen(infoMarker.position, getWidth(), getHeight());
                // The window is centred on the marker's position, ignoring anchorU, and sits on
                // the icon's top edge; Google Maps anchors it by default at the top centre of the
                // icon itself, which differs when anchorU is not 0.5.
                int x = (int) (point.x - infoView.getMeasuredWidth() / 2f);
                int y = (int) (point.y - infoMarker.anchorV * infoMarker.icon.getHeight()) - infoView.getMeasuredHeight();
                infoView.layout(x, y, x + infoView.getMeasuredWidth(), y + infoView.getMeasuredHeight());
            }
            if (getWidth() > 0 && mapLoadedCallback != null) {
                handler.post(RenderedMap.this::reportLoaded);
            }
        }

        /**
         * Google Maps pans and zooms on drag and pinch by default; this view moves the camera on
         * no gesture, and keeps only where the finger lifted, for the tap that performClick then
         * handles.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                tapX = event.getX();
                tapY = event.getY();
            }
            return super.onTouchEvent(event);
        }

        /** A click without a touch position (e.g. from accessibility) taps the centre. */
        @Override
        public boolean performClick() {
            super.performClick();
            tap(Float.isNaN(tapX) ? getWidth() / 2f : tapX, Float.isNaN(tapY) ? getHeight() / 2f : tapY);
            tapX = Float.NaN;
            tapY = Float.NaN;
            return true;
        }
    }
}
