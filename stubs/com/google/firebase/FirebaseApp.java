// Stand-in for com.google.firebase.FirebaseApp: the default app, whose options name the local
// Realtime Database (served in process by com.google.firebase.database.DatabaseServer), and its
// database component.
package com.google.firebase;

import com.google.firebase.database.FirebaseDatabaseComponent;

public final class FirebaseApp {
    public static final String DATABASE_URL = "http://localhost/?ns=earthquake";

    private static FirebaseApp instance;

    private final FirebaseOptions options = new FirebaseOptions(DATABASE_URL, "earthquake");
    private final FirebaseDatabaseComponent databaseComponent = new FirebaseDatabaseComponent();

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            // Created on first call, whereas Firebase throws until the default app is initialized.
            instance = new FirebaseApp();
        }
        return instance;
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    /** Whether data collection is on by default (library-internal, named by app.callbacks.MultiCallback);
     *  nothing here turns it off. */
    public boolean isDataCollectionDefaultEnabled() {
        return true;
    }

    /** The app's component of the given type; only the database component is held. */
    public <T> T get(Class<T> type) {
        return type.isInstance(databaseComponent) ? type.cast(databaseComponent) : null;
    }
}
