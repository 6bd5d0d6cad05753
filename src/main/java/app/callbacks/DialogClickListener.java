/*
 * Handles a click in one of two ways, chosen by kind. Kind 0 sends back navigation to a
 * BaseActivity. Any other kind treats the target as PrivacyPolicy, logs the request and opens a
 * yes/no dialog: yes runs DeleteDataClickListener and no dismisses the dialog.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.solbenia.R;
import com.solbenia.activity.PrivacyPolicy;

public final class DialogClickListener implements View.OnClickListener {

  public final int kind;
  public final KeyEvent.Callback target;

  public DialogClickListener(final KeyEvent.Callback target, final int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(final View view) {

    // The target is cast to a different class in each branch, so a kind that does not match the
    // target's real class fails with ClassCastException.
    switch (this.kind) {
      case 0:
        ((BaseActivity) this.target).onBackPressed();
        return;
      default:
        PrivacyPolicy owner = (PrivacyPolicy) this.target;
        owner.logEvent("request data deletion clicked", owner.parentActivityKey);
        AlertDialog.Builder builder = new AlertDialog.Builder(owner, R.style.CustomDialogTheme);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.delete_data_confirm_message);
        builder.setIcon(R.mipmap.ic_launcher_round);
        DeleteDataClickListener listener = new DeleteDataClickListener(owner);
        builder.setPositiveButton(R.string.yes, listener);
        DismissDialogListener listener2 = new DismissDialogListener();
        builder.setNegativeButton(R.string.no, listener2);
        // Nothing is deleted here; deletion waits until the positive button is pressed.
        builder.create().show();
        break;
    }
  }
}
