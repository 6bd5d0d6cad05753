// Stand-in for Firebase Auth's internal IPC result callbacks.
package com.google.android.gms.internal.firebase_auth_api;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import credentials.EmailCredential;

public interface se {
    void d(Status status) throws RemoteException;

    void c(Status status, EmailCredential credential) throws RemoteException;

    void a(ee mfaResponse) throws RemoteException;
}
