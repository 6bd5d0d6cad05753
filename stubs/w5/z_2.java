// Stand-in for Crashlytics' CrashlyticsReportWithSessionId.
package w5;

import java.io.File;

public interface z_2 {
    /** The session id. */
    String c();

    /** The report file. */
    File b();
}
