/*
 * Runs the first-use privacy policy screen. onCreate gives the accept and refuse buttons click and
 * touch listeners. The accept button is switched on at full opacity either by onPostSetup or by
 * onResume once BaseActivity.authSetup is true. onResume closes the task once the
 * privacyPolicyAccepted preference is set, and back also closes the task instead of returning to
 * another screen.
 */
package com.solbenia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.callbacks.ActionClickListener;
import app.callbacks.FirstUseTouchListener;
import app.callbacks.BaseActivity;
import app.callbacks.MultiClickListener;
import app.callbacks.FirstUseTouchFadeListener;

import com.solbenia.R;

import java.util.Objects;

import app.storage.SettingsStore;

public class FirstUse extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onPostSetup() {
        Button button = (Button) findViewById(R.id.accept_button);
        button.setEnabled(true);
        button.setAlpha(1.0f);
    }

    /**
     * finishAndRemoveTask, finishAffinity and finish together end this activity, the activities
     * below it with the same affinity, and the task, so back leaves the app from this screen.
     */
    @Override
    public final void onBackPressed() {
        finishAndRemoveTask();
        finishAffinity();
        finish();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_first_use);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        ActionBar actionBar = getSupportActionBar();
        // Throws if no action bar was installed by setSupportActionBar.
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(getString(R.string.first_use_title));
        // Hides the up and home icons, so the toolbar offers no navigation away from this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((TextView) findViewById(R.id.policyDescription1)).setMovementMethod(LinkMovementMethod.getInstance());
        Button button = (Button) findViewById(R.id.accept_button);
        button.setOnClickListener(new ActionClickListener(0, this));
        button.setOnTouchListener(new FirstUseTouchListener());
        Button button2 = (Button) findViewById(R.id.refuse_button);
        button2.setOnClickListener(new MultiClickListener(0, this));
        button2.setOnTouchListener(new FirstUseTouchFadeListener());
        this.parentActivityKey = "FIRST_USE";
        logEvent("entered FirstUse activity", "FIRST_USE");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Checked on every resume, so returning after acceptance closes the screen at once; the
        // default false keeps it open on first launch.
        if (SettingsStore.getInstance().preferences.getBoolean("privacyPolicyAccepted", false)) {
            finishAndRemoveTask();
            finishAffinity();
            finish();
            return;
        }
        Button button = (Button) findViewById(R.id.accept_button);
        // authSetup is a static flag read through BaseActivity; the isEnabled check skips the work
        // when the button is already on.
        if (BaseActivity.authSetup && !button.isEnabled()) {
            button.setEnabled(true);
            button.setAlpha(1.0f);
        }
    }
}
