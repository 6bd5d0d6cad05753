// Stand-in for the Material text field's clear-text end-icon delegate, which R8 merged into
// app.callbacks.ActionClickListener (its click clears the text, then refreshes the icon). No app
// code builds one; only the members that listener uses are here.
package r4;

import android.widget.EditText;

public class f_2 {

    /** The text field the icon clears. */
    public EditText i;

    /** Refreshes the icon state from the field's current text; this stand-in draws no icon. */
    public void q() {
    }
}
