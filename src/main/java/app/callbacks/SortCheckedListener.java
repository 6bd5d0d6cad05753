package app.callbacks;

import android.app.Dialog;
import android.widget.RadioGroup;

import com.solbenia.R;
import com.solbenia.activity.Home;

/**
 * Applies the sort order chosen in the sort dialog.
 */
public final class SortCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final Home home;
    public final Dialog dialog;

    public SortCheckedListener(Home home, Dialog dialog) {
        this.home=home;
        this.dialog=dialog;
    }


    /**
     * Called when the checked radio button has changed. When the selection is cleared, checkedId is
     * {@link View#NO_ID}.
     *
     * @param group The group in which the checked radio button has changed.
     * @param checkedId The unique identifier of the newly checked radio button.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Sort modes are 1 for date, 2 for magnitude and 3 for distance.
        if (checkedId == R.id.dataSort) {
            home.sortMode = 1;
        } else if (checkedId == R.id.magnitudeSort) {
            home.sortMode = 2;
        } else if (checkedId == R.id.distanceSort) {
            home.sortMode = 3;
        } else {
            // Any other id, including a cleared selection, leaves the order unchanged and the
            // dialog open.
            return;
        }

        home.sortAndRefresh();

        // Dismissed only after the list is re-sorted.
        dialog.dismiss();
    }
}
