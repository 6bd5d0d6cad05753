// Stand-in for Crashlytics' report file payload (a file name and its contents).
package reportmodel;

public final class ReportFile {
    /**
     * Arguments are dropped, while Crashlytics keeps them.
     */
    public ReportFile(String filename, byte[] contents) {
    }
}
