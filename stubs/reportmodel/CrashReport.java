// Stand-in for Crashlytics' CrashlyticsReport.
package reportmodel;

public interface CrashReport {
}
