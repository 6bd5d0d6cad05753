// Stand-in for the Material text field's clear-text end-icon delegate, which R8 merged into
// app.callbacks.ActionClickListener (its click clears the text, then refreshes the icon). No app
// code builds one; only the members that listener uses are here.
package r4;

import android.widget.EditText;

public class f_2 {

    /** The text field the icon clears. */
    public EditText i;

    /** Whether the clear icon is shown: only while the field holds text. */
    public boolean iconVisible;

    /** Refreshes the icon state from the field's current text. */
    public void q() {
        iconVisible = i != null && i.getText() != null && i.getText().length() > 0;
    }
}
