// Stand-in for the Material text field's password-toggle end-icon delegate, whose click
// app.callbacks.MultiClickListener (default action) handles. No app code builds one.
package r4;

import android.widget.EditText;

public abstract class u_2 {
    /** The password field. */
    public EditText f;

    /** Refreshes the toggle icon's state. */
    public abstract void q();
}
