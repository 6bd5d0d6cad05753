// Stand-in for Firebase Auth's phone credential (the verification and the number it was made for).
package com.google.firebase.auth;

public final class PhoneAuthCredential {
    public PhoneAuthCredential(String verificationId, String smsCode, boolean autoCreate, String phoneNumber,
            boolean hasTemporaryProof, String temporaryProof, String sessionInfo) {
    }
}
