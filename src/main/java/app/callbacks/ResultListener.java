package app.callbacks;

import android.util.Log;

import com.solbenia.activity.Home;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Value listener on Home's earthquake query. The child listener (ChangeListener) has already
 * put the quakes into BaseActivity.items when the value event comes, so this marks the list ready
 * and lets Home filter, sort and show it.
 */
public final class ResultListener implements ValueEventListener {
    /** The listener kind; Home creates kind 5, its list's value listener. */
    public final int kind;
    public final Home home;

    public ResultListener(int kind, Home home) {
        this.kind = kind;
        this.home = home;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Set before sortAndRefresh so this refresh, and every later child refresh, shows the
        // list.
        home.listReady = true;
        home.sortAndRefresh();
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // Only logged. listReady keeps its value, and items keeps what it holds.
        Log.w("ResultListener", "Earthquake query cancelled: " + error);
    }
}
