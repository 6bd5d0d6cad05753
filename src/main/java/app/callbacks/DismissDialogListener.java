/*
 * Closes the dialog it is attached to, whichever button was pressed, with no other effect.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.solbenia.activity.PrivacyPolicy;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        int flags = PrivacyPolicy.DEFAULT_FLAGS;
        dialog.dismiss();
    }

}
