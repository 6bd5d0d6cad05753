// Stand-in for Crashlytics' CrashlyticsNativeComponent.
package t5;

public interface a_2 {
}
