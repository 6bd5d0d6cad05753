/*
 * The renderer's creator is set up once per process; each fragment asks it for a map view delegate
 * in onCreate and forwards its lifecycle calls to that delegate. getMapAsync calls made before
 * onCreate wait in pendingCallbacks and are handed over, wrapped as MapReadyCallback, once the
 * delegate exists. onInflate only sets a flag, so that onCreate can replay the inflation to the
 * delegate. Arguments cross to the renderer wrapped with ObjectWrapper, and RemoteException is
 * rethrown as RuntimeRemoteException.
 */
package app.map;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

import app.map.internal.MapViewDelegate;
import app.map.internal.MapsInitializerDelegate;
import camera.CameraUpdates;
import gmap.MapReadyCallback;
import gmap.OnMapReadyCallback;

/**
 * The map fragment the layouts declare. It reaches the maps renderer through the renderer's creator binder,
 * forwards its lifecycle to the renderer's map view delegate and hands getMapAsync listeners to it as
 * map-ready binders.
 */
public class MapFragment extends Fragment {

    /** The renderer is outside code: its creator is loaded by class name, as a renderer module would be. */
    private static final String RENDERER = "maprenderer.MapRenderer";
    private static final String CREATOR_DESCRIPTOR = "com.google.android.gms.maps.internal.ICreator";

    /**
     * Shared by all instances and set only inside initialize, under the class lock, so the
     * renderer is loaded and set up once.
     */
    private static MapsInitializerDelegate creator;

    private MapViewDelegate delegate;
    private boolean inflated;
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    /** Reaches the renderer once per process and hands its camera-update factory to {@link CameraUpdates}. */
    public static synchronized MapsInitializerDelegate initialize(Context context) {
        if (creator == null) {
            IBinder binder;
            try {
                // The renderer class needs a no-argument constructor and must be an IBinder; a
                // missing class or constructor becomes an IllegalStateException.
                binder = (IBinder) Class.forName(RENDERER).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The maps renderer is not available", e);
            }
            // queryLocalInterface hands back the in-process object registered for the descriptor;
            // the cast assumes it is a MapsInitializerDelegate.
            MapsInitializerDelegate found = (MapsInitializerDelegate) binder.queryLocalInterface(CREATOR_DESCRIPTOR);
            found.initializeContext(wrap(context.getApplicationContext()));
            try {
                // The returned map delegate is discarded; the creator's own version is passed back
                // to it.
                found.getMapDelegate(wrap(context.getResources()), found.getVersion());
                CameraUpdates.delegate = found.getCameraUpdateFactoryDelegate();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            // Assigned only after every step succeeded, so a failure leaves creator null and the
            // next call runs the whole setup again.
            creator = found;
        }
        return creator;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (delegate == null) {
            // Before onCreate there is no delegate; the callback waits and is handed over at the
            // end of onCreate, in call order.
            pendingCallbacks.add(callback);
        } else {
            delegate.getMapAsync(new MapReadyCallback(callback));
        }
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        inflated = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            delegate = initialize(requireContext()).getMapViewDelegate(wrap(requireActivity()));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // Only a fragment declared in a layout gets onInflate, so only then is the inflation
        // replayed; the attributes go over as null.
        if (inflated) {
            delegate.onInflate(wrap(requireActivity()), null, savedInstanceState);
        }
        delegate.onCreate(savedInstanceState);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            delegate.getMapAsync(new MapReadyCallback(callback));
        }
        // Cleared so the queue only holds callbacks still waiting for a delegate.
        pendingCallbacks.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return (View) ObjectWrapper.unwrap(delegate.onCreateView(wrap(inflater), wrap(container), savedInstanceState));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onPause() {
        // Teardown calls reach the delegate before the superclass, the reverse of the setup calls,
        // where super runs first.
        delegate.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        delegate.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        delegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        delegate.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only this callback checks for a missing delegate; the other lifecycle methods assume
        // onCreate has set it.
        if (delegate != null) {
            try {
                delegate.onSaveInstanceState(outState);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    /**
     * ObjectWrapper.wrap is declared to return an IObjectWrapper; the cast narrows it to
     * ObjectWrapper.
     */
    private static ObjectWrapper wrap(Object value) {
        return (ObjectWrapper) ObjectWrapper.wrap(value);
    }
}
