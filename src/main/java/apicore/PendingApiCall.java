package apicore;

import api.ApiClient;

/** A queued unregister call, with the client it runs against. */
public final class PendingApiCall {

    public final UnregisterListenerCall call;
    public final ApiClient client;

    /**
     * callCount is not kept.
     */
    public PendingApiCall(UnregisterListenerCall call, int callCount, ApiClient client) {
        this.call = call;
        this.client = client;
    }

    /**
     * ApiManager runs this for message 13 on its handler.
     */
    public void run() {
        call.run(client);
    }
}
