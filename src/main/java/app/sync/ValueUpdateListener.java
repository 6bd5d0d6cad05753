/*
 * Handles the server's answer to a setValue request. It turns the status into an error, reports
 * it, and completes the pending write identified by timestamp. If a completion listener was given,
 * it then posts that listener's call to the handler of the repo's event raiser.
 */
package app.sync;

import android.os.Handler;

public final class ValueUpdateListener implements com.google.firebase.database.connection.RequestResultCallback {
    public final LocalRepo repo;
    public final Path path;
    public final long timestamp;
    public final com.google.firebase.database.DatabaseReference.CompletionListener callback;

    public ValueUpdateListener(LocalRepo repo, Path path, long timestamp, com.google.firebase.database.DatabaseReference.CompletionListener callback){
        this.repo = repo;
        this.path = path;
        this.timestamp = timestamp;
        this.callback = callback;

    }



    @Override
    public void onRequestResult(String status, String reason) {
        com.google.firebase.database.DatabaseError value;
        // A null status means success and gives a null error. Any other status is converted
        // together with its reason.
        if (status != null) {
            value = com.google.firebase.database.DatabaseError.fromStatus(status, reason);
        } else {
            value = null;
        }

        // The result is reported and the write completed before the callback is queued, so the
        // repo state is already updated when the listener runs.
        LocalRepo.reportResult(repo, "setValue", this.path, value);
        LocalRepo.completeWrite(this.repo, timestamp, this.path, value);
        if (callback != null) {
            nodes.ChildKey key = this.path.lastKey();
            com.google.firebase.database.DatabaseReference secondRepo;
            // When the last key is .priority, the callback gets a reference to the parent path
            // rather than this path.
            if(key != null && key.isPriorityChildName()){
                Path parent = this.path.parent();
                secondRepo = new com.google.firebase.database.DatabaseReference(repo, parent);
            }
            else {
                 secondRepo = new com.google.firebase.database.DatabaseReference(repo, this.path);
            }

            ValueCallbackTask task = new ValueCallbackTask(this.callback, value, secondRepo);

            // The callback is posted, not called directly, so it runs on that handler's thread.
            // eventTarget.handler must be an android Handler, or the cast throws.
            EventRaiser raiser = repo.eventRaiser;
            ((Handler) raiser.eventTarget.handler).post(task);
        }

    }
}
