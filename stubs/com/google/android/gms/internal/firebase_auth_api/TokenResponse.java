// Stand-in for Firebase Auth's internal token response (refresh token, access token, expiry, type).
package com.google.android.gms.internal.firebase_auth_api;

public final class TokenResponse {
    public TokenResponse(String refreshToken, String accessToken, Long expiresIn, String tokenType) {
    }
}
