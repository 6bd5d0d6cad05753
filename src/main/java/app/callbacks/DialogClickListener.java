package app.callbacks;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.b_2;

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

    // Kind 0 acts as a back button; any other kind opens the data deletion confirmation on a
    // PrivacyPolicy target.
    switch (this.kind) {
      case 0:
        ((BaseActivity) this.target).onBackPressed();
        return;
      default:
        PrivacyPolicy owner = (PrivacyPolicy) this.target;
        // The click is logged before the dialog is built, so it is recorded even if the user then
        // answers no.
        owner.logEvent("request data deletion clicked", owner.parentActivityKey);
        b_2.a_2 builder = new b_2.a_2(owner, R.style.CustomDialogTheme);
        AlertController.b_2 params = builder.a;
        params.e = params.a.getText(R.string.app_name);
        Context context = params.a;
        params.g = context.getText(R.string.delete_data_confirm_message);
        params.c = R.mipmap.ic_launcher_round;
        // Yes runs the deletion listener and no only dismisses the dialog.
        DeleteDataClickListener listener = new DeleteDataClickListener(owner);
        params.h = context.getText(R.string.yes);
        params.i = listener;
        DismissDialogListener listener2 = new DismissDialogListener();
        params.j = context.getText(R.string.no);
        params.k = listener2;
        builder.a().show();
        break;
    }
  }
}
