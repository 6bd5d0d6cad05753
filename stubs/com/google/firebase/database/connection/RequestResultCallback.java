// Stand-in for the Realtime Database connection's request-result callback: the server's answer to
// a write, a null status meaning success.
package com.google.firebase.database.connection;

public interface RequestResultCallback {
    void onRequestResult(String status, String reason);
}
