// Stand-in for Crashlytics' CrashlyticsNativeComponentDeferredProxy: holds the native component once available.
package t5;

import java.util.concurrent.atomic.AtomicReference;

public class c_2 {
    public final AtomicReference<a_2> b = new AtomicReference<>();
}
