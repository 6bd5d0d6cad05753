package app.callbacks;

import com.solbenia.activity.Home;

import java.util.HashMap;

import app.model.Earthquake;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;

/**
 * Child listener on Home's earthquake query: keeps BaseActivity.items in step with the database
 * (added, changed and removed quakes) and refreshes Home's list, which waits until it is ready.
 */
public final class ChangeListener implements ChildEventListener {
    public final Home home;
    /** The item shown for each database key, to find it again on a change or removal. */
    private final HashMap<String, Earthquake> byKey = new HashMap<>();

    public ChangeListener(Home home) {
        this.home = home;
    }

    @Override
    public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
        Earthquake earthquake = snapshot.getValue(Earthquake.class);
        // Remembered by key so a later change or removal finds this exact object.
        byKey.put(snapshot.getKey(), earthquake);
        BaseActivity.items.add(earthquake);
        // Called for every child. Home waits until listReady before showing anything.
        home.sortAndRefresh();
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
        Earthquake earthquake = snapshot.getValue(Earthquake.class);
        // put returns the item this key showed before, and its position is where the new one goes.
        // Earthquake has no equals of its own, so indexOf matches that exact object.
        int index = BaseActivity.items.indexOf(byKey.put(snapshot.getKey(), earthquake));
        if (index >= 0) {
            BaseActivity.items.set(index, earthquake);
        } else {
            // No earlier item, or it is no longer in items, so the new one is added.
            BaseActivity.items.add(earthquake);
        }
        home.sortAndRefresh();
    }

    @Override
    public void onChildRemoved(DataSnapshot snapshot) {
        // An unknown key gives remove(null), which removes nothing unless items holds a null.
        BaseActivity.items.remove(byKey.remove(snapshot.getKey()));
        home.sortAndRefresh();
    }
}
