/*
 * Base for immutable collections. Every Collection mutator declared here throws
 * UnsupportedOperationException, iteration goes through indexedIterator, and toArray fills arrays
 * through subclass hooks. Subclasses supply size and copyIntoArray. When their elements sit in a
 * backing array, they also supply internalArray, with startIndex and endIndex marking the used
 * range, so toArray can copy that range in one step. The base versions of these hooks throw
 * NullPointerException through throw null, so a subclass used with toArray must override them.
 */
package fusedlocation;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.annotation.CheckForNull;

/**
 * An immutable collection. Does not permit null elements.
 */
public abstract class ImmutableCollection extends AbstractCollection<Object> implements Serializable {

    /**
     * Shared zero-length array passed by toArray(), so the result is sized by size(). An empty
     * collection gets this same shared instance back.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Must fill dst from index 0 with size() elements; toArray calls it only after making sure dst
     * has that many slots.
     */
    public void copyIntoArray(Object[] dst)
    {
        throw null;
    }

    @Override
    @Deprecated
    public final boolean add(Object e)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(Collection<?> newElements)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void clear()
    {
        throw new UnsupportedOperationException();
    }

    int endIndex()
    {
        throw null;
    }

    int startIndex()
    {
        throw null;
    }

    public ImmutableList asImmutableList()
    {
        throw null;
    }

    @Override
    public Iterator<Object> iterator()
    {
        return indexedIterator();
    }

    public abstract IndexedListIterator indexedIterator();

    abstract boolean isPartialView();

    @CheckForNull
    public Object[] internalArray()
    {
        throw null;
    }

    @Override
    @Deprecated
    public final boolean remove(@CheckForNull Object object)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean removeAll(Collection<?> oldElements)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean retainAll(Collection<?> elementsToKeep)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] toArray()
    {
        return toArray(EMPTY_ARRAY);
    }

    @Override
    public final <T> T[] toArray(T[] other)
    {
        // Throws NullPointerException on a null array before size or contents are looked at.
        other.getClass();
        int size = size();
        T[] result;

        int otherSize = other.length;

        // Given array too small. For a sublist at offset 2 with 3 elements over a backing array,
        // internalArray is non-null, and copyOfRange copies indices 2 up to 5 into a fresh array
        // of the given array's runtime type.
        if(otherSize < size)
        {
            Object[] internalArray = internalArray();
            if(internalArray != null)
                return (T[]) Arrays.copyOfRange(internalArray, startIndex(), endIndex(), other.getClass());

            // No backing array, so a new array of the given component type is allocated with
            // exactly size() slots and filled below.
            result = (T[]) Array.newInstance(other.getClass().getComponentType(), size);
        }
        else
        {
            result = other;

            // Keeps the Collection.toArray rule: in a larger array, the slot right after the last
            // element is set to null. For example, 2 elements in a length-4 array null index 2 and
            // leave index 3 untouched.
            if(otherSize > size)
                result[size] = null;
        }

        copyIntoArray((Object[]) result);
        return result;
    }

}
