package app.sync;

import android.os.Handler;

public final class ValueUpdateListener implements i6.o_2 {
    public final LocalRepo repo;
    public final Path path;
    public final long timestamp;
    public final f6.DataQuery.CompletionListener callback;

    public ValueUpdateListener(LocalRepo repo, Path path, long timestamp, f6.DataQuery.CompletionListener callback){
        this.repo = repo;
        this.path = path;
        this.timestamp = timestamp;
        this.callback = callback;

    }



    @Override
    public void a(String status, String reason) {
        f6.DatabaseError value;
        // A null status gives a null value. Otherwise status and reason build one.
        if (status != null) {
            value = f6.DatabaseError.fromStatus(status, reason);
        } else {
            value = null;
        }

        LocalRepo.reportResult(repo, "setValue", this.path, value);
        LocalRepo.completeWrite(this.repo, timestamp, this.path, value);
        if (callback != null) {
            nodes.ChildKey key = this.path.lastKey();
            f6.DataQuery secondRepo;
            // When the last key is .priority, the callback gets a reference to the parent path
            // rather than this path.
            if(key != null && key.isPriorityChildName()){
                Path parent = this.path.parent();
                secondRepo = new f6.DataQuery(repo, parent);
            }
            else {
                 secondRepo = new f6.DataQuery(repo, this.path);
            }

            ValueCallbackTask task = new ValueCallbackTask(this.callback, value, secondRepo);

            // The task is posted to the event raiser's handler, so the callback runs later on that
            // handler's thread, not inline.
            EventRaiser raiser = repo.eventRaiser;
            ((Handler) raiser.eventTarget.handler).post(task);
        }

    }
}
