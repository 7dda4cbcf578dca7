/*
 * Launch activity that shows the splash layout, picks the Google Play or NStore main activity from
 * the "service_platform" meta-data, starts it and finishes itself.
 */
package com.galvano.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class SplashScreenActivity extends Activity
{
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        Log.i( "ikalos", "in SplashScreenActivity.java - onCreate" );
        super.onCreate( savedInstanceState );
        setContentView( com.galvano.WINGGL.R.layout.splash );
        Class<?> activityClass = null;
        
        // This default is kept only if the package lookup throws.
        String service_platform = ConstValue.GOOGLE_PLAY.get();
        try
        {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo( this.getPackageName(), PackageManager.GET_META_DATA);
            if ( ai != null )
            {
                // A missing key or missing meta-data gives null here.
                service_platform = ai.metaData == null ? null : ai.metaData.getString(ConstValue.SERVICE_PLATFORM.get());
            }
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace();
        }
        

        String className;
        // Same choice as ConstValue.getActivityClass: "google_play" selects the Google Play class,
        // and any other value or none selects the NStore class.
        if( ConstValue.GOOGLE_PLAY.get().equals( service_platform))
        {
            className = ConstValue.GOOGLE_PLAY_MAIN_CLASS.get();
        }
        else
        {
            className = ConstValue.NSTORE_MAIN_CLASS.get();
        }
        
        try
        {
            // If the class cannot be loaded, activityClass stays null and that null is used to
            // build the Intent.
            activityClass = Class.forName( className);
        }
        catch ( ClassNotFoundException e )
        {
            e.printStackTrace();
        }
        
        Log.i( "ikalos", "in SplashScreenActivity.java - finally" );
        startActivity( new Intent( this, activityClass ) );
        // finish removes the splash from the back stack, so Back does not return to it.
        finish();
    }
}
