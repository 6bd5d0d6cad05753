// Stand-in for Crashlytics' Utils: its shared executor.
package w5;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class k0_2 {
    public static final ExecutorService a = Executors.newCachedThreadPool();
}
