package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the Google Play services availability check. The services this app calls (location, maps,
 * Firebase) are the in-process stand-ins, which are at the served library's version, so the check succeeds for
 * any minimum version up to that one.
 */
public final class GoogleApiAvailability {

    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** {@link ConnectionResult#SUCCESS}, or SERVICE_VERSION_UPDATE_REQUIRED when a newer version is asked for. */
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        // The context is ignored; Play services' own check inspects the services app installed on
        // the device.
        return minApkVersion <= GOOGLE_PLAY_SERVICES_VERSION_CODE ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    /** A dialog telling the error; cancelling it calls {@code cancelListener}. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(GooglePlayServicesUtilLight.getErrorString(errorCode))
                .setOnCancelListener(cancelListener)
                .create();
    }
}
