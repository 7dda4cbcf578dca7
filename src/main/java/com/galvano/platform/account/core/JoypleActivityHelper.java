package com.galvano.platform.account.core;

import android.content.Intent;

import com.facebook.Session;

/**
 * Receives the host activity's lifecycle calls for the platform.
 */
public class JoypleActivityHelper
{
    private static final JoypleActivityHelper instance = new JoypleActivityHelper();

    public static JoypleActivityHelper getInstance()
    {
        return instance;
    }

    /**
     * Hands every result to the active Facebook session, which takes only its own login result.
     */
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        Session.getActiveSession().onActivityResult( requestCode, resultCode, data );
    }

    /**
     * Nothing of the platform runs while the activity is paused, so there is nothing to stop.
     */
    public void onPause()
    {
    }
}
