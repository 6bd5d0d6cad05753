// Stand-in for firebase-components' ComponentContainer.
package components;

/**
 * Empty here, unlike ComponentContainer, which offers get and getProvider.
 */
public interface ComponentLookup {
}
