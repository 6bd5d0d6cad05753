// Stand-in for a dependency-injection provider (javax.inject.Provider).
package inject;

public interface Provider {
    Object get();
}
