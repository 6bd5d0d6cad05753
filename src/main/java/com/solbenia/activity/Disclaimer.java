/*
 * Shows the disclaimer screen with its toolbar title, sets DISCLAIMER as the parent key, logs the
 * entry, and replaces the options menu with menu_empty_toolbar.
 */
package com.solbenia.activity;

import android.os.Bundle;
import android.view.Menu;

import com.solbenia.R;

import app.callbacks.BaseActivity;

public class Disclaimer extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_disclaimer);
        setupToolbar(getString(R.string.menu_disclaimer));
        this.parentActivityKey = "DISCLAIMER";
        logEvent("entered Disclaimer activity", "DISCLAIMER");
    }

    /**
     * Returning true makes the inflated menu display.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty_toolbar, menu);
        return true;
    }
}
