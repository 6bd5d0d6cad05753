package app.callbacks;

import android.content.DialogInterface;

/**
 * A dialog listener which finishes the given activity when the dialog is cancelled.
 */
public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

  public final BaseActivity activity;

  /**
   * The activity is finished on any cancel, including back press or outside touch if the dialog
   * allows it.
   */
  public FinishOnCancelListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    activity.finish();
  }
}
