// Stand-in for the library value built by app.core.RequestHandler's factory role from a context and a configuration.
package app.core;

import android.content.Context;

public final class AuthSession {
    public final Context context;
    public final AuthConfig config;

    public AuthSession(Context context, AuthConfig config) {
        this.context = context;
        this.config = config;
    }
}
