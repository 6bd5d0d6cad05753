// Stand-in for firebase-components' ComponentFactory.
package components;

public interface InstanceFactory {
    Object create(ComponentLookup container);
}
