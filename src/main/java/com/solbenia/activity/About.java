/*
 * Shows the about screen. It inflates the layout, sets the toolbar title, writes a fixed version
 * string, sets the parent key and logs the entry through BaseActivity.
 */
package com.solbenia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solbenia.R;

import app.callbacks.BaseActivity;

public class About extends BaseActivity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        setupToolbar(getString(R.string.action_bar_about_title));
        ((TextView) findViewById(R.id.aboutVersionContent)).setText("3.1.8");
        this.parentActivityKey = "ABOUT";
        logEvent("entered About activity", "ABOUT");
    }
}
