package com.solbenia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import callbacks.AcceptButtonClickListener;
import callbacks.AcceptButtonTouchListener;
import app.callbacks.BaseActivity;
import callbacks.RefuseButtonClickListener;
import callbacks.RefuseButtonTouchListener;

import com.solbenia.R;

import java.util.Objects;

import settings.SettingsStore;

public class FirstUse extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onPostSetup() {
        Button button = (Button) findViewById(R.id.accept_button);
        button.setEnabled(true);
        button.setAlpha(1.0f);
    }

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
        A().x((Toolbar) findViewById(R.id.main_toolbar));
        e.a_2 actionBar = B();
        Objects.requireNonNull(actionBar);
        actionBar.r(getString(R.string.first_use_title));
        B().m(false);
        B().p(false);
        ((TextView) findViewById(R.id.policyDescription1)).setMovementMethod(LinkMovementMethod.getInstance());
        Button button = (Button) findViewById(R.id.accept_button);
        button.setOnClickListener(new AcceptButtonClickListener(0, this));
        button.setOnTouchListener(new AcceptButtonTouchListener());
        Button button2 = (Button) findViewById(R.id.refuse_button);
        button2.setOnClickListener(new RefuseButtonClickListener(0, this));
        button2.setOnTouchListener(new RefuseButtonTouchListener());
        this.parentActivityKey = "FIRST_USE";
        logEvent("entered FirstUse activity", "FIRST_USE");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Once the policy is accepted, this screen closes itself along with its task.
        if (SettingsStore.getInstance().preferences.getBoolean("privacyPolicyAccepted", false)) {
            finishAndRemoveTask();
            finishAffinity();
            finish();
            return;
        }
        Button button = (Button) findViewById(R.id.accept_button);
        // Covers the case where setup finished while this screen was not in the foreground.
        if (BaseActivity.authSetup && !button.isEnabled()) {
            button.setEnabled(true);
            button.setAlpha(1.0f);
        }
    }
}
