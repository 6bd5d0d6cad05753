// Stand-in for the measurement service's network state.
package analytics;

public interface NetworkInfo {
    boolean isNetworkConnected();
}
