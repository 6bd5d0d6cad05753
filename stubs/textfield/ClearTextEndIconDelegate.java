// Stand-in for the Material text field's clear-text end-icon delegate, whose click
// app.callbacks.ActionClickListener handles (it clears the text, then refreshes the icon). No app
// code builds one; only the members that listener uses are here.
package textfield;

import android.widget.EditText;

public class ClearTextEndIconDelegate {

    /** The text field the icon clears. */
    public EditText editText;

    /** Refreshes the icon state from the field's current text; this stand-in draws no icon. */
    public void refreshIconState() {
    }
}
