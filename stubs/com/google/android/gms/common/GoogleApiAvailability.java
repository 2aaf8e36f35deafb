/*
 * Stand-in for Google Play services' availability check (com.google.android.gms.common.GoogleApiAvailability):
 * SUCCESS when the package com.google.android.gms is installed and enabled on the device (under
 * Robolectric the host installs it through the shadow package manager), SERVICE_DISABLED when it
 * is disabled, SERVICE_MISSING otherwise. The error dialog's button opens the Play Store page of
 * Play services: activity.startActivityForResult(Intent ACTION_VIEW
 * "market://details?id=com.google.android.gms", requestCode); its result carries no extras.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GoogleApiAvailability {

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            // No version check here, unlike the real call.
            boolean enabled = context.getPackageManager().getApplicationInfo(GMS_PACKAGE, 0).enabled;
            return enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /** A missing or disabled Play services can be installed or enabled by the user. */
    public boolean isUserResolvableError(int errorCode) {
        // Only these two here; the real check also accepts an update-required code.
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode) {
        String message = errorCode == ConnectionResult.SERVICE_DISABLED
                ? "Google Play services is disabled." : "Google Play services is missing.";
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(errorCode == ConnectionResult.SERVICE_DISABLED ? "Enable" : "Install",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + GMS_PACKAGE)), requestCode);
                            }
                        })
                .create();
    }
}
