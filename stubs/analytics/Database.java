// Stand-in for the measurement service's local database (its upload queue).
package analytics;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class Database {
    public AnalyticsHost host;

    public abstract void incrementRetryCount(List rowIds);

    public abstract void beginTransaction();

    public abstract void setTransactionSuccessful();

    public abstract void endTransaction();

    public abstract void checkOnWorkerThread();

    public abstract void checkInitialized();

    public abstract SQLiteDatabase getWritableDatabase();
}
