// Stand-in for a DataTransport cursor function: whether the cursor has a row (Cursor.moveToNext).
package functions;

import android.database.Cursor;

import eventstore.EventDao;

public final class ResultMapper implements EventDao.Operation {
    public ResultMapper(int kind) {
    }

    @Override
    public Object apply(Object cursor) {
        return ((Cursor) cursor).moveToNext();
    }
}
