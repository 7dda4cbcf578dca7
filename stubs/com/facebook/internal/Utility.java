/*
 * Stand-in for the Facebook SDK 3 internal Utility: reads the app's Facebook id from the manifest.
 */
package com.facebook.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utility
{
    static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    /**
     * The com.facebook.sdk.ApplicationId meta-data, null when it is missing.
     */
    public static String getMetadataApplicationId( Context context )
    {
        try
        {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA );
            return ai.metaData == null ? null : ai.metaData.getString( APPLICATION_ID_PROPERTY );
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            return null;
        }
    }
}
