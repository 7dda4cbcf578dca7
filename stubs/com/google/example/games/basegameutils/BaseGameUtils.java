/*
 * Stand-in for Google's Play Games sample helper BaseGameUtils (not served here): resolves a
 * sign-in failure or tells the user of it in a dialog.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils
{
    private BaseGameUtils()
    {
    }

    /**
     * Starts the result's resolution and returns true when it has one; otherwise shows
     * fallbackErrorMessage and returns false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
            int requestCode, String fallbackErrorMessage)
    {
        if (result.hasResolution())
        {
            result.startResolutionForResult(activity, requestCode);
            return true;
        }
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    /**
     * Shows the string errorDescription for a failed result of requestCode.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription)
    {
        showAlert(activity, activity.getString(errorDescription));
    }

    private static void showAlert(Activity activity, String message)
    {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }
}
