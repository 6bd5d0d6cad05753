// Stand-in for Crashlytics' ImmutableList.
package reportmodel;

import java.util.List;

public final class ItemList {
    /**
     * Items are dropped, while ImmutableList keeps them.
     */
    public ItemList(List items) {
    }
}
