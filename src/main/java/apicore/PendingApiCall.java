package apicore;

import api.ApiClient;

/** A queued unregister call, with the client it runs against and the call count when it was queued. */
public final class PendingApiCall {

    public final UnregisterListenerCall call;
    public final int callCount;
    public final ApiClient client;

    public PendingApiCall(UnregisterListenerCall call, int callCount, ApiClient client) {
        this.call = call;
        this.callCount = callCount;
        this.client = client;
    }

    public void run() {
        call.run(client);
    }
}
