// Stand-in for Crashlytics' report thread (a name, an importance and its frames).
package reportmodel;

public final class ThreadInfo {
    public final String name;
    public final int importance;
    public final ItemList frames;

    public ThreadInfo(String name, int importance, ItemList frames) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }
}
