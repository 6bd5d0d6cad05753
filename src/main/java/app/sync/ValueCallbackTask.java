package app.sync;

public final class ValueCallbackTask implements Runnable {
    public final f6.DataQuery.CompletionListener callback;


    public final f6.DatabaseError value;

    /**
     * The reference argument is not kept; only callback and value reach run.
     */
    public ValueCallbackTask(f6.DataQuery.CompletionListener callback, f6.DatabaseError value, f6.DataQuery reference) {
        this.callback = callback;

        this.value = value;
    }

    @Override
    public void run() {
        callback.onComplete(this.value);
    }
}
