/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (the Play Games sign-in service is not
 * served here): the availability check and its error dialog.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil
{
    private GooglePlayServicesUtil()
    {
    }

    /**
     * The stand-in service runs in this process, so it is always available.
     */
    public static int isGooglePlayServicesAvailable(Context context)
    {
        return ConnectionResult.SUCCESS;
    }

    /**
     * A dialog telling of the error, or null when errorCode is SUCCESS.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode)
    {
        if (errorCode == ConnectionResult.SUCCESS)
        {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
