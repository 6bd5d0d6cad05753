package app.sync;

public final class ValueCallbackTask implements Runnable {
    public final f6.d.a_2 callback;


    public final f6.a_2 value;

    /**
     * The reference argument is not kept; only callback and value reach run.
     */
    public ValueCallbackTask(f6.d.a_2 callback, f6.a_2 value, f6.d reference) {
        this.callback = callback;

        this.value = value;
    }

    @Override
    public void run() {
        callback.a(this.value);
    }
}
