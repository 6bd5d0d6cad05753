// Stand-in for the measurement service's host: its logger.
package analytics;

public class AnalyticsHost {
    public Logger logger;

    /** A component must have been created before it is used. */
    public static void ensureInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
