/*
 * Packs many unrelated roles into one class, chosen by the constructor that fills kind, target and
 * payload. Each method casts those two fields to the types its role needs. Roles include a binder
 * messenger wrapper, an analytics upload-completion handler that deletes or retries queued
 * bundles, and auth callbacks that forward results or failures to remote callbacks. Others are
 * sync-tree snapshot helpers over a RevisionMerger and a base Path, a location-updates
 * registration call, an opcode dispatcher keyed by numeric strings, and asset-pack session
 * suppliers. The casts are unchecked, so a method called on an instance built for another role
 * fails with ClassCastException; each method must be paired with its matching constructor.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import fusedlocation.FusedLocationClient;
import fusedlocation.FlushCallback;
import fusedlocation.LocationApiClient;
import fusedlocation.LocationFlushCallback;
import fusedlocation.FlushRequest;
import fusedlocation.GoogleLocationManagerService;
import fusedlocation.LocationRequestInternal;
import fusedlocation.RequestHolder;
import fusedlocation.LocationUpdatesCallback;
import fusedlocation.RequestResultCallback;

import playsupport.PackageUtils;
import playsupport.Supplier;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.internal.firebase_auth_api.PhoneSignInCallback;
import com.google.android.gms.internal.firebase_auth_api.TokenResponse;
import com.google.android.gms.internal.firebase_auth_api.MfaResponse;
import com.google.android.gms.internal.firebase_auth_api.AuthResponse;
import com.google.android.gms.internal.firebase_auth_api.SignInContext;
import com.google.android.gms.internal.firebase_auth_api.EmailVerificationRequest;
import com.google.android.gms.internal.measurement.EvaluationScope;
import com.google.android.gms.internal.firebase_auth_api.AuthCallback;
import com.google.android.gms.internal.firebase_auth_api.PhoneSignInResponse;
import com.google.android.gms.internal.firebase_auth_api.AuthResultCallbacks;
import com.google.android.gms.internal.measurement.ScopeCallback;
import com.google.android.gms.internal.measurement.Opcode;
import com.google.android.gms.internal.measurement.EvaluatorValue;
import com.google.android.gms.internal.measurement.FunctionCallValue;
import com.google.android.gms.internal.measurement.u_2;
import com.google.android.gms.internal.measurement.OpcodeHandler;
import com.google.android.gms.internal.measurement.w_2;
import com.google.android.gms.internal.measurement.ArgumentChecks;
import com.google.android.gms.internal.measurement.z_2;
import com.google.android.gms.location.LocationRequest;

import authflow.AuthHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.sync.Path;
import app.sync.RevisionMerger;
import app.sync.Tree;

import api.ApiDefinition;
import analytics.AnalyticsHost;
import analytics.Database;
import analytics.Listener;
import analytics.Logger;
import analytics.NetworkInfo;
import analytics.Stopwatch;
import analytics.UploadService;

import apicore.ListenerHolder;
import apicore.RemoteCall;


import dbutil.TreeData;
import dbutil.Validation;

import com.google.firebase.auth.PhoneAuthCredential;

import org.json.JSONException;
import org.json.JSONObject;

import views.NodeFilter;

import logging.ErrorLogger;

import javax.inject.Provider;

import com.google.firebase.database.DatabaseReference;
import locationapi.LocationFeatures;

import messaging.MessengerClient;

import nodes.ChildKey;
import nodes.DataNode;
import nodes.Entry;
import nodes.Node;
import nodes.Nodes;

import assetdelivery.AssetPackUtils;

import callbacks.UploadCallback;

import assetdelivery.ContextProvider;
import assetdelivery.Observer;
import assetdelivery.Result;
import assetdelivery.SessionEntry;
import assetdelivery.SessionRegistry;

/**
 * Implementing all these callback interfaces lets one instance type be passed to any of those
 * APIs, but only the methods that fit the constructor used will work.
 */
