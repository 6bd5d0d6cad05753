// Stand-in for Firebase Auth's internal phone sign-in result callback.
package com.google.android.gms.internal.firebase_auth_api;

public interface PhoneSignInCallback {
    void onResponse(AuthResponse result);
}
