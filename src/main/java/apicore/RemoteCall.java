package apicore;

import api.ApiDefinition;

/** One call against a connected client; it completes the given task source when the service answers. */
public interface RemoteCall {
    /**
     * ApiManager passes the TaskCompletionSource of the call's task as taskSource.
     */
    void accept(ApiDefinition.Client client, Object taskSource);
}
