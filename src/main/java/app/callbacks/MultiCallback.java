/*
 * One class serves as many different library callbacks. kind picks the branch where a method has
 * more than one use, and payload holds the object that branch works on. Each method casts payload,
 * and often its argument, to the type it expects, so an instance must only be handed to the
 * interface matching its kind and payload or a ClassCastException follows. The branches cover
 * event metadata cursors, dropped-event records, analytics forwarding, messaging auto-init, topic
 * subscription, deferred component delivery, Crashlytics report cleanup, task result copying and
 * registration token parsing.
 */
package app.callbacks;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.Store;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import eventstore.EventDao;
import gmap.MapController;
import inject.DeferredValue;
import inject.ValueProvider;
import interop.Connector;
import metrics.DropReport;

import com.google.firebase.messaging.WakeLockHolder;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.messaging.TopicsSubscriber;
import com.google.firebase.messaging.TopicOperation;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.android.datatransport.Encoding;
import com.google.firebase.database.android.AndroidAuthTokenProvider;

public final class MultiCallback implements MapController.OnMapClickListener, EventDao.Operation, AnalyticsEventLogger, DeferredValue.Handler,
        Continuation, OnSuccessListener, SuccessContinuation, OnCompleteListener {

    /**
     * Chooses the branch in apply (1), handle (4) and then(Task) (5, 6); any other value takes
     * that method's default branch.
     */
    public final int kind;
    /**
     * Typed as Object; its real type depends on kind and on which interface method is called.
     */
    public final Object payload;

    public MultiCallback(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onComplete(Task task) {
        // The payload is the wakeful Intent, whose wake lock is released when the task completes,
        // whatever the outcome.
        WakeLockHolder.completeWakefulIntent((Intent) this.payload);
    }

    @Override
    public final Object apply(final Object rawResults) {
        switch (kind) {
            // Rows are read as (event id, key, value) and grouped into one set per event id in the
            // payload map, whose keys are boxed Long values. For example, rows (7, a, b) and (7,
            // c, d) leave 7 mapped to a set holding two Metadata entries.
            case 1: {
                final Map eventTags = (Map) payload;
                final Cursor tags = (Cursor) rawResults;
                final Encoding storeConstant = EventDao.PROTOBUF_ENCODING;
                while (tags.moveToNext()) {
                    final long eventId = tags.getLong(0);
                    Set tagSet = (Set) eventTags.get(eventId);
                    if (tagSet == null) {
                        tagSet = new HashSet<>();
                        eventTags.put(eventId, tagSet);
                    }
                    tagSet.add(new EventDao.Metadata(tags.getString(1), tags.getString(2)));
                }
                return null;
            }
            default: {
                // Each row is read as (number, label) and recorded on the store as dropped with
                // MAX_RETRIES_REACHED.
                final EventDao store = (EventDao) payload;
                final Cursor events = (Cursor) rawResults;
                final Encoding storeConstant = EventDao.PROTOBUF_ENCODING;
                while (events.moveToNext()) {
                    final int number = events.getInt(0);
                    final String label = events.getString(1);
                    store.recordDropped(number, DropReport.Reason.MAX_RETRIES_REACHED, label);
                }
                return null;
            }
        }
    }

    @Override
    public final void logEvent(Bundle bundle) {
        ((AnalyticsDeferredProxy) payload).analyticsEventLogger.logEvent(bundle);
    }

    @Override
    public final void onSuccess(Object voidArg) {
        final FirebaseMessaging firebaseMessaging = (FirebaseMessaging) payload;
        final TopicsSubscriber task = (TopicsSubscriber) voidArg;
        final Store instanceId1 = FirebaseMessaging.store;
        boolean autoInitEnabled;
        final FirebaseMessaging.AutoInit autoInit = firebaseMessaging.autoInit;
        synchronized (autoInit) {
            autoInit.initialize();
            Boolean bool = autoInit.autoInitEnabled;
            autoInitEnabled = bool != null ? bool : firebaseMessaging.firebaseApp.isDataCollectionDefaultEnabled();
        }
        if (autoInitEnabled)
            task.startTopicsSyncIfNecessary();
    }

    @Override
    public final void handle(ValueProvider app) {
        switch (kind) {
            case 4: {
                final CrashlyticsNativeComponentDeferredProxy crashlytics = (CrashlyticsNativeComponentDeferredProxy) payload;
                if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG))
                    Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", (Throwable) null);
                final CrashlyticsNativeComponent nativeComponent = (CrashlyticsNativeComponent) app.get();
                crashlytics.availableNativeComponent.set(nativeComponent);
                break;
            }
            default: {
                final AndroidAuthTokenProvider provider = (AndroidAuthTokenProvider) payload;
                final Connector component = (Connector) app.get();
                provider.internalAuthProvider.set(component);
                break;
            }
        }
    }

    @Override
    public final Object then(final Task task) throws Exception {
        switch (kind) {
            case 5: {
                boolean success1;
                if (task.isSuccessful()) {
                    final CrashlyticsReportWithSessionId report = (CrashlyticsReportWithSessionId) task.getResult();
                    final Logger instance = Logger.DEFAULT_LOGGER;
                    instance.d("Crashlytics report successfully enqueued to DataTransport: " + report.getSessionId());
                    final File reportFile = report.getReportFile();
                    if (reportFile.delete())
                        instance.d("Deleted report file: " + reportFile.getPath());
                    else
                        instance.w("Crashlytics could not delete report file: " + reportFile.getPath(), null);
                    success1 = true;
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
                    success1 = false;
                }
                return success1;
            }
            case 6: {
                final TaskCompletionSource source = (TaskCompletionSource) payload;
                ExecutorService service = Utils.TASK_CONTINUATION_EXECUTOR_SERVICE;

                if (task.isSuccessful()) {
                    source.setResult(task.getResult());
                } else {
                    final Exception e = task.getException();
                    Objects.requireNonNull(e);
                    source.setException(e);
                }
                return null;
            }
            default: {
                // getResult rethrows an IOException held by the task, and a missing bundle is
                // reported as SERVICE_NOT_AVAILABLE.
                final Bundle response = (Bundle) ((Task<?>) task).getResult(IOException.class);
                if (response == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
                // The token is "registration_id", else "unregistered". With neither present, an
                // "error" of "RST" becomes INSTANCE_ID_RESET, any other error is thrown as its own
                // text, and no error at all logs the response and throws SERVICE_NOT_AVAILABLE.
                String token = response.getString("registration_id");
                if (token == null) {
                    token = response.getString("unregistered");
                    if (token == null) {
                        String error = response.getString("error");
                        if ("RST".equals(error)) {
                            throw new IOException("INSTANCE_ID_RESET");
                        } else if (error != null) {
                            throw new IOException(error);
                        } else {
                            Log.w("FirebaseMessaging", "Unexpected response: " + response, new Throwable());
                            throw new IOException("SERVICE_NOT_AVAILABLE");
                        }
                    }
                }
                return token;
            }
        }
    }

    @Override
    public final Task then(Object voidArg) {
        final String channel = (String) this.payload;

        final TopicsSubscriber task = (TopicsSubscriber) voidArg;

        final Store instanceId = FirebaseMessaging.store;
        final Task subscribe = task.scheduleTopicOperation(new TopicOperation("S", channel));
        task.startTopicsSyncIfNecessary();
        return subscribe;
    }
}
