package app.sync;

import android.os.Handler;

public final class ValueUpdateListener implements i6.o_2 {
    public final LocalRepo repo;
    public final Path path;
    public final long timestamp;
    public final f6.d.a_2 callback;

    public ValueUpdateListener(LocalRepo repo, Path path, long timestamp, f6.d.a_2 callback){
        this.repo = repo;
        this.path = path;
        this.timestamp = timestamp;
        this.callback = callback;

    }



    @Override
    public void a(String status, String reason) {
        f6.a_2 value;
        // A null status gives a null value. Otherwise status and reason build one.
        if (status != null) {
            value = f6.a_2.a(status, reason);
        } else {
            value = null;
        }

        LocalRepo.reportResult(repo, "setValue", this.path, value);
        LocalRepo.completeWrite(this.repo, timestamp, this.path, value);
        if (callback != null) {
            s6.b_2 key = this.path.lastKey();
            f6.d secondRepo;
            // When the last key passes g(), the callback gets a reference to the parent path
            // rather than this path.
            if(key != null && key.g()){
                Path parent = this.path.parent();
                secondRepo = new f6.d(repo, parent);
            }
            else {
                 secondRepo = new f6.d(repo, this.path);
            }

            ValueCallbackTask task = new ValueCallbackTask(this.callback, value, secondRepo);

            // The task is posted to the event raiser's handler, so the callback runs later on that
            // handler's thread, not inline.
            EventRaiser raiser = repo.eventRaiser;
            ((Handler) raiser.eventTarget.handler).post(task);
        }

    }
}
