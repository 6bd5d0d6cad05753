/*
 * A window of length elements starting at offset inside another ImmutableList. Reads go to the
 * original with the offset added, and nothing is copied. startIndex and endIndex map the window
 * onto the original's backing range, so toArray can copy it directly from internalArray.
 */
package fusedlocation;

import javax.annotation.CheckForNull;

import java.util.Objects;

public final class ImmutableSubList extends ImmutableList
{
    public final ImmutableList original;
    public final transient int offset;
    public final transient int length;

    public ImmutableSubList(ImmutableList original, int offset, int length)
    {
        super();
        this.original = original;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int endIndex()
    {
        // End is exclusive: an original starting at 0, with offset 2 and length 3, gives end 5.
        return original.startIndex() + offset + length;
    }

    @Override
    public final int startIndex()
    {
        return original.startIndex() + offset;
    }

    @Override
    public final Object get(int position)
    {
        // Checks the position against this window's length, not the original's size, so a read
        // cannot reach past the window.
        Objects.checkIndex(position, length);
        int index = position + offset;
        Object element = original.get(index);
        return element;
    }

    @Override
    public final boolean isPartialView()
    {
        return true;
    }

    @Override
    @CheckForNull
    public final Object[] internalArray()
    {
        return original.internalArray();
    }

    @Override
    public final ImmutableList subList(int start, int end)
    {
        Objects.checkFromToIndex(start, end, length);
        int offset = this.offset;
        // Nested sublists are taken from the original, so views never chain. For example,
        // subList(1, 2) of a window at offset 3 asks the original for indices 4 up to 5.
        return original.subList(start + offset, end + offset);
    }

    @Override
    public final int size()
    {
        return length;

    }

}
