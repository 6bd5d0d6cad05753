// Stand-in for Firebase Auth's internal sign-in completion helper.
package authflow;

import app.core.RequestHandler;
import com.google.android.gms.internal.firebase_auth_api.TokenResponse;
import com.google.android.gms.internal.firebase_auth_api.AuthCallback;

public class AuthHelper {
    public static void completeSignIn(AuthHelper helper, RequestHandler handler, AuthCallback callback, TokenResponse token, String phoneNumber, String provider) {
        throw new UnsupportedOperationException("Firebase Auth's phone sign-in is not part of this build");
    }
}
