// Stand-in for firebase-components' Deferred: a value that becomes available later.
package inject;

/**
 * Lacks Deferred's whenAvailable; only the handler type is given here.
 */
public interface DeferredValue {
    /** Called with the provider once the value is available. */
    interface Handler {
        void handle(ValueProvider provider);
    }
}
