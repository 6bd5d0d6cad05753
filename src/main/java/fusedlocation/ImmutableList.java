/*
 * List layer over ImmutableCollection that builds every read operation on size() and get(int):
 * equality, hashing, searches, iteration and sublists. Iterators are IndexedListIterator instances
 * that step by index, and one shared EMPTY_ITERATOR serves every empty list. subList returns this
 * list, the shared empty list or an ImmutableSubList view, without copying elements. The
 * index-based mutators throw UnsupportedOperationException.
 */
package fusedlocation;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import javax.annotation.CheckForNull;

import java.util.Objects;

/**
 * A immutable list. Does not permit null element
 */
public abstract class ImmutableList extends ImmutableCollection implements List<Object>, RandomAccess
{

    /**
     * Can be shared because with size 0 it can neither advance nor rewind, so its index stays at
     * 0.
     */
    public static final IndexedListIterator EMPTY_ITERATOR;

    static
    {
        IndexedListIterator emptyIterator = new IndexedListIterator(RegularImmutableList.EMPTY, 0);
        EMPTY_ITERATOR = emptyIterator;
    }

    @Override
    public void copyIntoArray(Object[] dst)
    {
        // Reads every element through get, so dst must have at least size() slots. Subclasses with
        // a backing array replace this with a bulk copy.
        int size = size();

        for(int i = 0; i < size; ++i)
            dst[i] = get(i);
    }

    @Override
    @Deprecated
    public final void add(int index, Object element)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(int index, Collection newElements)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(@CheckForNull Object object)
    {
        return indexOf(object) >= 0;
    }

    @Override
    public final boolean equals(@CheckForNull Object object)
    {
        List other;

        if (object == this)
            return true;

        if (!(object instanceof List))
            return false;

        other = (List) object;

        int size = size();
        if (size != other.size())
            return false;

        // A RandomAccess list is compared index by index with Objects.equals. For example, [a, b]
        // equals any List of size 2 that holds elements equal to a and b in that order.
        if(other instanceof RandomAccess)
        {
            for(int i = 0; i < size; ++i)
            {
                if(!Objects.equals(get(i), other.get(i)))
                    return false;
            }

            return true;
        }
        else
        {
            // The other list does not implement RandomAccess, so walk both lists with iterators.
            IndexedListIterator indexedIterator = listIterator(0);
            Iterator iterator = other.iterator();

            // Sizes already match, so the loop returns true only when both lists run out together.
            // An element mismatch, or the other iterator running out first, ends the loop and
            // returns false.
            do
            {
                if(!indexedIterator.canAdvance())
                {
                    if(!iterator.hasNext())
                        return true;
                    return false;
                }
            } while(iterator.hasNext() && Objects.equals(indexedIterator.nextElement(), iterator.next()));

            return false;
        }

    }

    @Override
    @Deprecated
    public final ImmutableList asImmutableList()
    {
        return this;
    }

    @Override
    public final int hashCode()
    {
        // Uses the List.hashCode formula, so equal lists hash alike. For example, elements hashing
        // to 1 and 2 give (1*31+1)*31+2 = 994.
        int result = 1;
        int size = size();

        for(int i = 0; i < size; ++i)
        {
            result = result * 31 + get(i).hashCode();
        }

        return result;
    }

    @Override
    public final int indexOf(@CheckForNull Object object)
    {
        // Null short-circuits to -1 without scanning, which matches the no-null rule. Otherwise
        // the first index whose element is equal is returned.
        if(object == null)
            return -1;

        int size = size();
        for(int i = 0; i < size; ++i)
        {
            // The argument's equals decides the match, not the element's, so an argument with an
            // asymmetric equals can give different results than the reverse comparison.
            boolean equal = object.equals(get(i));
            if(equal)
                return i;
        }

        return -1;
    }

    @Override
    public final Iterator iterator()
    {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(@CheckForNull Object object)
    {
        if(object == null)
            return -1;

        // Scans from the end, so the highest matching index wins; null again returns -1 at once.
        for(int i = size() - 1; i >= 0; --i)
        {
            if(object.equals(get(i)))
                return i;
        }

        return -1;
    }

    @Override
    public final ListIterator listIterator()
    {
        return listIterator(0);
    }

    @Override
    public final IndexedListIterator indexedIterator()
    {
        return listIterator(0);
    }

    @Override
    @Deprecated
    public final Object remove(int index)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * The full range returns this list and a zero-length range returns the shared EMPTY. Any other
     * range gets a view over this list. For example, subList(1, 4) on 6 elements gives an
     * ImmutableSubList with offset 1 and length 3.
     */
    @Override
    public ImmutableList subList(int start, int end)
    {
        // Throws IndexOutOfBoundsException unless 0 <= start <= end <= size().
        Objects.checkFromToIndex(start, end, size());
        int subListSize = end - start;
        if (subListSize == size())
            return this;

        if (subListSize == 0)
            return RegularImmutableList.EMPTY;

        return new ImmutableSubList(this, start, subListSize);
    }

    @Override
    @Deprecated
    public final Object set(int index, Object element)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final IndexedListIterator listIterator(int index)
    {
        // Accepts index from 0 up to size() inclusive; index size() places the cursor after the
        // last element.
        Objects.checkFromIndexSize(index, 0, size());
        // Empty lists get EMPTY_ITERATOR, whose index is 0, which is the only index the check
        // above lets through for them.
        return isEmpty() ? EMPTY_ITERATOR : new IndexedListIterator(this, index);
    }

}
