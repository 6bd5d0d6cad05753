package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.solbenia.activity.Home;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import concurrency.TaskExecutor;
import eventstore.EventDao;
import functions.ResultMapper;
import inject.DeferredValue;
import inject.ValueProvider;
import listeners.MultiListener;
import messaging.BroadcastProcessor;
import messaging.InlineExecutor;
import messaging.PendingRequests;
import playtasks.CompletionEntry;
import playtasks.OnTaskCompleteListener;
import playtasks.PlayTask;
import playtasks.TaskExecutors;
import playtasks.TaskSource;
import review.ReviewFlowManager;
import review.ReviewResultReceiver;
import synchronization.Guard;
import tasks.TaskContinuation;
import tasks.TaskResult;
import transport.EventContext;
import uploading.EventUploader;

/**
 * One class serving several callback interfaces; primary and secondary are cast per interface, so
 * each instance must be built with the types the called method expects.
 */
public final class MixedCallback implements OnTaskCompleteListener, Guard.Section, EventDao.Operation,
    DeferredValue.Handler, TaskContinuation {

  public final int kind;
  public final Object primary;
  public final Object secondary;

  public MixedCallback(final Object primary, final int kind, final Object secondary) {
    this.kind = kind;
    this.primary = primary;
    this.secondary = secondary;
  }

  @Override
  public final void onComplete(final PlayTask task) {

    Home activity = (Home) primary;
    ReviewFlowManager reviewManager = (ReviewFlowManager) secondary;

    if (task.isSuccessful()) {
      ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
      if (reviewInfo != null) {

        PlayTask flow;

        // When b() is true no dialog is launched and an already completed empty task stands in for
        // the flow, so the listener below still runs.
        if (reviewInfo.b()) {

          // Nothing to show: complete the flow at once
          flow = new PlayTask<Void>();
          // Completion is set under the task lock and may happen only once; a second completion
          // throws.
          synchronized (flow.lock) {
            if (flow.complete) {
              throw new IllegalStateException("Task is already complete");
            }
            flow.complete = true;
            flow.result = null;
          }

          // Listeners are flushed outside the lock, so they never run while it is held.
          flow.listeners.flush(flow);
        } else {
          Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
          intent.putExtra("confirmation_intent", reviewInfo.a());
          intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
          TaskSource source = new TaskSource();
          // The result receiver completes the source task when the wrapper activity reports back,
          // which is what finishes the flow.
          intent.putExtra("result_receiver", new ReviewResultReceiver(reviewManager.handler, source));
          activity.startActivity(intent);
          flow = source.task;
        }

        MultiListener listener = new MultiListener(1, activity);
        TaskExecutor executor = TaskExecutors.DEFAULT;
        flow.listeners.add(new CompletionEntry(executor, listener));
        // Covers the case where the flow completed before the listener was added, so the listener
        // is never missed.
        flow.notifyIfComplete();

      } else {
        activity.logEvent("review flow failed to show", activity.parentActivityKey);
      }
    } else {
      activity.logEvent("rate dialog failed to show", activity.parentActivityKey);
    }

  }

  @Override
  public final Object execute() {
    return ((EventUploader) primary).eventStore.hasPendingEvents((EventContext) secondary);
  }

  @Override
  public final Object then(final TaskResult task) {
    Context context;
    Intent intent;

    switch (this.kind) {
      // Kind 5 retries through a bound service only when the result code is 402; any other code
      // passes the task through unchanged.
      case 5:
        context = (Context) this.primary;
        intent = (Intent) this.secondary;
        int errorCode = ((Integer) task.getResult()).intValue();
        return errorCode == 402
            ? BroadcastProcessor.bindToService(context, intent).continueWith(new InlineExecutor(2), new RegistrarAdapter(9))
            : task;
      default:
        PendingRequests repository = (PendingRequests) this.primary;
        String key = (String) this.secondary;
        // The pending entry is removed under the repository lock so concurrent lookups never see a
        // half-finished request.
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
    // An unknown context has no events, so FALSE is returned without running the query.
    return contextId == null ? Boolean.FALSE
        : (Boolean) EventDao.withCursor(dao.getDatabase()
            .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()}),
            new ResultMapper(6));
  }

  @Override
  public final void handle(final ValueProvider provider) {
    DeferredValue.Handler first = (DeferredValue.Handler) this.primary;
    DeferredValue.Handler second = (DeferredValue.Handler) this.secondary;
    first.handle(provider);
    second.handle(provider);
  }
}
