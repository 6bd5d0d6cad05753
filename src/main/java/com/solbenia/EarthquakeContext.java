/*
 * Application subclass that stores itself in a static field during onCreate, so code without a
 * Context can reach the running application.
 */
package com.solbenia;

import android.app.Application;

public class EarthquakeContext extends Application {

    public static EarthquakeContext instance;

    @Override
    public final void onCreate() {
        instance = this;
        super.onCreate();
    }
}
