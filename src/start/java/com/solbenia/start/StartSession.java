/*
 * Runs an Android app's screens inside Robolectric as a scripted session and prints a text
 * rendering of the screen after each step. The single JUnit method reads system properties to set
 * up the simulated device (clock, location, network). It launches the launcher activity, then
 * performs a list of finger and system actions. The code keeps its own task list of Screen entries
 * and drives each activity's lifecycle through its ActivityController. After every step, settle()
 * runs in 50 ms slices: it advances the main looper, draws a frame, answers permission requests,
 * fires WebView callbacks and opens or closes activities, until the time is spent and the app has
 * gone quiet. A PNG screenshot is written in a finally block, even when a step or the launch
 * throws.
 */
package com.solbenia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.AbsSpinner;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The device side of {@link Start}: run by Robolectric's runner (it is not a test and asserts nothing).
 * It plays the system (activity stack, permission dialog answered with Allow, location fixes, push delivery)
 * and the user's finger, and prints what the screen shows after each step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartSession.TaskShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartSession {

    /**
     * Loaded by name with Class.forName in the "push" action; if the class is absent, the
     * ClassNotFoundException is caught and printed by the action loop in run().
     */
    static final String MESSAGING_SERVICE = "com.solbenia.util.EarthquakeFirebaseMessagingService";
    /** Activities that called finishAffinity(): the task below them closes too. */
    static final Set<Activity> AFFINITY_FINISHED = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Records finishAffinity(), which Robolectric treats as a plain finish(). */
    @Implements(Activity.class)
    public static class TaskShadow extends ShadowActivity {
        /**
         * Injected by Robolectric: the activity this shadow stands for, used as the identity key
         * recorded below.
         */
        @RealObject private Activity self;

        @Implementation
        @Override
        protected void finishAffinity() {
            // Calls super first so the activity is already finishing when recorded;
            // followActivities() then sees isFinishing(), closes it and, finding it in the set,
            // closes the rest of the task.
            super.finishAffinity();
            AFFINITY_FINISHED.add(self);
        }
    }

    /** One activity of the task, top last. */
    private static final class Screen {
        /**
         * Robolectric's lifecycle driver; every pause, stop, restart, resume and destroy of this
         * screen goes through it.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * Starts true because startActivity() builds the screen with setup(), which ends in the
         * resumed state.
         */
        boolean resumed = true;
        /**
         * Kept so close() and followActivities() call stop() and restart() only once per
         * transition.
         */
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    /**
     * Holds only activities of this app's package, bottom first; intents aimed elsewhere are
     * printed and never added. An empty list means the app is closed.
     */
    private final List<Screen> task = new ArrayList<>();
    /**
     * Keyed by the identity of the PermissionsRequest object: getLastRequestedPermission() keeps
     * returning the same request on every poll, so without this map the same dialog would be
     * answered in each settle slice.
     */
    private final Map<Object, Boolean> answeredRequests = new IdentityHashMap<>();
    /** The page each WebView has loaded. */
    private final Map<View, String> loadedPages = new IdentityHashMap<>();
    private Application app;
    private String pkg;
    /**
     * Template fix built from start.location; it stays null when the property is unset or "off",
     * and deliverFix() then does nothing.
     */
    private Location fix;
    /**
     * Number of toasts already printed, so show() reports a toast only in the step that raised the
     * count.
     */
    private int toastsSeen;
    /**
     * Reused between drawFrame() calls and replaced only when the decor view's size changes.
     */
    private Bitmap frame;

    @Test
    public void run() throws Exception {
        // Runs once as the single test: device setup first, then launch, then each scripted
        // action, with a screen dump after each one.
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // Robolectric's clock starts at 1970: set the device clock to the wall clock, as a phone has it.
        SystemClock.setCurrentTimeMillis(Long.getLong("start.now", System.currentTimeMillis()));
        // Expected form is "off" or "LAT,LNG"; an unset or empty property leaves Robolectric's
        // location defaults untouched.
        String where = System.getProperty("start.location");
        if (where != null && !where.isEmpty()) {
            // "off": location services off, neither provider on; otherwise both give the fix LAT,LNG.
            boolean on = !"off".equals(where);
            ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
            locations.setLocationEnabled(on);
            locations.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
            locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
            if (on) {
                // Splits on the first comma-separated fields and trims each, so "48.2, 16.37"
                // gives latitude 48.2 and longitude 16.37. Both numbers must be present, and this
                // runs before the try block, so a parse error here ends the run before launch and
                // before any screenshot.
                String[] latLng = where.split(",");
                fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(latLng[0].trim()));
                fix.setLongitude(Double.parseDouble(latLng[1].trim()));
                fix.setAccuracy(10f);
                // Delivered before launch so both providers already have a last known location
                // when the app first asks.
                deliverFix();
            }
        }
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        if (Boolean.getBoolean("start.offline")) {
            // No network: the device has no active (connected) network.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // Step 0 is the launch; each scripted action takes the next number, shown in the "=== [n]"
        // header lines.
        int step = 0;
        try {
            launch();
            settle(Duration.ofMillis(500));
            show(step++, "launch");
            String actions = System.getProperty("start.actions", "");
            // Actions are separated by the U+001F unit-separator character, so an action may
            // itself hold commas, colons, semicolons and equals signs. An empty property yields no
            // actions.
            for (String action : actions.isEmpty() ? new String[0] : actions.split("\u001f")) {
                System.out.println("> " + action);
                // Each action fails on its own: the error is printed and the loop goes on, and
                // show() still prints the screen for the failed step.
                try {
                    perform(action);
                    settle(Duration.ofMillis(500));
                } catch (Throwable e) {
                    System.out.println("! " + action + " failed: " + e);
                    // Follows the cause chain and stops when a throwable is its own cause, so a
                    // self-referencing cause does not loop forever.
                    for (Throwable c = e; c != null; c = c.getCause() == c ? null : c.getCause()) {
                        if (c != e) {
                            System.out.println("  caused by " + c);
                        }
                        // Prints frames only until the first frame in this package. The app's and
                        // framework's frames stay, and this class's and the test runner's frames
                        // beneath them are dropped.
                        for (StackTraceElement frame : c.getStackTrace()) {
                            if (frame.getClassName().startsWith("com.solbenia.start")) {
                                break;
                            }
                            System.out.println("    at " + frame);
                        }
                    }
                }
                show(step++, action);
            }
        } finally {
            // Written whether the run ends normally or by an exception, so the last screen is
            // always captured; screenshot() catches its own errors, so it cannot replace the run's
            // exception.
            screenshot(new File(System.getProperty("start.screenshot", "target/screen.png")));
        }
    }

    // ---- the system: activity stack, permission answers, location fixes ----

    /** The launcher opens the manifest's launcher activity in a new task, or brings the app's open task to the front. */
    private void launch() throws Exception {
        // A repeated "launch" action with the task still open changes nothing, as a launcher tap
        // brings an existing task forward rather than starting a new one.
        if (!task.isEmpty()) {
            System.out.println("  (the app is open already: its screen comes to the front)");
            return;
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        // Only CLEAR_TASK and CLEAR_TOP get special treatment in startActivity(); NEW_TASK just
        // travels with the intent the launched activity sees.
        startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Null once the task is empty, which callers read as "no screen is open".
     */
    private Activity top() {
        return task.isEmpty() ? null : task.get(task.size() - 1).controller.get();
    }

    private void startActivity(Intent intent) throws Exception {
        // Permission requests start no activity here; the request is found on the activity's
        // shadow and answered by answerPermissions() in the next settle slice.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the system's permission dialog: answered by answerPermissions()
        }
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved through the package manager and kept only when it lands
        // on one of this app's activities.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && pkg.equals(info.activityInfo.packageName)) {
                component = new ComponentName(pkg, info.activityInfo.name);
            }
        }
        // Anything leaving the app (browser, dialer, share sheet) is printed instead of started.
        // For a chooser, the wrapped EXTRA_INTENT is printed, so a share shows the shared intent
        // and its text rather than the chooser itself.
        if (component == null || !pkg.equals(component.getPackageName())) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            Intent shown = inner != null ? inner : intent;
            System.out.println("  (leaves the app) " + shown + (shown.getData() == null ? "" : " data=" + shown.getData()) + textExtras(shown));
            return;
        }
        // CLEAR_TASK closes every screen. CLEAR_TOP closes from the first screen of the same class
        // upward, that screen included, and a fresh instance is then built. For example, with
        // [Main, Detail, Settings] and CLEAR_TOP for Main, all three close and the task becomes
        // [Main] again.
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            closeFrom(0);
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < task.size(); i++) {
                if (task.get(i).controller.get().getClass().getName().equals(component.getClassName())) {
                    closeFrom(i);
                    break;
                }
            }
        }
        // Taken after any clearing, so the screen paused here is the one really left underneath;
        // it is paused before the new screen is created, as Android pauses the old activity before
        // the new one resumes.
        Screen below = task.isEmpty() ? null : task.get(task.size() - 1);
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent.setComponent(component));
        task.add(new Screen(controller));
        // Only the first screen of the task is its root; activities use this, for example, to
        // decide what back does.
        shadowOf(controller.get()).setIsTaskRoot(task.size() == 1);
        // Runs create, start, post-create, resume and makes the window visible, which is why
        // Screen.resumed starts true.
        controller.setup();
        // Stops the previous top only after the new screen is visible, and only if it is still in
        // the task and not already stopped.
        if (below != null && !below.stopped && task.contains(below)) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    private void closeFrom(int index) {
        // Closes from the top down to the given index inclusive, so the highest screen is
        // destroyed first; closeFrom(0) empties the task.
        while (task.size() > index) {
            close(task.remove(task.size() - 1));
        }
    }

    private static void close(Screen screen) {
        // Pause and stop run only when the screen has not already passed them, so each lifecycle
        // callback runs once before destroy.
        if (screen.resumed) {
            screen.controller.pause();
        }
        if (!screen.stopped) {
            screen.controller.stop();
        }
        screen.controller.destroy();
    }

    /** Opens started activities, closes finished ones, brings the new top back; true when anything changed. */
    private boolean followActivities() throws Exception {
        boolean changed = false;
        Intent next;
        // Drains every activity intent the app started since the last poll, in order, so several
        // started in one slice all open in turn.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            startActivity(next);
            changed = true;
        }
        // Scans from the top down. The size check is needed because a finishAffinity() entry calls
        // closeFrom(0), which can empty the list while the loop still holds a larger index.
        for (int i = task.size() - 1; i >= 0; i--) {
            if (i < task.size() && task.get(i).controller.get().isFinishing()) {
                Screen finished = task.remove(i);
                close(finished);
                // Removal from the identity set both detects and forgets the finishAffinity()
                // call, so an activity triggers the task close at most once.
                if (AFFINITY_FINISHED.remove(finished.controller.get())) {
                    closeFrom(0);
                }
                changed = true;
            }
        }
        if (changed && task.isEmpty()) {
            System.out.println("  (the app closed)");
        } else if (!task.isEmpty() && !task.get(task.size() - 1).resumed) {
            Screen screen = task.get(task.size() - 1);
            if (screen.stopped) {
                screen.controller.restart();
                screen.stopped = false;
            }
            screen.controller.resume();
            screen.resumed = true;
            changed = true;
        }
        return changed;
    }

    /** A permission dialog is answered as a user pressing Allow would. */
    private boolean answerPermissions() {
        // Works on a copy of the task list, and looks at every screen rather than just the top,
        // since any screen may hold a pending request.
        boolean answered = false;
        for (Screen screen : new ArrayList<>(task)) {
            Activity activity = screen.controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // IdentityHashMap.put returns null only the first time this request object is seen, so
            // each request is answered exactly once.
            if (request != null && answeredRequests.put(request, true) == null) {
                System.out.println("  (permission dialog: Allow " + String.join(", ", request.requestedPermissions) + ")");
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // A fresh int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED,
                // so every requested permission is reported as granted, matching grantPermissions
                // just above.
                int[] results = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                // Delivers the fix again right after the grant, so location requests the app makes
                // in its result callback see a location.
                deliverFix();
                answered = true;
            }
        }
        return answered;
    }

    private void deliverFix() {
        if (fix == null) {
            return;
        }
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The same fix is sent through both the GPS and network providers, so the app gets a
        // location whichever provider it listens to.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(fix);
            location.setProvider(provider);
            // Stamped with the current wall time and elapsed realtime so code that discards old
            // fixes by age treats each delivery as fresh.
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            locations.simulateLocation(location);
        }
    }

    /** Lets the main looper (and the app's background work) run for about the given device time. */
    private void settle(Duration time) throws Exception {
        // Runs for at least the given time, then keeps going until three consecutive slices change
        // nothing. It breaks out once more than 30 s of slices have passed. For example, with 500
        // ms the slices run at 0 to 450 ms; a change in the 450 ms slice resets the count, so
        // slices at 500, 550 and 600 ms also run, 13 in all.
        int quiet = 0;
        for (long spent = 0; spent < time.toMillis() || quiet < 3; spent += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawFrame();
            // Uses the non-short-circuit | so permission answers, page loads and activity changes
            // are all processed in every slice, even when an earlier one already reported a
            // change.
            boolean changed = answerPermissions() | loadPages() | followActivities();
            quiet = changed ? 0 : quiet + 1;
            // idleFor only moves the device clock, so the real 20 ms pause gives threads outside
            // the main looper wall time to finish work they post back to it.
            Thread.sleep(20);
            if (spent > 30_000) {
                break;
            }
        }
    }

    /** A WebView's page loads as the device's WebView would load it: the client hears it start and finish. */
    private boolean loadPages() {
        // Looks only at WebViews in the top activity's window; hidden ones are included because
        // collect(), unlike search(), ignores visibility.
        Activity activity = top();
        List<View> webViews = new ArrayList<>();
        collect(activity == null ? null : activity.getWindow().getDecorView(), v -> v instanceof WebView, webViews);
        boolean loaded = false;
        for (View view : webViews) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            // put returns the previously recorded URL, so the client callbacks fire only when a
            // WebView's last loaded URL changes; loading the same URL again is not reported.
            if (url != null && !url.equals(loadedPages.put(view, url))) {
                WebViewClient client = shadowOf((WebView) view).getWebViewClient();
                if (client != null) {
                    client.onPageStarted((WebView) view, url, null);
                    client.onPageFinished((WebView) view, url);
                }
                loaded = true;
            }
        }
        return loaded;
    }

    private static void collect(View view, Predicate<View> match, List<View> into) {
        // Depth-first collection of every matching view under the root, shown or not; a null root
        // (no open screen) collects nothing.
        if (view == null) {
            return;
        }
        if (match.test(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), match, into);
            }
        }
    }

    /**
     * Draws the screen once, as the display would each frame: drag animations (the drawer's slide) and view animations
     * (the refresh spinner's) advance while drawing, the latter by the frame's drawing time.
     */
    private void drawFrame() throws ReflectiveOperationException {
        // Only draws once the decor view has been laid out (width above zero).
        Activity activity = top();
        View decor = activity == null ? null : activity.getWindow().getDecorView();
        if (decor != null && decor.getWidth() > 0) {
            // Reflection into the hidden View.mAttachInfo sets its drawing time to the looper
            // clock's uptime, so animations timed by drawing time advance in step with idleFor
            // rather than standing still.
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(decor);
            if (info != null) {
                Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                drawingTime.setLong(info, SystemClock.uptimeMillis());
            }
            // A whole screen's canvas: views off a smaller one's clip are skipped, and their animations with them.
            if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
                frame = Bitmap.createBitmap(decor.getWidth(), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            }
            decor.draw(new Canvas(frame));
        }
    }

    // ---- the finger ----

    private void perform(String action) throws Exception {
        // Splits "verb:name=value" at the first colon and then the first equals sign only, so the
        // value may hold more of either. For example, "type:email=a=b" gives verb "type", name
        // "email" and value "a=b", while "tap:@Sign in" gives arg "@Sign in" with no name or value
        // split.
        int colon = action.indexOf(':');
        String verb = colon < 0 ? action : action.substring(0, colon);
        String arg = colon < 0 ? "" : action.substring(colon + 1);
        int eq = arg.indexOf('=');
        String name = eq < 0 ? arg : arg.substring(0, eq);
        String value = eq < 0 ? "" : arg.substring(eq + 1);
        Activity activity = top();
        // These four verbs work on the system rather than a screen, so they may run while the app
        // is closed.
        if (activity == null && !List.of("push", "wait", "notification", "launch").contains(verb)) {
            throw new IllegalStateException("no screen is open");
        }
        switch (verb) {
            case "launch" -> launch();
            case "tap" -> tap(arg);
            case "pull" -> {
                // A finger drags down the view from near its top, over more than half its height, and lifts.
                View view = find(arg);
                // The finger runs down the middle from 10% of the view's height in twelve steps of
                // 5%, ending at 70%. For a 1000 px tall view the points are y = 100, 150, ... 700.
                float x = view.getWidth() / 2f;
                float top = view.getHeight() * 0.1f;
                float[][] path = new float[13][];
                for (int i = 0; i < path.length; i++) {
                    path[i] = new float[] {x, top + i * view.getHeight() * 0.05f};
                }
                touch(view, path);
            }
            case "up" -> {
                // The toolbar's navigation button (up arrow or drawer toggle) shows the toolbar's navigation icon.
                View button = search(activity.getWindow().getDecorView(), v -> v instanceof ImageButton b
                        && b.getDrawable() != null && b.getDrawable() == invoke(v.getParent(), "getNavigationIcon"));
                // The match compares drawables by identity with the parent's getNavigationIcon(),
                // called by reflection; when none matches, the Up press is sent as the home
                // options item instead.
                if (button != null) {
                    button.performClick();
                } else {
                    shadowOf(activity).clickMenuItem(android.R.id.home);
                }
            }
            case "back" -> {
                // A dialog in front takes back before its activity does.
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    activity.onBackPressed();
                    if (shadowOf(activity).isTaskMovedToBack()) {
                        System.out.println("  (the app went to the background)");
                    }
                }
            }
            case "row" -> {
                // "row:3" uses the first shown list on screen, "row:ID=3" the list with that id.
                // In both forms the number is parsed from the part after the name.
                View list = eq < 0 ? inRoots(v -> isList(v) && onScreen(v)) : find(name);
                if (list == null) {
                    throw new IllegalArgumentException("no list on the screen");
                }
                int position = Integer.parseInt(eq < 0 ? arg : value);
                ViewGroup rows = (ViewGroup) list;
                // For an AbsListView the number is an adapter position, turned into a child index
                // by subtracting the first visible position: position 12 with 10 first visible is
                // child 2. For other lists, such as a RecyclerView, the number is used as the
                // child index directly.
                click(rows.getChildAt(position - (list instanceof AbsListView ? ((AbsListView) list).getFirstVisiblePosition() : 0)));
            }
            case "type" -> {
                // Text is set directly after focusing, without key events, so text watchers see a
                // single change to the full value.
                TextView field = (TextView) find(name);
                field.requestFocus();
                field.setText(value);
            }
            case "seek" -> {
                // The value is in stars for a RatingBar and in raw progress otherwise; with a
                // maximum of 10 and 5 stars, "3.5" becomes round(3.5 × 10 / 5) = 7.
                AbsSeekBar bar = (AbsSeekBar) find(name);
                // A rating bar's value is a rating (stars): its progress is that share of its maximum.
                int progress = bar instanceof RatingBar rating
                        ? Math.round(Float.parseFloat(value) * rating.getMax() / rating.getNumStars())
                        : Integer.parseInt(value);
                // A drag: start tracking, move to the value as the user does (fromUser), stop tracking.
                call(AbsSeekBar.class, bar, "onStartTrackingTouch");
                // ProgressBar's hidden setProgressInternal is called with fromUser true and
                // animate false, so the change listener reports a user change and the value is set
                // at once.
                Method move = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
                move.setAccessible(true);
                move.invoke(bar, progress, true, false);
                call(AbsSeekBar.class, bar, "onStopTrackingTouch");
            }
            // The position is an adapter index; whether selection listeners fire depends on the
            // spinner's own handling.
            case "select" -> ((AbsSpinner) find(name)).setSelection(Integer.parseInt(value));
            case "wait" -> {
                // The argument is seconds and may be fractional, defaulting to 1: "2.5" idles the
                // main looper 2500 ms. A fresh fix then follows, and the usual settle() runs after
                // the action as well.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (1000 * Double.parseDouble(arg.isEmpty() ? "1" : arg))));
                deliverFix();
            }
            case "notification" -> {
                NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                // The argument indexes the array of active notifications, defaulting to the first.
                // The content PendingIntent is sent, and any activity it starts is picked up by
                // followActivities() in the next settle.
                StatusBarNotification posted = manager.getActiveNotifications()[arg.isEmpty() ? 0 : Integer.parseInt(arg)];
                posted.getNotification().contentIntent.send();
                // Auto-cancel is applied here because the notification is opened by sending its
                // intent, not through a system tap that would remove it.
                if ((posted.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(posted.getTag(), posted.getId());
                }
            }
            case "push" -> {
                // The action string "k=v;k2=v2" becomes string extras on a messaging-event intent.
                // Fields with no '=' or with nothing before it are skipped; keys are trimmed,
                // values kept as written.
                Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(pkg);
                for (String field : arg.split(";")) {
                    int at = field.indexOf('=');
                    if (at > 0) {
                        message.putExtra(field.substring(0, at).trim(), field.substring(at + 1));
                    }
                }
                Class<? extends Service> type = Class.forName(MESSAGING_SERVICE).asSubclass(Service.class);
                // The service is created and given one start command with flags 0 and start id 1,
                // and is not destroyed afterward.
                Robolectric.buildService(type, message).create().startCommand(0, 1);
            }
            default -> throw new IllegalArgumentException("unknown action " + action);
        }
    }

    private static void call(Class<?> owner, Object target, String method) throws Exception {
        // getDeclaredMethod finds only a no-argument method declared on the owner class itself,
        // which is why callers name AbsSeekBar explicitly.
        Method m = owner.getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(target);
    }

    /**
     * Taps a view by id name or by its text (@Text); otherwise the toolbar, drawer or options menu item.
     * ID@X,Y taps that point of the view (pixels, or X%,Y% of its size); a text that holds a link is tapped on the link.
     */
    private void tap(String what) throws Exception {
        // Text taps start with '@' and match a TextView's trimmed text, ignoring case. Otherwise
        // everything before '@' is an id name, resolved by idOf, which throws when the name is
        // unknown.
        boolean byText = what.startsWith("@");
        int at = byText ? -1 : what.indexOf('@');
        String label = byText ? what.substring(1) : null;
        int id = byText ? 0 : idOf(at < 0 ? what : what.substring(0, at));
        View view = inRoots(v -> byText ? v instanceof TextView t && label.equalsIgnoreCase(t.getText().toString().trim())
                : v.getId() == id);
        // With a point given, the view's own clickability is irrelevant: the touch goes to
        // whatever view lies under that point.
        if (view != null && at >= 0) {
            String[] xy = what.substring(at + 1).split(",");
            float x = coordinate(xy[0], view.getWidth());
            float y = coordinate(xy[1], view.getHeight());
            touch(view, new float[][] {{x, y}});
            return;
        }
        if (view instanceof TextView text && text.getText() instanceof Spanned spanned
                && spanned.getSpans(0, spanned.length(), ClickableSpan.class).length > 0 && text.getLayout() != null) {
            // The finger lands on the middle of the first link.
            ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
            // Aims at the middle character of the first link. A link over offsets 10 to 20 puts
            // the finger on offset 15, its x from the layout's horizontal position and its y at
            // the middle of that line, both shifted by padding and scroll into the view's pixels.
            int middle = (spanned.getSpanStart(link) + spanned.getSpanEnd(link)) / 2;
            Layout layout = text.getLayout();
            int line = layout.getLineForOffset(middle);
            touch(view, new float[][] {{layout.getPrimaryHorizontal(middle) + text.getTotalPaddingLeft() - text.getScrollX(),
                    (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop() - text.getScrollY()}});
            return;
        }
        if (view != null) {
            click(view);
            return;
        }
        // Toolbar and navigation-view menus are searched even when off screen (onScreenOnly
        // false), so a closed drawer's items can still be tapped.
        for (Menu menu : menus(top().getWindow().getDecorView(), new ArrayList<>(), false)) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (byText ? label.equalsIgnoreCase(String.valueOf(item.getTitle())) : item.getItemId() == id) {
                    menu.performIdentifierAction(item.getItemId(), 0);
                    return;
                }
            }
        }
        // As a last resort an id is tried as an options-menu item; a text tap has no such fallback
        // and fails here.
        if (byText || !shadowOf(top()).clickMenuItem(id)) {
            throw new IllegalArgumentException("nothing to tap for " + what);
        }
    }

    /** "120" pixels, or "25%" of the size. */
    private static float coordinate(String text, int size) {
        // "25%" of a 200 px size gives 50; "120" gives 120 pixels as written.
        text = text.trim();
        return text.endsWith("%") ? size * Float.parseFloat(text.substring(0, text.length() - 1)) / 100f : Float.parseFloat(text);
    }

    /**
     * A finger goes down at the first point (in the view's pixels), moves through the others and lifts at the last;
     * the window hands the events on as it does a touch screen's, to whatever view is there.
     */
    private void touch(View view, float[][] path) throws ReflectiveOperationException {
        // The view's window position turns the path's view-relative points into window
        // coordinates, since events go to the root view.
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        long down = SystemClock.uptimeMillis();
        // One more event than points is sent: DOWN at the first point, MOVE for each later one,
        // and UP repeating the last point. A single-point tap is DOWN at time t and UP at t + 16
        // ms; each event is 16 ms after the previous one.
        for (int i = 0; i <= path.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] point = path[Math.min(i, path.length - 1)];
            MotionEvent event = MotionEvent.obtain(down, down + 16L * i, action, origin[0] + point[0], origin[1] + point[1], 0);
            // Dispatching from the root lets parents intercept and hit-testing pick the target as
            // on a device, so gestures reach swipe-refresh layouts and drawers.
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            // The display draws a frame after each event (animations the event starts begin with it).
            drawFrame();
        }
    }

    /** A finger lands on the view: the list row, or the nearest clickable view, takes the tap (a disabled one ignores it). */
    private static void click(View view) {
        // Walks up from the view: a view inside an AbsListView becomes an item click at its
        // position, a clickable but disabled view ends the tap, and the first enabled clickable
        // view is clicked.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AbsListView list) {
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() && !v.isEnabled()) {
                System.out.println("  (the view is disabled: nothing happens)");
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        // Only reached when nothing above was clickable; then the first shown clickable descendant
        // gets the click, or the view itself if there is none.
        View inner = search(view, View::isClickable);
        (inner != null ? inner : view).performClick();
    }

    private int idOf(String name) {
        // The app's own ids are tried first, then the platform's, so names like "list" or "home"
        // resolve to android:id entries when the app defines no such id.
        int id = app.getResources().getIdentifier(name, "id", pkg);
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + name);
        }
        return id;
    }

    private View find(String name) {
        int id = idOf(name);
        // Searches the front dialog first and then the activity, so when both hold the same id the
        // dialog's view wins.
        View view = inRoots(v -> v.getId() == id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on the screen");
        }
        return view;
    }

    /** The first shown view that matches, in the open dialog's window first (it is in front), then the activity's. */
    private View inRoots(Predicate<View> match) {
        Dialog dialog = topDialog();
        View found = dialog == null ? null : search(dialog.getWindow().getDecorView(), match);
        // The activity window is searched only when the dialog gives no match and a screen is
        // open.
        return found != null || top() == null ? found : search(top().getWindow().getDecorView(), match);
    }

    private static View search(View view, Predicate<View> match) {
        // A view that is not shown hides its whole subtree, so search() finds only views the user
        // could see, depth-first, first match wins.
        if (!view.isShown()) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = search(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog in front: showing, and not left behind by a closed screen. */
    private Dialog topDialog() {
        // Checks the most recently shown dialog first.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            // Unwraps ContextWrappers such as a themed context until an Activity or a plain
            // context is reached.
            while (owner instanceof ContextWrapper wrapper && !(owner instanceof Activity)) {
                owner = wrapper.getBaseContext();
            }
            // A dialog whose owner is an activity counts only if that activity is the current top;
            // one built on a non-activity context is always eligible while showing.
            if (shown.get(i).isShowing() && (!(owner instanceof Activity) || owner == top())) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static boolean isList(View view) {
        // Matched by class name along the superclass chain, so RecyclerView lists are recognized
        // without this code depending on that library's classes.
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
            if (c == AbsListView.class || c.getName().equals("androidx.recyclerview.widget.RecyclerView")) {
                return true;
            }
        }
        return false;
    }

    private static Object invoke(Object target, String method) {
        try {
            // Only public methods, found through getMethod, are reachable; any reflection or
            // runtime failure returns null, so callers treat "no such method" and "returned null"
            // alike.
            return target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** Menus held by toolbars and navigation views (an ActionMenuView repeats its toolbar's menu). */
    private static List<Menu> menus(View view, List<Menu> into, boolean onScreenOnly) {
        // The boolean selects between show(), which lists only menus on screen, and tap(), which
        // also searches off-screen ones.
        if (!view.isShown() || (onScreenOnly && !onScreen(view))) {
            return into;
        }
        // ActionMenuView is skipped because it holds the same menu as its toolbar, which would
        // otherwise be listed twice.
        if (!view.getClass().getName().endsWith("ActionMenuView") && invoke(view, "getMenu") instanceof Menu menu) {
            into.add(menu);
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                menus(group.getChildAt(i), into, onScreenOnly);
            }
        }
        return into;
    }

    // ---- what the screen shows ----

    private static boolean onScreen(View view) {
        // A view with zero width, not yet laid out, counts as on screen; otherwise some part of it
        // must be visible in the window.
        return view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect());
    }

    private String idName(View view) {
        try {
            // Ids that are not named resources, such as ones generated at runtime, make
            // getResourceEntryName throw, giving null and thus no tag.
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Prints, in order: the header, the activity's visible view tree, its on-screen menus, the
     * front dialog's tree, a newly shown toast and every active notification's title and text.
     */
    private void show(int step, String after) {
        Activity activity = top();
        System.out.println("=== [" + step + "] after " + after + ": "
                + (activity == null ? "no screen (the app is closed)" : activity.getClass().getSimpleName()) + " ===");
        if (activity != null) {
            View decor = activity.getWindow().getDecorView();
            walk(decor, "  ");
            for (Menu menu : menus(decor, new ArrayList<>(), true)) {
                StringBuilder items = new StringBuilder();
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item.isVisible()) {
                        // Only visible items are listed, each as its id name (or number) and
                        // title.
                        items.append(items.length() == 0 ? "" : ", ").append('[').append(idNameOf(item.getItemId()))
                                .append("] ").append(item.getTitle());
                    }
                }
                System.out.println("  menu: " + items);
            }
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("  dialog:");
            walk(dialog.getWindow().getDecorView(), "    ");
        }
        // When several toasts appeared in one step, only the latest one's text is printed, though
        // the counter absorbs them all.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private String idNameOf(int id) {
        try {
            // Falls back to the numeric id when the menu item's id is not a named resource.
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    private void walk(View view, String indent) {
        // Invisible or off-screen views and their subtrees are left out of the dump.
        if (view.getVisibility() != View.VISIBLE || !onScreen(view)) {
            return;
        }
        String id = idName(view);
        String tag = id == null ? "" : "[" + id + "] ";
        // A spinner is printed as one line with its selected position and the texts of its shown
        // children, and is not walked further.
        if (view instanceof AbsSpinner spinner) {
            System.out.println(indent + tag + "selected " + spinner.getSelectedItemPosition() + ": " + texts(view, new StringBuilder()));
            return;
        }
        if (view instanceof TextView text) {
            String shown = text.getText().toString().trim();
            if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) {
                shown = "(hint: " + text.getHint() + ")";
            }
            if (view instanceof CompoundButton button) {
                shown = (button.isChecked() ? "[x] " : "[ ] ") + shown;
            }
            if (view.isClickable() && !view.isEnabled()) {
                shown += " (disabled)";
            }
            // A TextView with neither text nor id produces no line, which keeps layout-only views
            // out of the dump.
            if (!shown.isEmpty() || !tag.isEmpty()) {
                System.out.println(indent + tag + shown.replace('\n', ' '));
            }
        } else if (view instanceof WebView web) {
            page(web, indent, tag);
        } else if (view instanceof RatingBar bar) {
            System.out.println(indent + tag + "rating " + bar.getRating() + " of " + bar.getNumStars() + " stars");
        } else if (view instanceof SeekBar bar) {
            System.out.println(indent + tag + "seek " + bar.getProgress() + " of " + bar.getMax());
        } else if (!tag.isEmpty() && view.isClickable() && !(view instanceof ViewGroup)) {
            System.out.println(indent + tag + "(button" + (view.getContentDescription() == null ? "" : ": " + view.getContentDescription()) + ")");
        }
        if (view instanceof ViewGroup group) {
            boolean list = isList(view);
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Each visible child of a list is printed as one "row i" line of its joined texts;
                // i is the child index within the list view, not the adapter position.
                if (list && child.getVisibility() == View.VISIBLE) {
                    System.out.println(indent + "row " + i + ": " + texts(child, new StringBuilder()));
                } else if (!list) {
                    walk(child, indent);
                }
            }
        }
    }

    /** The page a WebView has loaded: its address, and its text when it is one of the app's own assets. */
    private void page(WebView web, String indent, String tag) {
        String url = shadowOf(web).getLastLoadedUrl();
        System.out.println(indent + tag + "page " + url);
        String assets = "file:///android_asset/";
        if (url == null || !url.startsWith(assets)) {
            return;
        }
        // The regex drops head, style and script elements, case-insensitive and across lines,
        // matching each closing tag to its opening name. Html.fromHtml then turns the rest into
        // plain text, and blank lines are not printed.
        try (java.io.InputStream in = app.getAssets().open(url.substring(assets.length()))) {
            // The page's head (title, style, scripts) is not shown text.
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)
                    .replaceAll("(?is)<(head|style|script)\\b.*?</\\1>", "");
            for (String line : Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString().split("\n")) {
                if (!line.trim().isEmpty()) {
                    System.out.println(indent + "  " + line.trim());
                }
            }
        } catch (java.io.IOException e) {
            System.out.println(indent + "  (the page cannot be read: " + e + ")");
        }
    }

    private static String texts(View view, StringBuilder into) {
        // Collects the trimmed texts of a subtree depth-first, joined by " | ". Invisible views
        // are skipped but, unlike walk(), off-screen ones are included.
        if (view.getVisibility() != View.VISIBLE) {
            return into.toString();
        }
        if (view instanceof TextView text && text.getText().length() > 0) {
            into.append(into.length() == 0 ? "" : " | ").append(text.getText().toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), into);
            }
        }
        return into.toString();
    }

    private static String textExtras(Intent intent) {
        // Adds the EXTRA_TEXT of an outgoing intent, such as shared text, to its printed line.
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        return text == null ? "" : " text=\"" + text + "\"";
    }

    /** Draws the current screen (and an open dialog over it) into a PNG, with Robolectric's native graphics. */
    private void screenshot(File file) {
        // Draws into a fresh bitmap rather than the reused frame. With a dialog in front, the
        // screen is darkened with a semi-transparent black layer and the dialog's window is drawn
        // centered over it.
        Activity activity = top();
        if (activity == null) {
            System.out.println("(no screen to capture)");
            return;
        }
        try {
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            Dialog dialog = topDialog();
            if (dialog != null) {
                View window = dialog.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            // getAbsoluteFile gives a bare file name a parent directory, which is created if
            // missing before the PNG is written.
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } catch (Exception e) {
            System.out.println("! screenshot failed: " + e);
        }
    }
}
