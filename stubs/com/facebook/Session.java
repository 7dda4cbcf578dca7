/*
 * Stand-in for the Facebook SDK 3 Session (sign-in service). The app has one active session,
 * closed until a login opens it: opening reports OPENING and starts the login screen
 * (LoginActivity) for a result; that result, handed to onActivityResult, opens the session with a
 * new access token or reports the cancel (or denial) as an exception.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.internal.Utility;

import java.util.UUID;

public class Session
{
    public interface StatusCallback
    {
        void call( Session session, SessionState state, Exception exception );
    }

    static final int LOGIN_REQUEST_CODE = 0xfb01;
    static final String USER_CANCELED = "User canceled log in.";
    static final String USER_DENIED = "User denied access.";

    private static Session active_session = new Session( null, null, null );

    private final Context context;
    private final String application_id;
    private final StatusCallback callback;
    private SessionState state = SessionState.CREATED;
    private String access_token;

    private Session( Context context, String application_id, StatusCallback callback )
    {
        this.context = context;
        this.application_id = application_id;
        this.callback = callback;
    }

    public static Session getActiveSession()
    {
        return active_session;
    }

    /**
     * Makes a new active session for the app's id; with allowLoginUI it starts the login screen.
     */
    public static Session openActiveSession( Activity activity, boolean allowLoginUI, StatusCallback callback )
    {
        Session session = new Session( activity.getApplicationContext(), Utility.getMetadataApplicationId( activity ), callback );
        active_session = session;
        if ( allowLoginUI )
        {
            session.setState( SessionState.OPENING, null );
            activity.startActivityForResult( new Intent( activity, LoginActivity.class ).putExtra( LoginActivity.EXTRA_APPLICATION_ID, session.application_id ), LOGIN_REQUEST_CODE );
        }
        return session;
    }

    /**
     * Takes the login screen's result while the session is opening; returns whether it was taken.
     */
    public boolean onActivityResult( int requestCode, int resultCode, Intent data )
    {
        if ( requestCode != LOGIN_REQUEST_CODE || state != SessionState.OPENING )
        {
            return false;
        }
        if ( resultCode == Activity.RESULT_OK )
        {
            access_token = UUID.randomUUID().toString().replace( "-", "" );
            setState( SessionState.OPENED, null );
        }
        else
        {
            boolean denied = data != null && data.getBooleanExtra( LoginActivity.EXTRA_DENIED, false );
            setState( SessionState.CLOSED_LOGIN_FAILED, new FacebookException( denied ? USER_DENIED : USER_CANCELED ) );
        }
        return true;
    }

    public boolean isOpened()
    {
        return state.isOpened();
    }

    public String getAccessToken()
    {
        return access_token;
    }

    public String getApplicationId()
    {
        return application_id;
    }

    Context getContext()
    {
        return context;
    }

    private void setState( SessionState new_state, Exception exception )
    {
        state = new_state;
        if ( callback != null )
        {
            callback.call( this, state, exception );
        }
    }
}
