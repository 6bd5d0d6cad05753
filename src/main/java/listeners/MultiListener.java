package listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.callbacks.BaseActivity;

/**
 * Completion listener of the in-app review flow (kind 1): logs on the screen that started it how
 * the flow ended.
 */
@SuppressWarnings("rawtypes")
public final class MultiListener implements OnCompleteListener {

    public final int kind;
    public final Object target;

    public MultiListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onComplete(Task task) {
        // kind is not read. target must be a BaseActivity or the cast throws. Success and failure
        // are both only logged.
        BaseActivity activity = (BaseActivity) target;
        activity.logEvent(task.isSuccessful() ? "review flow completed" : "review flow failed",
                activity.parentActivityKey);
    }
}
