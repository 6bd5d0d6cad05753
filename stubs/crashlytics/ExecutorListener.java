// Stand-in for the Realtime Database client's id-token listener: token changes for the callback run on
// the executor.
package crashlytics;

import java.util.concurrent.ExecutorService;

import crashreporting.Relay;

public final class ExecutorListener {
    public final ExecutorService executor;
    public final Relay.Callback callback;

    public ExecutorListener(ExecutorService executor, Relay.Callback callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
