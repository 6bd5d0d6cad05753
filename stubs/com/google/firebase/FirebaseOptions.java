// Stand-in for com.google.firebase.FirebaseOptions: the settings of the default app.
package com.google.firebase;

/**
 * Only two settings; the library's has more.
 */
public final class FirebaseOptions {
    private final String databaseUrl;
    private final String projectId;

    public FirebaseOptions(String databaseUrl, String projectId) {
        this.databaseUrl = databaseUrl;
        this.projectId = projectId;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public String getProjectId() {
        return projectId;
    }
}
