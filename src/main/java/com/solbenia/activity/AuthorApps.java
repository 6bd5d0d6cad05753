/*
 * Shows the other-apps screen with its toolbar title, records AUTHOR as the parent key and logs
 * the entry through BaseActivity.
 */
package com.solbenia.activity;

import android.os.Bundle;

import com.solbenia.R;

import app.callbacks.BaseActivity;

public class AuthorApps extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_author_apps);
        setupToolbar(getString(R.string.menu_other_apps_title));
        this.parentActivityKey = "AUTHOR";
        logEvent("entered Author activity", "AUTHOR");
    }
}
