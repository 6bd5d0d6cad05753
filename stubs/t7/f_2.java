// Stand-in for kotlin-stdlib's kotlin.collections.IntIterator (an Iterator over primitive ints).
package t7;

import java.util.Iterator;

public abstract class f_2 implements Iterator<Integer> {
    public abstract int nextInt();

    @Override
    public final Integer next() {
        return nextInt();
    }
}
