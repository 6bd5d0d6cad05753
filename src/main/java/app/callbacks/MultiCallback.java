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

import m7.g0_2;
import w4.s0_2;
import w5.k0_2;

/**
 * A single callback class for several library interfaces; kind picks the behaviour and the type
 * payload must have, so a wrong pairing fails at the cast.
 */
public final class MultiCallback implements MapController.OnMapClickListener, EventDao.Operation, u5.a_2, DeferredValue.Handler,
        Continuation, OnSuccessListener, SuccessContinuation, OnCompleteListener {

    public final int kind;
    public final Object payload;

    public MultiCallback(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onComplete(Task task) {
        g0_2.a((Intent) this.payload);
    }

    @Override
    public final Object apply(final Object rawResults) {
        switch (kind) {
            case 1: {
                // Groups tag rows by event ID: column 0 is the ID, columns 1 and 2 form each tag,
                // and a set is created the first time an ID appears.
                final Map eventTags = (Map) payload;
                final Cursor tags = (Cursor) rawResults;
                final r1.b_2 storeConstant = EventDao.q;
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
                // For each row, column 0 is a number and column 1 a label, reported as max retries
                // reached.
                final EventDao store = (EventDao) payload;
                final Cursor events = (Cursor) rawResults;
                final r1.b_2 storeConstant = EventDao.q;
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
    public final void b(Bundle bundle) {
        ((s5.a_2) payload).a.b(bundle);
    }

    @Override
    public final void onSuccess(Object voidArg) {
        final FirebaseMessaging firebaseMessaging = (FirebaseMessaging) payload;
        final m7.e0_2 task = (m7.e0_2) voidArg;
        final com.google.firebase.messaging.a_2 instanceId1 = FirebaseMessaging.m;
        boolean autoInitEnabled;
        final FirebaseMessaging.a_2 autoInit = firebaseMessaging.g;
        synchronized (autoInit) {
            autoInit.a();
            Boolean bool = autoInit.c;
            // An explicit auto-init setting takes priority; otherwise the app's default decides
            // whether the task starts.
            autoInitEnabled = bool != null ? bool : firebaseMessaging.a.k();
        }
        if (autoInitEnabled)
            task.f();
    }

    @Override
    public final void handle(ValueProvider app) {
        switch (kind) {
            // Kind 4 hands the now available native component to crashlytics; any other kind
            // stores the component in the provider.
            case 4: {
                final t5.c_2 crashlytics = (t5.c_2) payload;
                if (Log.isLoggable("FirebaseCrashlytics", 3))
                    Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", (Throwable) null);
                final t5.a_2 nativeComponent = (t5.a_2) app.get();
                crashlytics.b.set(nativeComponent);
                break;
            }
            default: {
                final com.google.firebase.database.android.AndroidAuthTokenProvider provider = (com.google.firebase.database.android.AndroidAuthTokenProvider) payload;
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
                // The report file is deleted only after a successful enqueue; a failed delete is
                // logged and still counts as success.
                if (task.isSuccessful()) {
                    final w5.z_2 report = (w5.z_2) task.getResult();
                    final s0_2 instance = s0_2.y;
                    instance.m("Crashlytics report successfully enqueued to DataTransport: " + report.c());
                    final File reportFile = report.b();
                    if (reportFile.delete())
                        instance.m("Deleted report file: " + reportFile.getPath());
                    else
                        instance.t("Crashlytics could not delete report file: " + reportFile.getPath(), null);
                    success1 = true;
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
                    success1 = false;
                }
                return success1;
            }
            case 6: {
                final TaskCompletionSource source = (TaskCompletionSource) payload;
                ExecutorService service = k0_2.a;

                // Passes the task's result or its failure on to the task source.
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
                // The response is read here: a registration token, or an "unregistered" value, is
                // returned; "RST" becomes INSTANCE_ID_RESET, another error is thrown as is, and an
                // empty response is SERVICE_NOT_AVAILABLE.
                final Bundle response = (Bundle) ((Task<?>) task).getResult(IOException.class);
                if (response == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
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

        final m7.e0_2 task = (m7.e0_2) voidArg;

        final com.google.firebase.messaging.a_2 instanceId = FirebaseMessaging.m;
        // Queues a subscribe operation ("S") for the topic in payload, then starts processing so
        // it runs.
        final Task subscribe = task.e(new m7.b0_2("S", channel));
        task.f();
        return subscribe;
    }
}
