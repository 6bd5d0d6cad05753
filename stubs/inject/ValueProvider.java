// Stand-in for firebase-components' Provider.
package inject;

public interface ValueProvider {
    Object get();
}
