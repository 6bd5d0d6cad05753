// Stand-in for DataTransport's SQLite event store (SQLiteEventStore), named by the merged callbacks in
// app.callbacks (MultiCallback, MixedCallback, EventLoader, RegistrarAdapter); no app path reaches it.
package eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import metrics.DropReport;
import transport.EventContext;
import com.google.android.datatransport.Encoding;

public abstract class EventDao {
    /** The encoding of stored payloads (protobuf). */
    public static final Encoding PROTOBUF_ENCODING = new Encoding("proto");

    public StoreConfig config;

    /** A step run against the database or a cursor. */
    public interface Operation {
        Object apply(Object input);
    }

    /** One metadata pair of a stored event. */
    public static final class Metadata {
        public final String name;
        public final String value;

        public Metadata(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public abstract SQLiteDatabase getDatabase();

    public abstract ArrayList loadEvents(SQLiteDatabase db, EventContext context, int limit);

    public abstract boolean hasPendingEvents(EventContext context);

    public abstract void recordDropped(long count, DropReport.Reason reason, String logSource);

    /**
     * Always throws here, where the store looks up the context's row id.
     */
    public static Long findContextId(SQLiteDatabase db, EventContext context) {
        throw new UnsupportedOperationException("the DataTransport event store is not part of this build");
    }

    /** Runs the operation on the cursor and closes it. */
    public static Object withCursor(Cursor cursor, Operation operation) {
        try {
            return operation.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
