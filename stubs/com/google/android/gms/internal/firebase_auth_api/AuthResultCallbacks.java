// Stand-in for Firebase Auth's internal IPC result callbacks.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import com.google.firebase.auth.PhoneAuthCredential;

public interface AuthResultCallbacks {
    void onFailure(Status status) throws RemoteException;

    void onFailureWithCredential(Status status, PhoneAuthCredential credential) throws RemoteException;

    void onMfaFailure(MfaResponse mfaResponse) throws RemoteException;
}
