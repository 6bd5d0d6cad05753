// Stand-in for Crashlytics' ImmutableList.
package reportmodel;

import java.util.Collections;
import java.util.List;

public final class ItemList {
    public final List items;

    public ItemList(List items) {
        this.items = Collections.unmodifiableList(items);
    }
}
