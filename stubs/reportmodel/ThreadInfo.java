// Stand-in for Crashlytics' report thread (a name, an importance and its frames).
package reportmodel;

public final class ThreadInfo {
    /**
     * Arguments are dropped, while Crashlytics keeps them.
     */
    public ThreadInfo(String name, int importance, ItemList frames) {
    }
}
