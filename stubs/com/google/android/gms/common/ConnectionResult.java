/*
 * Stand-in for Google Play services' ConnectionResult (the Play Games sign-in service is not
 * served here): why a GoogleApiClient connection failed, and the screen that resolves it.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult
{
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution)
    {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public boolean hasResolution()
    {
        return resolution != null;
    }

    /**
     * Starts the resolution screen; its result comes back to the activity under requestCode.
     */
    public void startResolutionForResult(Activity activity, int requestCode)
    {
        if (hasResolution())
        {
            activity.startActivityForResult(resolution, requestCode);
        }
    }
}
