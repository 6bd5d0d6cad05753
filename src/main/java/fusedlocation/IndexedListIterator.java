/*
 * Bidirectional cursor over an ImmutableList. The cursor sits between elements: index is the
 * position of the next element, and each move reads through list.get. The size is captured when
 * the iterator is built.
 */
package fusedlocation;

import java.util.NoSuchElementException;

import java.util.Objects;

public final class IndexedListIterator extends UnmodifiableListIterator
{

    public final int size;
    public int index;
    public final ImmutableList list;

    public IndexedListIterator(ImmutableList list, int startIndex)
    {
        super();
        int listSize = list.size();
        // The start may equal the list size, which places the cursor after the last element.
        Objects.checkFromIndexSize(startIndex, 0, listSize);
        this.size = listSize;
        this.index = startIndex;
        this.list = list;
    }

    public final boolean canAdvance()
    {
        return index < size;
    }

    public final boolean canRewind()
    {
        return index > 0;
    }

    public final Object nextElement()
    {
        if(!canAdvance())
        {
            throw new NoSuchElementException();
        }

        // Reads at the old index, then advances. For example, index 0 returns get(0) and leaves
        // index at 1.
        int current = index++;
        return list.get(current);
    }

    public final Object previousElement()
    {
        if (!canRewind())
        {
            throw new NoSuchElementException();
        }

        // Decrements first, so calling previousElement right after nextElement returns the same
        // element again.
        int current = -- index;
        return list.get(current);
    }

    @Override
    public final boolean hasNext()
    {
        return canAdvance();
    }

    @Override
    public final boolean hasPrevious()
    {
        return canRewind();
    }

    @Override
    public final Object next()
    {
        return nextElement();
    }

    @Override
    public final int nextIndex()
    {
        return index;
    }

    @Override
    public final Object previous()
    {
        return previousElement();
    }

    @Override
    public final int previousIndex()
    {
        // Is -1 at the start of the list, as ListIterator requires.
        return index - 1;
    }
}
