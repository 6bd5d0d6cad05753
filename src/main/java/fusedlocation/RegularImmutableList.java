/*
 * ImmutableList backed directly by an array, using its first length slots. get rejects null slots
 * with NullPointerException. The array is exposed through internalArray, with the range 0 to
 * length, so copies can go straight from it.
 */
package fusedlocation;

import java.util.Objects;

public final class RegularImmutableList extends ImmutableList
{

    /**
     * Shared empty instance, returned by subList for zero-length ranges and wrapped by
     * ImmutableList.EMPTY_ITERATOR.
     */
    public final static RegularImmutableList EMPTY;

    public final transient Object[] elements;
    public final transient int length;

    static
    {
        RegularImmutableList emptyList = new RegularImmutableList(0, new Object[0]);
        EMPTY = emptyList;
    }

    public RegularImmutableList(int length, Object[] elements)
    {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final void copyIntoArray(Object[] dst)
    {
        System.arraycopy(elements, 0, dst, 0, length);
    }

    @Override
    public final int endIndex()
    {
        return length;
    }

    @Override
    public final int startIndex()
    {
        return 0;
    }

    @Override
    public final Object get(int position)
    {
        Objects.checkIndex(position, length);
        Object result = elements[position];
        // getClass() throws NullPointerException on a null slot, so the no-null rule is enforced
        // when an element is read.
        result.getClass();
        return result;
    }

    @Override
    public final boolean isPartialView()
    {
        return false;
    }

    @Override
    public final Object[] internalArray()
    {
        return elements;
    }

    @Override
    public final int size()
    {
        return length;
    }

}
