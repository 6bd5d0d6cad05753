/*
 * Shows the privacy policy page in a WebView, with a button for deleting the user's data. The page
 * stays hidden while it loads; when loading finishes, the progress bar is removed and the page and
 * the delete button appear. deleteRecursively removes a file or a whole directory tree and reports
 * whether every delete succeeded.
 */
package com.solbenia.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.solbenia.R;

import app.callbacks.BaseActivity;
import app.callbacks.ButtonAlphaTouchListener;
import app.callbacks.DialogClickListener;

import java.io.File;
import java.util.Objects;

public class PrivacyPolicy extends BaseActivity {
  /** Read by the privacy screen's listeners; no behaviour depends on it. */
  public static final int DEFAULT_FLAGS = 0;
  /**
   * Hidden by the WebViewClient once the page finishes, so it must be assigned before loadUrl
   * starts the load.
   */
  public ProgressBar progressBar;

  @Override
  @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_privacy_policy);
    setupToolbar(getString(R.string.privacy_title));

    final WebView myWebView = findViewById(R.id.webView);
    progressBar = findViewById(R.id.progressbarPrivacyPolicy);

    final Button deleteButton = findViewById(R.id.delete_data_button);
    deleteButton.setOnClickListener(new DialogClickListener(this, 1));
    deleteButton.setOnTouchListener(new ButtonAlphaTouchListener());

    myWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Hides the view on every page start, including links followed inside it, until
        // onPageFinished shows it again.
        view.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        // The delete button becomes visible only after the page has loaded.
        deleteButton.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
      }
    });
    myWebView.getSettings().setJavaScriptEnabled(true);
    myWebView.getSettings().setDomStorageEnabled(true);
    myWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    myWebView.loadUrl(getString(R.string.privacy_url));

    parentActivityKey = "PRIVACY";

    logEvent("entered Privacy activity", parentActivityKey);
  }

  public static boolean deleteRecursively(File file){
    if (file.isDirectory()) {
      // list returns null when the directory cannot be read; requireNonNull then throws instead of
      // looping.
      for (final String child : Objects.requireNonNull(file.list())) {
        // Children are deleted first because File.delete fails on a non-empty directory. The first
        // failure stops the walk and leaves the remaining entries in place.
        if (!deleteRecursively(new File(file, child))) {
          return false;
        }
      }
      return file.delete();
    } else {
      return file.delete();
    }
  }

}
