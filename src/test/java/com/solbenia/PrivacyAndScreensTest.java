/*
 * Drives the consent screen, the privacy page, the navigation drawer and the usage events through
 * Robolectric activities. Each test then checks what the app left behind: stored settings, the
 * JSON tree read from DatabaseServer, started intents and logged events. setUp resets the app with
 * an empty tree before every test, so records written in one test never reach another. Small
 * helpers turn the next started intent into its activity class, bring the privacy page to its
 * finished state and fire drawer items. Tests that need a consenting user either click Accept
 * first or call HomeListTest.acceptedUser before starting Home.
 */
package com.solbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseServer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solbenia.activity.About;
import com.solbenia.activity.AuthorApps;
import com.solbenia.activity.Disclaimer;
import com.solbenia.activity.FirstUse;
import com.solbenia.activity.Home;
import com.solbenia.activity.PrivacyPolicy;
import com.solbenia.activity.Settings;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.storage.SettingsStore;

/** The privacy gate (jobs 1-3), the privacy screen's data deletion (10), the drawer screens (11), analytics (16). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets with the empty tree "{}", so nodes such as privacyConsent exist only if the
        // test's own clicks write them.
        HomeListTest.resetApp("{}");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Parses the server's current contents afresh on each call, so a read made after a click sees
     * whatever that click wrote.
     */
    private static JSONObject tree() throws Exception {
        return new JSONObject(DatabaseServer.toJson());
    }

    /**
     * Pops the next intent the application recorded as started, so consecutive calls walk through
     * the starts in order; null once none is left.
     */
    private Class<?> nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    /**
     * Resolves the intent's explicit component to a class so tests can compare it with Home.class
     * and the like. An implicit intent with no component gives null. An unknown class name fails
     * the test through AssertionError rather than a checked exception.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void newUserIsSentToFirstUseAndAcceptingRecordsConsentAndOpensHome() throws Exception {
        // Offline the anonymous sign-in fails and Accept stays disabled.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the device can go back online for the second half of the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network, so the anonymous sign-in that enables Accept cannot succeed.
        shadowOf(cm).setActiveNetworkInfo(null);
        FirstUse offline = Robolectric.buildActivity(FirstUse.class).setup().get();
        HomeListTest.idle();
        assertFalse(offline.findViewById(R.id.accept_button).isEnabled());
        // The saved network is restored before the second FirstUse, whose Accept must become
        // enabled.
        shadowOf(cm).setActiveNetworkInfo(network);

        // Home started with no recorded consent hands over to FirstUse, the first activity
        // nextStarted returns.
        Robolectric.buildActivity(Home.class).setup();
        assertEquals(FirstUse.class, nextStarted());
        FirstUse firstUse = Robolectric.buildActivity(FirstUse.class).setup().get();
        // Idling lets the sign-in finish, which is what enables Accept.
        HomeListTest.idle();
        View accept = firstUse.findViewById(R.id.accept_button);
        assertTrue(accept.isEnabled());

        accept.performClick();
        SettingsStore settings = SettingsStore.getInstance();
        assertTrue(settings.isPrivacyPolicyAccepted());
        assertFalse(settings.isFirstRun());
        assertEquals(SettingsStore.DISABLED, settings.getDistance());
        // The consent record is keyed by this stored uuid, and the same value is written into the
        // record's id field.
        String uuid = settings.preferences.getString("uuid", null);
        JSONObject record = tree().getJSONObject("privacyConsent").getJSONObject(uuid);
        assertEquals(uuid, record.getString("id"));
        assertTrue(record.getBoolean("accepted"));
        assertEquals("3.1.8", record.getString("appVersion"));
        // The stored date is in epoch milliseconds; a one-minute window allows for the time
        // between the click and this check.
        assertTrue(Math.abs(System.currentTimeMillis() - record.getLong("date")) < 60_000);
        // Once the consent is written, Accept moves on to Home.
        assertEquals(Home.class, nextStarted());
    }

    @Test
    public void refusingByButtonOrBackClosesTheApp() {
        FirstUse byButton = Robolectric.buildActivity(FirstUse.class).setup().get();
        byButton.findViewById(R.id.refuse_button).performClick();
        assertTrue(byButton.isFinishing());
        FirstUse byBack = Robolectric.buildActivity(FirstUse.class).setup().get();
        byBack.onBackPressed();
        assertTrue(byBack.isFinishing());
        // Neither way of refusing stores acceptance.
        assertFalse(SettingsStore.getInstance().isPrivacyPolicyAccepted());
    }

    /**
     * Loads the privacy page and checks that the delete button stays hidden until the page reports
     * finished. Robolectric's WebView only records the requested URL without loading it, so the
     * test calls the client's onPageFinished itself.
     */
    private PrivacyPolicy openPrivacyPage() {
        PrivacyPolicy privacy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        View delete = privacy.findViewById(R.id.delete_data_button);
        assertEquals(View.GONE, delete.getVisibility());
        WebView page = privacy.findViewById(R.id.webView);
        assertEquals(privacy.getString(R.string.privacy_url), shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, delete.getVisibility());
        return privacy;
    }

    @Test
    public void deleteMyDataAsksFirstThenRemovesTheRecordAndSettings() throws Exception {
        // Accepts first, so there is a consent record and stored settings to delete.
        FirstUse firstUse = Robolectric.buildActivity(FirstUse.class).setup().get();
        HomeListTest.idle();
        firstUse.findViewById(R.id.accept_button).performClick();
        String uuid = SettingsStore.getInstance().preferences.getString("uuid", null);

        PrivacyPolicy privacy = openPrivacyPage();
        privacy.findViewById(R.id.delete_data_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog: nothing is deleted and the page stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HomeListTest.idle();
        assertFalse(dialog.isShowing());
        assertFalse(privacy.isFinishing());
        assertTrue(tree().getJSONObject("privacyConsent").has(uuid));
        assertTrue(SettingsStore.getInstance().isPrivacyPolicyAccepted());

        // A second click opens a new dialog, so it is read again from getLatestDialog.
        privacy.findViewById(R.id.delete_data_button).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button removes the whole privacyConsent node, which held only this user's
        // record. It also empties the preferences and closes the page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeListTest.idle();
        assertFalse(tree().has("privacyConsent"));
        assertFalse(SettingsStore.getInstance().isPrivacyPolicyAccepted());
        assertTrue(SettingsStore.getInstance().preferences.getAll().isEmpty());
        assertTrue(privacy.isFinishing());
    }

    /**
     * Fires the drawer item as if it were tapped. The assertion requires the menu to find and
     * handle the id, and the class of the started activity is returned.
     */
    private Class<?> openFromDrawer(Home home, int itemId) {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().performIdentifierAction(itemId, 0));
        return nextStarted();
    }

    @Test
    public void drawerOpensEachScreenAndInvitesFriendsAndUpLeavesAScreen() {
        HomeListTest.acceptedUser();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        HomeListTest.idle();
        // Drops whatever Home started during setup, so each drawer click reads only its own
        // intent.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(Settings.class, openFromDrawer(home, R.id.nav_settings));
        assertEquals(About.class, openFromDrawer(home, R.id.nav_about));
        assertEquals(PrivacyPolicy.class, openFromDrawer(home, R.id.nav_privacy_policy));
        assertEquals(Disclaimer.class, openFromDrawer(home, R.id.nav_disclaimer));
        assertEquals(AuthorApps.class, openFromDrawer(home, R.id.nav_other_apps));
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The invite is an implicit ACTION_SEND intent with no component, so it is read raw rather
        // than through nextStarted.
        drawer.getMenu().performIdentifierAction(R.id.nav_invites, 0);
        Intent invite = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.solbenia"));

        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("3.1.8", ((TextView) about.findViewById(R.id.aboutVersionContent)).getText().toString());
        for (Activity screen : new Activity[] {about, Robolectric.buildActivity(Disclaimer.class).setup().get(),
                Robolectric.buildActivity(AuthorApps.class).setup().get()}) {
            Toolbar toolbar = screen.findViewById(R.id.main_toolbar);
            assertNotNull(toolbar.getNavigationIcon());
            // The Toolbar draws its navigation icon as an ImageButton child. The loop keeps the
            // last one it finds, and clicking it must finish the screen.
            View up = null;
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                    up = toolbar.getChildAt(i);
                }
            }
            up.performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void screensLogUsageEventsAndFirstHomeSubscribesToTheTopic() {
        HomeListTest.acceptedUser();
        // Home, then About, then Home again: the topic event is expected once and the Home entry
        // event twice.
        Robolectric.buildActivity(Home.class).setup();
        HomeListTest.idle();
        Robolectric.buildActivity(About.class).setup();
        Robolectric.buildActivity(Home.class).setup();
        HomeListTest.idle();
        List<String> events = FirebaseAnalytics.getInstance(app).events;
        assertEquals(1, events.stream().filter(e -> e.startsWith("topic_not_subscribed")).count());
        assertEquals(2, events.stream().filter(e -> e.startsWith("entered_home_activity") && e.contains("message=home")).count());
        assertTrue(events.stream().anyMatch(e -> e.startsWith("entered_about_activity")));
        // The messaging client's topics and the stored subscription must both hold
        // SettingsStore.TOPIC.
        assertTrue(FirebaseMessaging.getInstance().topics.contains(SettingsStore.TOPIC));
        assertEquals(SettingsStore.TOPIC, SettingsStore.getInstance().getSubscription());
    }
}
