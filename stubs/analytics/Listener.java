// Stand-in for a library factory interface that app.core.RequestHandler implements (get builds the value).
package analytics;

public interface Listener {
    Object get();
}
