// Stand-in for Crashlytics' CrashlyticsReportWithSessionId.
package com.google.firebase.crashlytics.internal.common;

import java.io.File;

public interface CrashlyticsReportWithSessionId {
    /** The session id. */
    String getSessionId();

    /** The report file. */
    File getReportFile();
}
