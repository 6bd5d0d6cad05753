package prefs;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The adapter of the Settings spinners: one text row per choice. */
public final class ChoiceAdapter extends ArrayAdapter<String> {

    public ChoiceAdapter(Context context, String[] choices) {
        super(context, android.R.layout.simple_spinner_item, choices);
        // The closed spinner shows simple_spinner_item rows; the open list uses the dropdown row
        // layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
