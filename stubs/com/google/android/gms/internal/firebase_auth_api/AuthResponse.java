// Stand-in for a Firebase Auth internal request/response type (no member is called).
package com.google.android.gms.internal.firebase_auth_api;

public interface AuthResponse {
}
