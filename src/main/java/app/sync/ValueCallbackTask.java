/*
 * Runnable that hands a stored result to a completion listener, so the call can be posted to a
 * handler and run there.
 */
package app.sync;

public final class ValueCallbackTask implements Runnable {
    public final com.google.firebase.database.DatabaseReference.CompletionListener callback;


    public final com.google.firebase.database.DatabaseError value;

    public ValueCallbackTask(com.google.firebase.database.DatabaseReference.CompletionListener callback, com.google.firebase.database.DatabaseError value, com.google.firebase.database.DatabaseReference reference) {
        this.callback = callback;

        this.value = value;
    }

    @Override
    public void run() {
        // value is null when the write reported no status, which means success.
        callback.onComplete(this.value);
    }
}
