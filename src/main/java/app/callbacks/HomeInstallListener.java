package app.callbacks;

import android.view.ViewGroup;

import com.solbenia.R;
import com.solbenia.activity.Home;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.play.core.install.InstallState;

import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class HomeInstallListener implements InstallStateUpdatedListener {

  public final Home activity;

  public HomeInstallListener(Home activity) {
    this.activity = activity;
  }

  @Override
  public final void onStateUpdate(InstallState installStateObject) {

    InstallState installState = (InstallState) installStateObject;

    // install status codes: 2 downloading, 11 downloaded, 4 installed
    if (installState.installStatus() == 2) {
      // Percent is bytes so far times 100 over the total, computed in long before the cast: 512 of
      // 2048 gives 25. While the total is not known yet (zero) it shows 0.
      long totalBytes = installState.totalBytesToDownload();
      int downloadPercent = totalBytes == 0 ? 0 : (int) (installState.bytesDownloaded() * 100 / totalBytes);
      String percentage = activity.getString(R.string.downloading_message) + " " + downloadPercent + "%";
      ((SnackbarContentLayout) ((ViewGroup) activity.downloadingSnackbar.getView()).getChildAt(0)).getMessageView().setText(percentage);
      activity.downloadingSnackbar.show();
      if (downloadPercent >= 100) {
        // Once the download reaches 100 percent the progress snackbar is dismissed, so it does not
        // linger while the downloaded state takes over.
        activity.downloadingSnackbar.dismiss();
      }
    } else if (installState.installStatus() == 11) {
      activity.updateSnackbar.show();
    } else if (installState.installStatus() == 4) {
      // After installation the config listener is dropped; configClient may be null if it was
      // never set up.
      if (activity.configClient != null) {
        activity.configClient.unregisterListener(activity.configListener);
      }
    }
  }
}
