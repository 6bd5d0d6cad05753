// Stand-in for Crashlytics' Logger.
package w4;

import android.util.Log;

public final class s0_2 {
    public static final s0_2 y = new s0_2();

    public void m(String message) {
        Log.d("FirebaseCrashlytics", message);
    }

    public void t(String message, Throwable t) {
        Log.w("FirebaseCrashlytics", message, t);
    }
}
