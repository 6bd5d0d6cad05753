package app.callbacks;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.solbenia.activity.Settings;

import app.storage.SettingsStore;

/**
 * Stores the selected earthquake source.
 */
public final class SourceFilterListener implements AdapterView.OnItemSelectedListener {
    public final Settings settings;

    /**
     * Instantiate the source filter listener.
     *
     * @param settings A reference to the Settings activity.
     */

    public SourceFilterListener(Settings settings) {
        this.settings = settings;
    }

    /**
     * Callback method to be invoked when an item in this view has been selected. This callback is
     * invoked only when the newly selected position is different from the previously selected
     * position or if there was no selected item.
     *
     * @param parent The AdapterView where the selection happened
     * @param view The view within the AdapterView that was clicked
     * @param position The position of the view in the adapter
     * @param id The row id of the item that is selected
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Source info is refreshed before the position is stored.
        settings.updateSourceInfo(position);

        SettingsStore settingsStore = SettingsStore.getInstance();

        SharedPreferences.Editor editor = settingsStore.editor;
        // Stores the adapter position, not the item, so reordering the spinner entries changes
        // what saved values mean.
        editor.putInt("source", position);
        // commit writes synchronously, so the calling thread waits for the disk write.
        editor.commit();

        // Also shown for the first selection after the spinner is populated, not only on user
        // changes.
        settings.showSavedSnackbar();
    }

    /**
     * Callback method to be invoked when the selection disappears from this view. The selection can
     * disappear for instance when touch is activated or when the adapter becomes empty.
     *
     * @param parent The AdapterView that now contains no selected item.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
