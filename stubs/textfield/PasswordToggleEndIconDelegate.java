// Stand-in for the Material text field's password-toggle end-icon delegate, whose click
// app.callbacks.MultiClickListener (default action) handles. No app code builds one.
package textfield;

import android.widget.EditText;

public abstract class PasswordToggleEndIconDelegate {
    /** The password field. */
    public EditText editText;

    /** Refreshes the toggle icon's state. */
    public abstract void refreshIconState();
}
