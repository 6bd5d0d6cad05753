/*
 * Acts as one callback object whose primary and secondary fields are cast differently by each
 * entry point. onComplete turns a review-info result into a launched review flow for Home. execute
 * and apply report whether any event is stored for a context. then either retries through a
 * service bind or clears a pending request, depending on kind. handle passes one provider to two
 * handlers in turn. Only then reads kind.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.solbenia.activity.Home;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

import eventstore.EventDao;
import functions.ResultMapper;
import inject.DeferredValue;
import inject.ValueProvider;
import listeners.MultiListener;
import messaging.BroadcastProcessor;
import messaging.InlineExecutor;
import messaging.PendingRequests;
import synchronization.Guard;
import transport.EventContext;
import uploading.EventUploader;

public final class MixedCallback implements OnCompleteListener, Guard.Section, EventDao.Operation,
    DeferredValue.Handler, Continuation {

  public final int kind;
  public final Object primary;
  public final Object secondary;

  public MixedCallback(final Object primary, final int kind, final Object secondary) {
    this.kind = kind;
    this.primary = primary;
    this.secondary = secondary;
  }

  @Override
  public final void onComplete(final Task task) {

    Home activity = (Home) primary;
    ReviewManager reviewManager = (ReviewManager) secondary;

    // A failed request and a null review info log different events, so the two cases can be told
    // apart.
    if (task.isSuccessful()) {
      ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
      if (reviewInfo != null) {

        // The served client shows the review flow, or completes it at once when there is
        // nothing to show, so the listener below still runs.
        Task flow = reviewManager.launchReviewFlow(activity, reviewInfo);

        // MultiListener kind 1 is attached on TaskExecutors.MAIN_THREAD, so it runs on the main
        // thread when the flow completes.
        MultiListener listener = new MultiListener(1, activity);
        Executor executor = TaskExecutors.MAIN_THREAD;
        flow.addOnCompleteListener(executor, listener);

      } else {
        activity.logEvent("review flow failed to show", activity.parentActivityKey);
      }
    } else {
      activity.logEvent("rate dialog failed to show", activity.parentActivityKey);
    }

  }

  @Override
  public final Object execute() {
    // primary must be an EventUploader and secondary an EventContext, or the casts throw
    // ClassCastException.
    return ((EventUploader) primary).eventStore.hasPendingEvents((EventContext) secondary);
  }

  @Override
  public final Object then(final Task task) {
    Context context;
    Intent intent;

    switch (this.kind) {
      case 5:
        context = (Context) this.primary;
        intent = (Intent) this.secondary;
        // The result is unboxed, so a null result throws NullPointerException. Only a result of
        // 402 binds to the service and continues inline with RegistrarAdapter kind 9, whose then
        // returns 403; any other result hands back the original task.
        int errorCode = ((Integer) task.getResult()).intValue();
        return errorCode == 402
            ? BroadcastProcessor.bindToService(context, intent).continueWith(new InlineExecutor(2), new RegistrarAdapter(9))
            : task;
      default:
        PendingRequests repository = (PendingRequests) this.primary;
        String key = (String) this.secondary;
        // The request is removed while holding the repository's monitor, so the removal does not
        // interleave with other code that locks the same repository; the task passes through
        // unchanged.
        synchronized (repository) {
          repository.requests.remove(key);
          return task;
        }
    }
  }

  @Override
  public final Object apply(final Object db) {
    EventDao dao = (EventDao) primary;
    EventContext context = (EventContext) secondary;
    SQLiteDatabase database = (SQLiteDatabase) db;
    // Whether any event is stored for the context
    Long contextId = EventDao.findContextId(database, context);
    return contextId == null ? Boolean.FALSE
        : (Boolean) EventDao.withCursor(dao.getDatabase()
            .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()}),
            new ResultMapper(6));
  }

  @Override
  public final void handle(final ValueProvider provider) {
    DeferredValue.Handler first = (DeferredValue.Handler) this.primary;
    DeferredValue.Handler second = (DeferredValue.Handler) this.secondary;
    // The first handler always runs before the second with the same provider; if the first throws,
    // the second never runs.
    first.handle(provider);
    second.handle(provider);
  }
}
