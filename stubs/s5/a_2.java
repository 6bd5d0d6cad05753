// Stand-in for Crashlytics' AnalyticsDeferredProxy: holds the event logger that events are passed to.
package s5;

public class a_2 {
    public u5.a_2 a;
}
