// Stand-in for Firebase Auth's internal token response (refresh token, access token, expiry, type).
package com.google.android.gms.internal.firebase_auth_api;

public final class dg {
    public final String refreshToken;
    public final String accessToken;
    public final Long expiresIn;
    public final String tokenType;

    public dg(String refreshToken, String accessToken, Long expiresIn, String tokenType) {
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.tokenType = tokenType;
    }
}
