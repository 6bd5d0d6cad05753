package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

/**
 * The default touch listener that handles the fading of the button when touched.
 *
 */
public final class FirstUseTouchFadeListener implements View.OnTouchListener {

    /**
     * Called when a touch event is dispatched to a view. This allows listeners to get a chance to
     * respond before the target view.
     *
     * @param view The view the touch event has been dispatched to.
     * @param motionEvent The MotionEvent object containing full information about the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final float VISIBLE = 1.0f;
        final float FADE = 0.5f;

        // Never consumes the event, so the normal click handling still runs after the fade.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(FADE);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(VISIBLE);
                return false;
            // Move events leave alpha as it is.
            default:
                return false;
        }
    }
}
