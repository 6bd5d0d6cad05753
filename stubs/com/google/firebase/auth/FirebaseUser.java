// Stand-in for com.google.firebase.auth.FirebaseUser: a signed-in user, known by its uid.
package com.google.firebase.auth;

public final class FirebaseUser {
    private final String uid;

    public FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
