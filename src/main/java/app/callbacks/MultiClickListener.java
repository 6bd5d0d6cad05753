/*
 * Runs one of four click behaviours, picked by the action code fixed at construction, and casts
 * target to the type that behaviour needs. The behaviours are closing the first-use screen and its
 * task, finishing an update on the home activity, forwarding to an end-icon delegate, and
 * switching a delegate's text field between masked and plain text. Both fields are final, so one
 * instance gives the same result on every click.
 */
package app.callbacks;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.solbenia.activity.FirstUse;
import com.solbenia.activity.Home;
import textfield.EndIconDelegate;
import textfield.PasswordToggleEndIconDelegate;

/**
 * Click listener whose behaviour is chosen by an action code.
 */
public final class MultiClickListener implements View.OnClickListener {
    /**
     * Codes 0 to 2 are named. Any other value treats target as PasswordToggleEndIconDelegate.
     */
    public final int action;
    /**
     * onClick casts this to FirstUse, Home, EndIconDelegate or PasswordToggleEndIconDelegate,
     * depending on action. A pairing that does not match throws ClassCastException when the view
     * is clicked, not when the listener is built.
     */
    public final Object target;

    private static final int EXIT_APP = 0;
    private static final int COMPLETE_UPDATE = 1;
    private static final int END_ICON_CLICK = 2;

    public MultiClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }


    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        Home home;
        switch (action) {
            case EXIT_APP:
                FirstUse firstUse = (FirstUse) target;
                // All three finish calls run in this order: the task is removed, then the
                // activities of this affinity are finished, then this activity itself.
                firstUse.finishAndRemoveTask();
                firstUse.finishAffinity();
                firstUse.finish();
                break;
            case COMPLETE_UPDATE:
                home = (Home) target;
                // The update flow is completed through configClient.completeUpdate().
                home.configClient.completeUpdate();
                break;
            case END_ICON_CLICK:
                EndIconDelegate iconDelegate = (EndIconDelegate) target;
                iconDelegate.onEndIconClicked();
                break;
            default:
                PasswordToggleEndIconDelegate passwordDelegate = (PasswordToggleEndIconDelegate) target;
                if (passwordDelegate.editText != null) {
                    // The selection end is read before the transformation changes so that it can
                    // be put back afterwards. A value of -1 means there is no cursor, and it is
                    // skipped below.
                    int cursorPosition = passwordDelegate.editText.getSelectionEnd();
                    // If the text is masked, the mask is removed. Any other transformation,
                    // including none, is replaced by the password mask.
                    if (passwordDelegate.editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        passwordDelegate.editText.setTransformationMethod(null);
                    } else {
                        passwordDelegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    // Restore the cursor position.
                    if (cursorPosition >= 0) {
                        passwordDelegate.editText.setSelection(cursorPosition);
                    }

                    // This runs only when editText exists. A null editText leaves both the text
                    // and the icon as they are.
                    passwordDelegate.refreshIconState();
                }
                break;
        }
    }
}