public final class RequestHandler implements UploadCallback, AuthCallback, PhoneSignInCallback, RemoteCall, ScopeCallback, Listener, Observer, Supplier {
    // Selects which of the combined roles this instance serves.
    public final int kind;
    /**
     * Main object of the role, such as a Messenger, base Path, remote callback or opcode map; the
     * upload-service constructor leaves it null.
     */
    public Object target;
    /**
     * Second object of the role, such as the RevisionMerger, an ErrorLogger, a LocationRequest or
     * the fallback opcode handler.
     */
    public final Object payload;

    /**
     * Picks the wrapper from the binder's interface descriptor: a plain messenger goes into
     * target, the compat messenger interface into payload, and the other field is set to null.
     */
    public RequestHandler(IBinder binder) throws RemoteException {
        this.kind = 1;
        String descriptor = binder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(descriptor)) {
            this.target = new Messenger(binder);
            this.payload = null;
        } else if ("com.google.android.gms.iid.IMessengerCompat".equals(descriptor)) {
            this.payload = new MessengerClient(binder);
            this.target = null;
        } else {
            // String.valueOf turns a null descriptor into "null", so it is logged rather than
            // throwing NullPointerException; the RemoteException then stops the caller from
            // getting a half-built instance.
            String digestConstructorString = String.valueOf(descriptor);
            Log.w("MessengerIpcClient", digestConstructorString.length() != 0 ? "Invalid interface descriptor: ".concat(digestConstructorString) : new String("Invalid interface descriptor: "));
            throw new RemoteException();
        }
    }

    /**
     * Generic role constructor; it and the overload below differ only in the order of target and
     * payload in the parameters.
     */
    public RequestHandler(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public RequestHandler(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Binds the name held in payload to event in the scope held in target, then returns that same
     * scope so calls can be chained.
     */
    @Override
    public final EvaluationScope define(EvaluatorValue event) {
        ((EvaluationScope) this.target).define((String) this.payload, event);
        return (EvaluationScope) this.target;
    }

    /**
     * Passes the message straight to the AuthCallback stored in target.
     */
    @Override
    public final void onFailure(String exceptionMessage) {
        ((AuthCallback) this.target).onFailure(exceptionMessage);
    }

    /**
     * Upload-completion role: only payload, the UploadService, is read by onUploadComplete, and
     * target stays null.
     */
    public RequestHandler(UploadService configuredComponent) {
        this.kind = 9;
        this.payload = configuredComponent;
    }

    /**
     * Handles the result of one network upload of the ids taken from uploadingIds. Status 200 or
     * 204 with no throwable stamps success and deletes each uploaded row from the queue table in
     * one transaction. It then either starts the next upload or reschedules. Any other status, or
     * a throwable, stamps a failure time, bumps retry counts and reschedules.
     */
    @Override
    public final void onUploadComplete(String url, int statusCode, Throwable throwable, byte[] response, Map headers) {
        UploadService uploadService = (UploadService) this.payload;
        // These checks run before the try, so if they throw, the finally block that clears
        // uploadInProgress is not reached.
        uploadService.getScheduler().checkOnWorkerThread();
        uploadService.checkInitialized();
        try {
            // An absent body becomes an empty array, so response.length below can be logged for a
            // 204 with no content.
            if (response == null) {
                response = new byte[0];
            }
            // The batch ids are taken and uploadingIds cleared right away; checkNotNull throws if
            // no upload batch was pending.
            ArrayList iD = uploadService.uploadingIds;
            Preconditions.checkNotNull(iD);
            uploadService.uploadingIds = null;
            // Only 200 and 204 count as success; for example 201 or 304 goes to the failure branch
            // at the bottom.
            boolean no_content_code_check = statusCode == 200 || statusCode == 204;
            if (no_content_code_check) {
                if (statusCode == 204) {
                    statusCode = 204;
                }
                // A transport error still counts as a failed upload even when the status code
                // looks successful.
                if (throwable != null) {
                    uploadService.getLogger().verbose.logValues(statusCode, throwable, "Network upload failed. Will retry later. code, error");
                    Stopwatch lastFailure = uploadService.settings.lastFailedUpload;
                    uploadService.getClock();
                    lastFailure.set(System.currentTimeMillis());
                    if (statusCode == 503 || statusCode == 429) {
                        Stopwatch lastServerError = uploadService.settings.lastServerError;
                        uploadService.getClock();
                        lastServerError.set(System.currentTimeMillis());
                    }
                    Database retryDb = uploadService.database;
                    UploadService.ensureInitialized(retryDb);
                    // Every id in the batch gets its retry count raised, not just the one that
                    // failed.
                    retryDb.incrementRetryCount(iD);
                    uploadService.scheduleNextUpload();
                    return;
                }
                try {
                    Stopwatch lastSuccess = uploadService.settings.lastSuccessfulUpload;
                    uploadService.getClock();
                    lastSuccess.set(System.currentTimeMillis());
                    // Setting the failure stamp to zero marks that no failed upload is outstanding
                    // after this success.
                    uploadService.settings.lastFailedUpload.set(0L);
                    uploadService.scheduleNextUpload();
                    uploadService.getLogger().verbose.logValues(statusCode, response.length, "Successful upload. Got network response. code, size");
                    Database transactionDb = uploadService.database;
                    UploadService.ensureInitialized(transactionDb);
                    // All deletes share one transaction, so they are committed together only if
                    // setTransactionSuccessful is reached; otherwise endTransaction rolls every
                    // one back.
                    transactionDb.beginTransaction();
                    try {
                        for (Long iD2 : (ArrayList<Long>) iD) {
                            long currentId = iD2;
                            try {
                                Database store = uploadService.database;
                                UploadService.ensureInitialized(store);
                                store.checkOnWorkerThread();
                                store.checkInitialized();
                                SQLiteDatabase writableDatabase = store.getWritableDatabase();
                                String[] whereArgs = {String.valueOf(currentId)};
                                try {
                                    // Each id must remove exactly one row; a miss (0 rows) is
                                    // turned into an SQLiteException so it is logged and rethrown
                                    // like a real database error.
                                    if (writableDatabase.delete("queue", "rowid=?", whereArgs) != 1) {
                                        throw new SQLiteException("Deleted fewer rows from queue than expected");
                                    }
                                } catch (SQLiteException e) {
                                    Logger logger = store.host.logger;
                                    AnalyticsHost.ensureInitialized(logger);
                                    logger.error.logValue(e, "Failed to delete a bundle in a queue table");
                                    throw e;
                                }
                            } catch (SQLiteException e2) {
                                // A failed delete is ignored only for ids listed in retryIds; for
                                // example, if id 42 is listed its failure is skipped. For any
                                // other id the exception leaves the loop, the transaction rolls
                                // back, and the catch below disables upload.
                                ArrayList bf = uploadService.retryIds;
                                if (bf == null || !bf.contains(iD2)) {
                                    throw e2;
                                }
                            }
                        }
                        Database db = uploadService.database;
                        UploadService.ensureInitialized(db);
                        db.setTransactionSuccessful();
                    } finally {
                        Database endDb = uploadService.database;
                        UploadService.ensureInitialized(endDb);
                        endDb.endTransaction();
                    }
                    // retryIds applies to a single batch, so it is cleared once the deletes have
                    // gone through.
                    uploadService.retryIds = null;
                    NetworkInfo context = uploadService.network;
                    UploadService.ensureInitialized(context);
                    // Uploading continues at once only when the network is connected and more
                    // bundles are queued; otherwise pendingUploadTime goes back to -1 and the next
                    // upload is scheduled instead.
                    if (!context.isNetworkConnected() || !uploadService.hasQueuedBundles()) {
                        uploadService.pendingUploadTime = -1L;
                        uploadService.scheduleNextUpload();
                    } else {
                        uploadService.startUpload();
                    }
                    // Zero marks upload as enabled again after an earlier database failure.
                    uploadService.uploadDisabledAt = 0L;
                } catch (SQLiteException e32) {
                    uploadService.getLogger().error.logValue(e32, "Database error while trying to delete uploaded bundles");
                    uploadService.getClock();
                    uploadService.uploadDisabledAt = SystemClock.elapsedRealtime();
                    uploadService.getLogger().verbose.logValue(uploadService.uploadDisabledAt, "Disable upload, time");
                }
            } else {
                // Non-success status path: it does the same bookkeeping as the throwable case
                // above, ending with a retry count bump for the whole batch.
                uploadService.getLogger().verbose.logValues(statusCode, throwable, "Network upload failed. Will retry later. code, error");
                Stopwatch lastFailure = uploadService.settings.lastFailedUpload;
                uploadService.getClock();
                lastFailure.set(System.currentTimeMillis());
                // Rate-limit (429) and unavailable (503) answers also stamp lastServerError; for
                // example, a 429 sets both lastFailedUpload and lastServerError to now.
                if (statusCode == 503 || statusCode == 429) {
                    Stopwatch lastServerError = uploadService.settings.lastServerError;
                    uploadService.getClock();
                    lastServerError.set(System.currentTimeMillis());
                }
                Database retryDb = uploadService.database;
                UploadService.ensureInitialized(retryDb);
                retryDb.incrementRetryCount(iD);
                uploadService.scheduleNextUpload();
            }
        } finally {
            // Clears the busy flag and closes the upload whether the attempt succeeded, failed or
            // threw.
            uploadService.uploadInProgress = false;
            uploadService.finishUpload();
        }
    }

    /**
     * Sends the Status to the remote callbacks in target; a RemoteException, raised when the
     * remote side is gone, is logged through the ErrorLogger in payload and not rethrown.
     */
    public final void sendFailure(Status status) {
        try {
            ((AuthResultCallbacks) this.target).onFailure(status);
        } catch (RemoteException e) {
            ((ErrorLogger) this.payload).logError("RemoteException when sending failure result.", e);
        }
    }

    /**
     * In this role payload is a SignInContext holding the helper and the handler that owns the
     * remote callbacks, and target is the AuthCallback to complete.
     */
    @Override
    public final void onResponse(AuthResponse response) {
        PhoneSignInResponse result = (PhoneSignInResponse) response;
        // An empty temporaryProof completes sign-in with token type "Bearer" and provider "phone";
        // otherwise status 17025 is sent back along with a credential built from
        // temporaryProofPhoneNumber and temporaryProof.
        if (TextUtils.isEmpty(result.temporaryProof)) {
            AuthHelper.completeSignIn((AuthHelper) ((SignInContext) this.payload).helper, (RequestHandler) ((SignInContext) this.payload).handler, (AuthCallback) this.target, new TokenResponse(result.refreshToken, result.accessToken, Long.valueOf(result.expiresIn), "Bearer"), result.phoneNumber, "phone");
            return;
        }
        Status error = new Status(17025);
        // The failure goes through the handler stored in the sign-in context, not this instance;
        // that handler's target and payload are the remote callbacks and the logger, as in
        // sendFailure.
        RequestHandler delegate = (RequestHandler) ((SignInContext) this.payload).handler;
        String phoneNumber = result.temporaryProofPhoneNumber;
        String temporaryProof = result.temporaryProof;
        // The credential carries only the temporary-proof phone number and the proof itself, which
        // go back with the error status.
        PhoneAuthCredential authCredential = new PhoneAuthCredential(null, null, false, phoneNumber, true, temporaryProof, null);
        try {
            ((AuthResultCallbacks) delegate.target).onFailureWithCredential(error, authCredential);
        } catch (RemoteException e) {
            ((ErrorLogger) delegate.payload).logError("RemoteException when sending failure result.", e);
        }
    }

    /**
     * Same forwarding as sendFailure but for a multi-factor response, with its own log message.
     */
    public final void sendMfaFailure(MfaResponse mfaResponse) {
        try {
            ((AuthResultCallbacks) this.target).onMfaFailure(mfaResponse);
        } catch (RemoteException e) {
            ((ErrorLogger) this.payload).logError("RemoteException when sending failure result for mfa", e);
        }
    }

    /**
     * Builds a new AuthSession on every call from the Context provider in target and the
     * AuthConfig provider in payload; nothing is cached between calls.
     */
    @Override
    public final Object get() {
        Context context = (Context) ((Provider) this.target).get();
        AuthConfig authConfig = (AuthConfig) ((Provider) this.payload).get();
        AuthSession internalAuth = new AuthSession(context, authConfig);
        return internalAuth;
    }

    /**
     * Sync-tree role: target is the base Path and payload the RevisionMerger. The result is the
     * merger's current nodeAt for the base joined with path.
     */
    public final Node getNode(Path path) {
        RevisionMerger ackPropagator = (RevisionMerger) this.payload;
        Path path2 = ((Path) this.target).join(path);
        Node compoundWrite = ackPropagator.current.nodeAt(path2);
        return compoundWrite;
    }

    /**
     * Requires at least one of the two snapshots, then looks under the base Path joined with path.
     * It returns null when a complete node already exists there, the server child when no writes
     * are pending, and otherwise the pending writes applied over that child.
     */
    public final Node computeCompleteSnap(Path path, Node node, Node node2) {
        RevisionMerger ackPropagator = (RevisionMerger) this.payload;
        Path path2 = (Path) this.target;
        boolean isValid = node != null || node2 != null;
        String errorCheckImplString = "Either existingEventSnap or existingServerSnap must exist";
        Validation.check(errorCheckImplString, isValid);
        Path path3 = path2.join(path);
        // A non-null nodeAt means current already holds a complete node for this location, and the
        // method returns null instead of building one.
        if (ackPropagator.current.nodeAt(path3) != null) {
            return null;
        }
        Tree compoundWrite = ackPropagator.current.child(path3);
        boolean emptyWrites = compoundWrite.writes.isEmpty();
        Node emptyNode = node2.getChild(path);
        // With no pending writes under the path, the server snapshot's child at the path is
        // returned as is.
        if (emptyWrites) {
            return emptyNode;
        }
        // Pending writes under the path are laid over the server snapshot's child, so local
        // changes override server values.
        Node child = compoundWrite.apply(emptyNode);
        return child;
    }

    /**
     * Delegates to the merger's resolve at the base Path with an empty list and false as the last
     * two arguments.
     */
    public final Node mergeWithServer(Node node) {
        List emptyList = Collections.emptyList();
        return ((RevisionMerger) this.payload).resolve((Path) this.target, node, emptyList, false);
    }

    /**
     * Builds a node from children at the base Path. If a complete node is stored there, its
     * children are copied as they stand. Otherwise each child of node gets its pending writes
     * applied, and then any complete writes are laid over those children.
     */
    public final Node computeChildMerge(Node node) {
        RevisionMerger ackPropagator = (RevisionMerger) this.payload;
        Path path = (Path) this.target;
        Node child = Nodes.EMPTY;
        // A complete node at the path takes precedence; the supplied node is then ignored
        // entirely.
        Node nodeAtPath = ackPropagator.current.nodeAt(path);
        if (nodeAtPath != null) {
            if (!nodeAtPath.isEmpty()) {
                for (Entry next : nodeAtPath) {
                    child = child.updateChild(next.name, next.node);
                }
            }
            return child;
        }
        // merge holds the writes rooted at the base Path; child paths under it give each child's
        // own pending writes.
        Tree merge = ackPropagator.current.child(path);
        for (Entry next2 : node) {
            child = child.updateChild(next2.name, merge.child(new Path(next2.name)).apply(next2.node));
        }
        // Complete writes are collected first and applied after the per-child pass, so they
        // replace whatever that pass produced. For example, node has children "a" and "b" and a
        // complete write X exists for "a": "a" ends up as X and "b" keeps its merged value.
        ArrayList arrayList = new ArrayList();
        TreeData treeData = merge.writes;
        Node rootMostValue = (Node) treeData.value;
        // A value at the writes root replaces every child it lists; without one, only direct child
        // subtrees that hold their own value are taken.
        if (rootMostValue != null) {
            for (Entry next3 : rootMostValue) {
                arrayList.add(new Entry(next3.name, next3.node));
            }
        } else {
            // Deeper subtrees with no value of their own are skipped here; their writes were
            // already applied in the per-child pass above.
            for (Iterator iterator = treeData.children.iterator(); iterator.hasNext();) {
                Map.Entry next4 = (Map.Entry) iterator.next();
                TreeData tree = (TreeData) next4.getValue();
                Node n = (Node) tree.value;
                if (n != null) {
                    ChildKey key = (ChildKey) next4.getKey();
                    Node value = (Node) tree.value;
                    arrayList.add(new Entry(key, value));
                }
            }
        }
        // Applies the collected complete children in order, overwriting the child nodes built so
        // far.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Entry next5 = (Entry) it.next();
            child = child.updateChild(next5.name, next5.node);
        }
        return child;
    }

    /**
     * Finds the node for childKey under the base Path. It uses the complete write at that child if
     * one exists, or the pending writes applied over the filter's cached child when the filter
     * marks that child complete; if neither holds, it returns null.
     */
    public final Node resolveServerSnap(ChildKey childKey, NodeFilter filter) {
        RevisionMerger ackPropagator = (RevisionMerger) this.payload;
        Path ackSource = (Path) this.target;
        Path childPath = ackSource.child(childKey);
        Node compoundWrite = ackPropagator.current.nodeAt(childPath);
        // The cached child is used only when the filter reports it complete, so a partial cache is
        // never treated as authoritative.
        if (compoundWrite == null && filter.isCompleteForChild(childKey)) {
            compoundWrite = ackPropagator.current.child(childPath).apply(filter.cache.node.immediateChild(childKey));
        }
        return compoundWrite;
    }

    /**
     * Key of the DatabaseReference held in payload.
     */
    public final String getKey() {
        return ((DatabaseReference) this.payload).getKey();
    }

    /**
     * Only kind 15, a snapshot pairing a DatabaseReference in payload with a DataNode in target,
     * gets a custom text; every other kind uses Object's default.
     */
    @Override
    public final String toString() {
        switch (this.kind) {
            case 15:
                return "DataSnapshot { key = " + ((DatabaseReference) this.payload).getKey() + ", value = " + ((DataNode) this.target).node.describe(true) + " }";
            default:
                return super.toString();
        }
    }

    /**
     * For an instance from the refresh-token constructor this yields
     * {"grantType":"refresh_token","refreshToken":"<token>"}.
     */
    @Override
    public final String toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("grantType", (String) this.target);
        jSONObject.put("refreshToken", (String) this.payload);
        return jSONObject.toString();
    }

    /**
     * Both arguments are null-checked before being stored, so a bad call fails here rather than
     * later when a failure is sent.
     */
    public RequestHandler(EmailVerificationRequest emailVerificationRequest, ErrorLogger authenticationListeners) {
        this.kind = 3;
        Preconditions.checkNotNull(emailVerificationRequest);
        this.target = emailVerificationRequest;
        Preconditions.checkNotNull(authenticationListeners);
        this.payload = authenticationListeners;
    }

    /**
     * Fixes the grant type and rejects a null or empty token, so toJson never sends an empty
     * refreshToken.
     */
    public RequestHandler(String refreshToken) {
        this.kind = 4;
        this.target = "refresh_token";
        Preconditions.checkNotEmpty(refreshToken);
        this.payload = refreshToken;
    }

    /**
     * Location role: target is the LocationUpdatesCallback and payload the LocationRequest. Under
     * the client's registration lock it creates or reuses the FlushCallback for the listener key.
     * It then either requests location updates or sends a flush request, and the call result
     * completes the task source.
     */
    @Override
    public final void accept(ApiDefinition.Client googleApiClient, Object taskSource) {
        LocationUpdatesCallback dataDispatchProperty = (LocationUpdatesCallback) this.target;
        LocationRequest locationRequest = (LocationRequest) this.payload;
        FusedLocationClient clientContext = (FusedLocationClient) googleApiClient;
        TaskCompletionSource duplicateGetter = (TaskCompletionSource) taskSource;
        ApiDefinition api = LocationApiClient.API;
        // getClass() here and on key below serves only as a null check, throwing
        // NullPointerException early.
        clientContext.getClass();
        ListenerHolder holder;
        // The holder is read under the callback's lock because another registration can swap it,
        // as happens further down.
        synchronized (dataDispatchProperty) {
            holder = dataDispatchProperty.listenerHolder;
        }
        ListenerHolder.ListenerKey key = holder.key;
        key.getClass();
        // With this feature present, a new FlushCallback is made every time and
        // requestLocationUpdates is used; without it, an existing registration is reused and the
        // flush request path is taken.
        boolean shouldUseLegacyFlushBehavior = clientContext.hasFeature(LocationFeatures.LOCATION_UPDATES);
        synchronized (clientContext.listenerRegistrations) {
            FlushCallback previous = (FlushCallback) clientContext.listenerRegistrations.getOrDefault(key, null);
            FlushCallback registration;
            // Without the feature, an existing registration is kept and its callback is pointed at
            // the new holder. The old holder's listener and key are cleared so it stops
            // delivering.
            if (previous == null || shouldUseLegacyFlushBehavior) {
                registration = new FlushCallback(dataDispatchProperty);
                clientContext.listenerRegistrations.put(key, registration);
            } else {
                // previous is set to null once reused, so the request does not carry the same
                // registration as both old and new.
                LocationUpdatesCallback previousCallback = (LocationUpdatesCallback) previous.listener;
                synchronized (previousCallback) {
                    ListenerHolder previousHolder = previousCallback.listenerHolder;
                    if (previousHolder != holder) {
                        previousHolder.listener = null;
                        previousHolder.key = null;
                        previousCallback.listenerHolder = holder;
                    }
                    registration = previous;
                    previous = null;
                }
            }
            // The remote name is the listener type plus the listener's identity hash, for example
            // "T@1234567", so equal but distinct listener objects get different names.
            String remoteCallbackName = key.type + "@" + System.identityHashCode(key.listener);
            if (shouldUseLegacyFlushBehavior) {
                GoogleLocationManagerService locationManagerService = clientContext.getService();
                // Here previous is non-null only when an earlier registration existed and was
                // replaced in the map.
                RequestHolder locationRegistrationRequest = new RequestHolder(2, previous, registration, null, null, remoteCallbackName);
                locationManagerService.requestLocationUpdates(locationRegistrationRequest, locationRequest, new RequestResultCallback(null, duplicateGetter));
                return;
            }
            // Each branch calls the service while still holding the registration lock, so the map
            // update and the service call are not interleaved with another registration.
            GoogleLocationManagerService locationManagerService2 = clientContext.getService();
            LocationRequest.Builder locationRequest2 = new LocationRequest.Builder(locationRequest);
            // The builder's zzl field is kept only from API 30 on; zzb(null) clears it below that.
            if (Build.VERSION.SDK_INT < 30) {
                locationRequest2.zzb(null);
            }
            LocationRequest builtRequest = locationRequest2.build();
            LocationRequestInternal settingsRequest = new LocationRequestInternal(builtRequest, null, false, false, null, false, false, null, Long.MAX_VALUE);
            LocationFlushCallback flushCallback = new LocationFlushCallback(duplicateGetter, registration);
            FlushRequest updateRequest = new FlushRequest(1, settingsRequest, null, registration, null, flushCallback, remoteCallbackName);
            // The LocationFlushCallback ties the service's answer to the task source and this
            // registration.
            locationManagerService2.flushLocations(updateRequest);
        }
    }

    /**
     * Opcode-dispatcher role: target maps decimal opcode strings to handlers, and payload is the
     * handler used when no mapping exists. Registration order matters, because a later handler
     * claiming the same opcode replaces an earlier one in the map.
     */
    public RequestHandler() {
        this.kind = 6;
        this.target = new HashMap();
        this.payload = new z_2(1);
        registerHandler(new u_2(0));
        registerHandler(new w_2(0));
        registerHandler(new u_2(1));
        registerHandler(new z_2(0));
        registerHandler(new w_2(1));
        registerHandler(new u_2(2));
        registerHandler(new w_2(2));
    }

    /**
     * Only FunctionCallValue events are dispatched. Anything else is returned unchanged after the bundle check.
     */
    public final EvaluatorValue handle(EvaluationScope bundle, EvaluatorValue eventPackage) {
        ArgumentChecks.checkScope(bundle);
        // Non-call values pass through untouched, with no handler lookup.
        if (!(eventPackage instanceof FunctionCallValue)) {
            return eventPackage;
        }
        FunctionCallValue arguments = (FunctionCallValue) eventPackage;
        ArrayList extensions = arguments.arguments;
        String qualifiedType = arguments.name;
        // The call name is looked up directly; for example, the name "7" with no registered
        // handler falls back to the handler in payload, which then gets the same name, scope and
        // arguments.
        OpcodeHandler delegate = ((Map) this.target).containsKey(qualifiedType) ? (OpcodeHandler) ((Map) this.target).get(qualifiedType) : (z_2) this.payload;
        return delegate.evaluate(qualifiedType, bundle, extensions);
    }

    /**
     * Maps every opcode the handler declares to that handler, overwriting any earlier entry for
     * the same opcode.
     */
    public final void registerHandler(OpcodeHandler processorDescriptor) {
        Map<String, OpcodeHandler> map = (Map) this.target;
        for (Opcode eventType : (ArrayList<Opcode>) processorDescriptor.opcodes) {
            // Keys are decimal strings, so type 7 is stored under "7" and matches the name string
            // looked up in handle.
            String numericType = Integer.valueOf(eventType.number).toString();
            map.put(numericType, processorDescriptor);
        }
    }

    /**
     * Kind 12 decides from a session bundle, kind 13 picks the newest session per requested name,
     * and the default kind checks components, then publishes and returns an asset-pack result.
     */
    @Override
    public final Object resolve() {
        switch (this.kind) {
            case 12:
                SessionRegistry fragmentManager = (SessionRegistry) this.target;
                Bundle bundle = (Bundle) this.payload;
                fragmentManager.getClass();
                String key = "session_id";
                // getInt gives 0 for a missing key, so 0 also covers a bundle with no session id;
                // that case and an unknown id both return TRUE.
                int sessionId = bundle.getInt(key);
                if (sessionId == 0 || !fragmentManager.sessions.containsKey(Integer.valueOf(sessionId))) {
                    return Boolean.TRUE;
                }
                SessionEntry session = (SessionEntry) fragmentManager.sessions.get(Integer.valueOf(sessionId));
                // A stored status of 6 returns FALSE whatever the bundle says.
                if (session.info.status == 6) {
                    return Boolean.FALSE;
                }
                String key2 = "status";
                // The status key is built from the pack name in the bundle. The result is TRUE
                // when sameStatus rejects the stored and new status as the same, and FALSE when it
                // accepts them.
                int newStatus = bundle.getInt(AssetPackUtils.keyOrDefault(key2, SessionRegistry.packName(bundle)));
                return Boolean.valueOf(!AssetPackUtils.sameStatus(session.info.status, newStatus));
            case 13:
                // Names in the list with no matching session are simply absent from the returned
                // map.
                SessionRegistry fragmentManager2 = (SessionRegistry) this.target;
                List list = (List) this.payload;
                fragmentManager2.getClass();
                Map hashMap = new HashMap();
                for (SessionEntry candidate : (Collection<SessionEntry>) fragmentManager2.sessions.values()) {
                    String str = candidate.info.name;
                    if (list.contains(str)) {
                        SessionEntry current = (SessionEntry) hashMap.get(str);
                        // -1 is used when no session is held yet, so the first match with any
                        // non-negative sequence is stored.
                        int currentSequence = current == null ? -1 : current.sequence;
                        // Strict comparison keeps the higher sequence and, on a tie, the first one
                        // seen; for sequences 3 then 5 for one name, the session with 5 is
                        // returned.
                        if (currentSequence < candidate.sequence) {
                            hashMap.put(str, candidate);
                        }
                    }
                }
                return hashMap;
            default:
                // The result comes from the supplier in target, and the context from the
                // ContextProvider in payload.
                Object authToken = ((Supplier) this.target).resolve();
                Context context = ((ContextProvider) ((Supplier) this.payload)).getContext();
                Result result = (Result) authToken;
                // Both components are checked in the app's own package before the result is
                // published.
                PackageUtils.checkComponent(context.getPackageManager(), new ComponentName(context.getPackageName(), "com.google.android.play.core.assetpacks.AssetPackExtractionService"));
                PackageUtils.checkComponent(context.getPackageManager(), new ComponentName(context.getPackageName(), "com.google.android.play.core.assetpacks.ExtractionForegroundService"));
                AssetPackUtils.publish(result);
                return result;
        }
    }
}
