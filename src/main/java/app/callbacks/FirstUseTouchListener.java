package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

/**
 * Fades the touched view while it is pressed.
 */
public final class FirstUseTouchListener implements View.OnTouchListener {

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

        // Always returns false, so the view still receives the event and clicks still fire.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(FADE);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(VISIBLE);
                return false;
            default:
                return false;
        }
    }
}
