/*
 * Gives a view a pressed look by fading it to half opacity on touch down and restoring full
 * opacity on release or cancel.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.solbenia.activity.PrivacyPolicy;

public final class ButtonAlphaTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int flags = PrivacyPolicy.DEFAULT_FLAGS;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
