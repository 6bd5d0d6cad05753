package gmap;

/**
 * Receives the map once the map fragment's renderer has it ready.
 */
public interface OnMapReadyCallback {

    /**
     * Receives the wrapper; its public delegate gives the raw calls.
     */
    void onMapReady(MapController map);
}
