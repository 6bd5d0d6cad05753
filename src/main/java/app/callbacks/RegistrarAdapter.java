/*
 * Implements several Firebase and report-parsing interfaces in one class, with most entry points
 * choosing their behaviour by kind. Its jobs are: listing a registrar's components, extracting a
 * version string from the context, creating component instances, finishing anonymous sign-in,
 * parsing report JSON into files, threads or frames, mapping event-context cursor rows or encoding
 * crash reports, and a continuation that yields 403. The constructor's kind must suit the method
 * that will be called, because an unmatched kind falls into that method's default branch.
 */
package app.callbacks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.util.Base64;
import android.util.JsonReader;
import android.util.Log;


import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.database.DatabaseRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import components.ComponentLookup;
import components.InstanceFactory;
import components.RegistrarProcessor;
import encoding.JsonEncoder;
import eventstore.EventDao;
import platforminfo.VersionComponent;
import priorities.PriorityMapping;
import reportjson.ReportJson;
import reportmodel.CrashReport;
import reportmodel.ItemList;
import reportmodel.ReportFile;
import reportmodel.ThreadInfo;
import transport.EventContext;
import transport.EventContextImpl;
import transportapi.PayloadTransformer;

public final class RegistrarAdapter implements OnCompleteListener, EventDao.Operation,
    VersionComponent.Extractor, RegistrarProcessor, ReportJson.Parser, PayloadTransformer,
    Continuation, InstanceFactory {

  /**
   * The same value means different things in different methods: 2 selects target SDK in extract
   * but TransportRegistrar.a in create. process, onComplete and then ignore kind.
   */
  public final int kind;

  public RegistrarAdapter(final int kind) {
    this.kind = kind;
  }

  @Override
  public final List process(final ComponentRegistrar registrar) {
    return registrar.getComponents();
  }

  @Override
  public final String extract(final Context context) {

    int kindCurrent = this.kind;
    // The result starts as an empty string, so a null ApplicationInfo or a null installer package
    // name returns "" rather than null.
    String versionName = "";

    switch (kindCurrent) {
      case 2:
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo != null) {
          // The target SDK level is returned as text, so 33 becomes "33".
          versionName = String.valueOf(appInfo.targetSdkVersion);
        }
        break;
      default:
        // Every kind but 2 takes the installer package name of this app and returns the result of
        // FirebaseCommonRegistrar.a on it.
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installerPackageName != null) {
          versionName = FirebaseCommonRegistrar.a(installerPackageName);
        }
        break;
    }

    return versionName;
  }

  @Override
  public final Object create(final ComponentLookup container) {

    // Kinds 0 to 2 use fixed factories; every other kind, including negative ones, goes to
    // FirebaseMessagingRegistrar.a.
    switch (this.kind) {
      case 0:
        return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
      case 1:
        return DatabaseRegistrar.a(container);
      case 2:
        return TransportRegistrar.a(container);
      default:
        return FirebaseMessagingRegistrar.a(container);
    }

  }

  @Override
  public final void onComplete(final Task task) {

    Log.d("FIREBASE_AUTH_COMPLETE", "signInAnonymously:onComplete:" + task.isSuccessful());

    // On failure only a warning is logged and authSetup is left as it was. On success the same
    // setup runs as in AuthStateListener's signed-in branch, except onPostSetup.
    if (!task.isSuccessful()) {
      Exception exception = task.getException();
      Log.w("FIREBASE_AUTH_ERROR", "signInAnonymously", exception);
    } else {
      BaseActivity.authSetup = true;
      BaseActivity.initDatabase();
    }
  }

  @Override
  public final Object parse(final JsonReader reader) throws IOException {

    String missing;
    String filename = null;
    byte[] contents = null;

    switch (kind) {
      case 5:
        reader.beginObject();

        while (reader.hasNext()) {
          String name = reader.nextName();

          switch (name) {
            case "filename":
              filename = reader.nextString();
              if (filename == null) {
                throw new NullPointerException("Null filename");
              }
              break;
            case "contents":
              // The contents arrive as Base64 text and are decoded with flag 2 before being
              // stored.
              contents = Base64.decode(reader.nextString(), 2);
              if (contents == null) {
                throw new NullPointerException("Null contents");
              }
              break;
            default:
              // Unknown keys are skipped whole, nested values included, so extra fields do not
              // break parsing.
              reader.skipValue();
              break;
          }
        }
        reader.endObject();

        // Every absent field is named: with neither key present, the message is "Missing required
        // properties: filename contents".
        missing = "";
        if (filename == null) {
          missing = " filename";
        }
        if (contents == null) {
          missing = missing + " contents";
        }
        if (missing.isEmpty()) {
          return new ReportFile(filename, contents);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
      case 6:
        reader.beginObject();

        Integer importance = null;
        ItemList frames = null;

        while (reader.hasNext()) {
          String nameVar = reader.nextName();

          switch (nameVar) {
            case "name":
              // The thread name is stored in the filename local, so the missing-field check below
              // tests it under that variable.
              filename = reader.nextString();
              if (filename == null) {
                throw new NullPointerException("Null name");
              }
              break;
            case "importance":
              // Any present number, including 0, counts as set; only a missing key leaves
              // importance null.
              importance = reader.nextInt();
              break;
            case "frames":
              // Each array element is read by ReportJson.readFrame, the same reader the default
              // kind uses for a single frame. An empty array still counts as present frames.
              ArrayList frameList = new ArrayList();
              reader.beginArray();
              while (reader.hasNext()) {
                frameList.add(ReportJson.readFrame(reader));
              }
              reader.endArray();
              frames = new ItemList(frameList);
              break;
            default:
              reader.skipValue();
              break;
          }
        }
        reader.endObject();

        missing = "";
        if (filename == null) {
          missing = " name";
        }
        if (importance == null) {
          missing = missing + " importance";
        }
        if (frames == null) {
          missing = missing + " frames";
        }
        if (missing.isEmpty()) {
          return new ThreadInfo(filename, importance.intValue(), frames);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
      default:
        // Any kind other than 5 and 6 parses exactly one frame from the reader.
        return ReportJson.readFrame(reader);
    }
  }

  @Override
  public final Object apply(final Object input) {

    switch (kind) {
      case 1:
        Cursor cursor = (Cursor) input;
        ArrayList list = new ArrayList();
        // Each row becomes one context: column 1 is the backend name, column 2 the priority value
        // and column 3 the Base64 extras; column 0 is not read. A null extras column leaves extras
        // null rather than an empty array.
        while (cursor.moveToNext()) {
          EventContextImpl.Builder builder = EventContext.builder();
          builder.setBackendName(cursor.getString(1));
          builder.setPriority(PriorityMapping.fromValue(cursor.getInt(2)));
          String string = cursor.getString(3);
          builder.extras = string == null ? null : Base64.decode(string, 0);
          list.add(builder.build());
        }
        return list;
      default:
        // Serializes the report as UTF-8 JSON
        CrashReport report = (CrashReport) input;
        JsonEncoder encoder = ReportJson.ENCODER;
        StringWriter writer = new StringWriter();
        try {
          encoder.encode(report, writer);
        } catch (IOException e) {
        }
        // The text is encoded as UTF-8, so a character such as é takes two bytes.
        return writer.toString().getBytes(Charset.forName("UTF-8"));
    }
  }

  @Override
  public final Object then(final Task task) {
    // The task is ignored and the boxed Integer 403 is returned; MixedCallback kind 5 attaches
    // this as the continuation after its service bind.
    return 403;
  }
}
