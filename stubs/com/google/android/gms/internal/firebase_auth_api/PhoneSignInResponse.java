// Stand-in for Firebase Auth's internal phone sign-in response.
package com.google.android.gms.internal.firebase_auth_api;

public class PhoneSignInResponse implements AuthResponse {
    public String accessToken;
    public String refreshToken;
    public long expiresIn;
    public String phoneNumber;
    public String temporaryProof;
    public String temporaryProofPhoneNumber;
}
