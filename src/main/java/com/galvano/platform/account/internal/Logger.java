package com.galvano.platform.account.internal;

import android.util.Log;

/**
 * Formats its arguments with String.format and writes the line to android.util.Log.
 */
public class Logger
{
    static final String TAG = "Joyple";

    public static void d( String format, Object... args )
    {
        Log.d( TAG, String.format( format, args ) );
    }

    public static void e( Throwable throwable, String format, Object... args )
    {
        Log.e( TAG, String.format( format, args ), throwable );
    }
}
