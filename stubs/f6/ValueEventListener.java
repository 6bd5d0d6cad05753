// Stand-in for com.google.firebase.database.ValueEventListener.
package f6;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
