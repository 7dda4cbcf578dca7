/*
 * Holds the session as static state that configure sets: the context, which the device id and the
 * preferences need, and the access token that login sets and logout or withdraw clear. Each
 * request asks JoypleServer synchronously and updates that state from the reply's status. It then
 * posts the raw JSON to the listener through a main-looper Handler. configure must come before any
 * call that needs the context, since context_ is null until then.
 */
package com.galvano.platform.account.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.joyple.server.JoypleServer;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Account core of the Joyple platform: keeps the session's access token and sends the account
 * requests to the Joyple server. Each reply reaches its listener later on the main thread, as a
 * network reply would.
 */
public class Joyple
{
    public interface ResponseListener
    {
        void onResponse( String json );
    }

    static final String PREFERENCES = "joyple";
    static final String KEY_SUCCESSFUL_LOGIN = "successful_login";

    private static Context context_;
    /**
     * Empty, not null, when there is no session; it is sent as is to logout, withdraw, profile and
     * friends.
     */
    private static String access_token_ = "";

    /**
     * Keeps the context; a new configuration starts without a session.
     */
    public static void configure( Context context )
    {
        context_ = context;
        access_token_ = "";
    }

    public static Context getContext()
    {
        return context_;
    }

    public static String getDeviceId()
    {
        return Settings.Secure.getString( context_.getContentResolver(), Settings.Secure.ANDROID_ID );
    }

    public static String getAccessToken()
    {
        return access_token_;
    }

    /**
     * Whether a login has succeeded on this device, kept across restarts until a withdraw.
     */
    public static boolean isBeforeSuccessfulLogin()
    {
        return preferences().getBoolean( KEY_SUCCESSFUL_LOGIN, false );
    }

    public static void login( boolean guest, ResponseListener listener )
    {
        // The server is asked on the caller's thread, so this call blocks until it answers; only
        // the listener runs later.
        String json = JoypleServer.getInstance().login( getDeviceId(), guest );
        if ( isSuccess( json ) )
        {
            // On status 0 the reply's "access_token" becomes the session token, and the device is
            // marked as having logged in once.
            access_token_ = (String)((JSONObject)JSONValue.parse( json )).get( "access_token" );
            preferences().edit().putBoolean( KEY_SUCCESSFUL_LOGIN, true ).apply();
        }
        reply( listener, json );
    }

    public static void logout( ResponseListener listener )
    {
        String json = JoypleServer.getInstance().logout( access_token_ );
        if ( isSuccess( json ) )
        {
            access_token_ = "";
        }
        reply( listener, json );
    }

    public static void withdraw( ResponseListener listener )
    {
        String json = JoypleServer.getInstance().withdraw( access_token_ );
        if ( isSuccess( json ) )
        {
            access_token_ = "";
            // Withdrawal also forgets the past login, so isBeforeSuccessfulLogin is false again
            // afterwards.
            preferences().edit().remove( KEY_SUCCESSFUL_LOGIN ).apply();
        }
        reply( listener, json );
    }

    public static void requestProfile( ResponseListener listener )
    {
        reply( listener, JoypleServer.getInstance().profile( access_token_ ) );
    }

    public static void requestFriends( ResponseListener listener )
    {
        reply( listener, JoypleServer.getInstance().friends( access_token_ ) );
    }

    public static void requestBranchZone( int game_code, ResponseListener listener )
    {
        reply( listener, JoypleServer.getInstance().zone( game_code ) );
    }

    /**
     * The server's "status", 0 when it is missing.
     */
    public static int getStatus( String json )
    {
        Object status = ((JSONObject)JSONValue.parse( json )).get( "status" );
        // JSON numbers parse as Long, hence the cast: a reply of {"status":3} gives 3, and {}
        // gives 0, which counts as success.
        return status == null ? 0 : ((Long)status).intValue();
    }

    private static boolean isSuccess( String json )
    {
        return getStatus( json ) == 0;
    }

    private static void reply( final ResponseListener listener, final String json )
    {
        // A Handler on the main looper queues the post even when called from the main thread, so
        // the listener never runs inside the request call.
        new Handler( Looper.getMainLooper() ).post( new Runnable()
        {
            @Override
            public void run()
            {
                listener.onResponse( json );
            }
        } );
    }

    private static SharedPreferences preferences()
    {
        return context_.getSharedPreferences( PREFERENCES, Context.MODE_PRIVATE );
    }
}
