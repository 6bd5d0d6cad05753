/*
 * Lets an inner view receive drag gestures inside a ScrollView: the scroll view is stopped from
 * intercepting touches while a finger is down or moving, and allowed to again on release.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.solbenia.activity.Settings;

public final class ScrollTouchListener implements View.OnTouchListener {

    public final ScrollView scrollView;

    public ScrollTouchListener(ScrollView scrollView) {
        super();
        this.scrollView = scrollView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final int flags = Settings.FLAGS;

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.scrollView.requestDisallowInterceptTouchEvent(true);
                // Returning false on down and move leaves the event for the touched view itself to
                // handle.
                return false;

            case MotionEvent.ACTION_UP:
                // Allow ScrollView to intercept touch events.
                this.scrollView.requestDisallowInterceptTouchEvent(false);
                // Release and any other action are consumed here.
                return true;

            case MotionEvent.ACTION_MOVE:
                this.scrollView.requestDisallowInterceptTouchEvent(true);
                return false;

            default:
                return true;
        }
    }
}
