// Stand-in for a Firebase Auth internal callback/request interface (a failure message; a request's JSON).
package com.google.android.gms.internal.firebase_auth_api;

import org.json.JSONException;

public interface AuthCallback {
    void onFailure(String message);

    String toJson() throws JSONException;
}
