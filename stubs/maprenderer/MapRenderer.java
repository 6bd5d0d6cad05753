/*
 * Stand-in for the Google Maps renderer (the maps module of Google Play services), which cannot run here.
 * It serves the app's maps layer (app/map/internal) in process: the creator, the camera-update factory, the
 * bitmap-descriptor factory and one map-fragment delegate per map fragment, each holding a RenderedMap that keeps
 * markers, camera and callbacks and draws a plain map.
 */
package maprenderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.map.internal.CameraUpdateFactoryDelegate;
import app.map.internal.MapViewDelegate;
import app.map.internal.MapsInitializerDelegate;
import gmap.MapReadyCallback;
import mapsipc.PlaceHolderDelegate;

/**
 * The renderer's creator: the app's map fragment loads it by class name and reaches it through its binder
 * (descriptor ICreator).
 */
public final class MapRenderer extends LocalBinder implements MapsInitializerDelegate {

    /** The version this renderer reports. */
    static final int VERSION = 1;

    private final CameraFactory cameraFactory = new CameraFactory();
    private final BitmapFactory bitmapFactory = new BitmapFactory();

    public MapRenderer() {
        super("com.google.android.gms.maps.internal.ICreator");
    }

    @Override
    public CameraUpdateFactoryDelegate getCameraUpdateFactoryDelegate() {
        return cameraFactory;
    }

    /** A new map-fragment delegate, drawing with the given activity. */
    @Override
    public MapViewDelegate getMapViewDelegate(ObjectWrapper activity) {
        return new FragmentDelegate((Context) ObjectWrapper.unwrap(activity));
    }

    @Override
    public PlaceHolderDelegate getPlaceHolder() {
        return bitmapFactory;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    /** Nothing to load: the renderer draws with each fragment's own context. */
    @Override
    public void initializeContext(ObjectWrapper context) {
    }

    /** Nothing to load: the renderer needs no resources of its own. */
    @Override
    public void getMapDelegate(ObjectWrapper resources, int version) {
    }

    /** A camera change, applied by {@link RenderedMap#apply}: centre, fit bounds, zoom to or zoom by. */
    static final class CameraMove {

        final LatLng target;
        final LatLngBounds bounds;
        final int padding;
        final float zoomTo;
        final float zoomBy;

        CameraMove(LatLng target, LatLngBounds bounds, int padding, float zoomTo, float zoomBy) {
            this.target = target;
            this.bounds = bounds;
            this.padding = padding;
            this.zoomTo = zoomTo;
            this.zoomBy = zoomBy;
        }
    }

    /** The camera-update factory; each update is a wrapped {@link CameraMove}. */
    static final class CameraFactory extends LocalBinder implements CameraUpdateFactoryDelegate {

        /** The padding the layer's proxy sends with transaction 10 (newLatLngBounds), in pixels. */
        static final int BOUNDS_PADDING = 70;

        CameraFactory() {
            super("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
        }

        /** Transaction 2: zoomOut. */
        @Override
        public IObjectWrapper newCameraPosition() {
            return ObjectWrapper.wrap(new CameraMove(null, null, 0, Float.NaN, -1f));
        }

        @Override
        public IObjectWrapper newLatLng(LatLng latLng) {
            return ObjectWrapper.wrap(new CameraMove(latLng, null, 0, Float.NaN, 0f));
        }

        @Override
        public IObjectWrapper newLatLngBounds(LatLngBounds latLngBounds) {
            return ObjectWrapper.wrap(new CameraMove(null, latLngBounds, BOUNDS_PADDING, Float.NaN, 0f));
        }

        /** Transaction 4 with 7: zoomTo(7). */
        @Override
        public IObjectWrapper zoomIn() {
            return ObjectWrapper.wrap(new CameraMove(null, null, 0, 7f, 0f));
        }
    }

    /** The bitmap-descriptor factory: an icon is the wrapped bitmap itself. */
    static final class BitmapFactory extends LocalBinder implements PlaceHolderDelegate {

        BitmapFactory() {
            super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        }

        @Override
        public IObjectWrapper fromBitmap(Bitmap bitmap) {
            return ObjectWrapper.wrap(bitmap);
        }
    }

    /** One map fragment's delegate: it owns the fragment's map and hands it out through getMapAsync. */
    static final class FragmentDelegate extends LocalBinder implements MapViewDelegate {

        private final RenderedMap map;
        private final Handler handler = new Handler(Looper.getMainLooper());

        FragmentDelegate(Context context) {
            super("com.google.android.gms.maps.internal.IMapFragmentDelegate");
            map = new RenderedMap(context);
        }

        /** Posts the ready map to the callback (transaction 1 with the map's binder). */
        @Override
        public void getMapAsync(MapReadyCallback callback) {
            handler.post(() -> call(callback, 1, data -> data.writeStrongBinder(map.asBinder())).recycle());
        }

        @Override
        public IObjectWrapper onCreateView(ObjectWrapper inflater, ObjectWrapper container, Bundle bundle) {
            View view = map.view;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return ObjectWrapper.wrap(view);
        }

        // The map keeps no state across the lifecycle: these calls need no work here.

        @Override
        public void onCreate(Bundle bundle) {
        }

        @Override
        public void onInflate(ObjectWrapper activity, GoogleMapOptions options, Bundle bundle) {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onDestroyView() {
        }

        @Override
        public void onLowMemory() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        /**
         * Nothing is saved here, so a recreated fragment gets a new map at the default camera; the
         * Maps SDK restores the camera.
         */
        @Override
        public void onSaveInstanceState(Bundle bundle) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }
    }
}
