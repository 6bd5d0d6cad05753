// Stand-in for a Firebase Auth internal pair of collaborators.
package com.google.android.gms.internal.firebase_auth_api;

public class SignInContext {
    public Object handler;
    public Object helper;
}
