/*
 * Base list iterator whose add, set and remove always throw UnsupportedOperationException, so
 * subclasses implement only reading and navigation.
 */
package fusedlocation;

import java.util.Iterator;
import java.util.ListIterator;

public abstract class UnmodifiableListIterator implements ListIterator, Iterator
{

    @Deprecated
    public final void throwUnsupported()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void add(Object e)
    {
        throwUnsupported();
    }

    @Override
    public final void remove()
    {
        throwUnsupported();
    }

    @Override
    @Deprecated
    public final void set(Object e)
    {
        throwUnsupported();
    }

}
