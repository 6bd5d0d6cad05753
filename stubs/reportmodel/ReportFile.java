// Stand-in for Crashlytics' report file payload (a file name and its contents).
package reportmodel;

public final class ReportFile {
    public final String filename;
    public final byte[] contents;

    public ReportFile(String filename, byte[] contents) {
        this.filename = filename;
        this.contents = contents;
    }
}
