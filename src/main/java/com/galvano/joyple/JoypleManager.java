package com.galvano.joyple;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.galvano.common.GalvanoGlobal;
import com.galvano.common.GalvanoGlobal.RequestTag;
import com.galvano.platform.account.core.GameLanguageType;
import com.galvano.platform.account.core.Joyple;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.util.Locale;

/**
 * Game side of the Joyple platform: forwards the native game's account calls to the Joyple core
 * and passes each reply back through GalvanoGlobal.
 */
public class JoypleManager
{
    static final String TAG = JoypleManager.class.getSimpleName();

    // the game's code on the Joyple platform
    static final int GAME_CODE = 10021;

    private Activity activity_;
    // null until SetLanguage; the device's language is used before that
    private GameLanguageType language_ = null;

    public JoypleManager( Activity activity )
    {
        activity_ = activity;
    }

    public void configureJoypleSDK( Context context )
    {
        Joyple.configure( context );
    }

    public static int GetGameCode()
    {
        return GAME_CODE;
    }

    public String GetDeviceID()
    {
        return Joyple.getDeviceId();
    }

    /**
     * The first three digits of the network operator, "" when there is none.
     */
    public String GetMCC()
    {
        String operator = getTelephonyManager().getNetworkOperator();
        return operator != null && operator.length() >= 3 ? operator.substring( 0, 3 ) : "";
    }

    public String GetLanguage()
    {
        return language_ != null ? language_.getCode() : Locale.getDefault().getLanguage();
    }

    public String GetCountryISO()
    {
        return getTelephonyManager().getNetworkCountryIso();
    }

    public String GetAccessToken()
    {
        return Joyple.getAccessToken();
    }

    public boolean IsBeforeSuccessfulLogin()
    {
        return Joyple.isBeforeSuccessfulLogin();
    }

    public void JoypleLogin()
    {
        Joyple.login( false, replyTo( RequestTag.kLogin ) );
    }

    public void JoypleLogout()
    {
        Joyple.logout( replyTo( RequestTag.kLogout ) );
    }

    public void JoypleWithDraw()
    {
        Joyple.withdraw( replyTo( RequestTag.kUnregister ) );
    }

    public void requestProfile( int tag_id )
    {
        Joyple.requestProfile( replyTo( tag_id, null ) );
    }

    public void requestFriends( int tag_id )
    {
        Joyple.requestFriends( replyTo( tag_id, null ) );
    }

    /**
     * message_dialog stays in a progress dialog until the reply comes.
     */
    public void requestBranchGetZone( int tag_id, String message_dialog )
    {
        ProgressDialog dialog = ProgressDialog.show( activity_, null, message_dialog, true );
        Joyple.requestBranchZone( GAME_CODE, replyTo( tag_id, dialog ) );
    }

    public void SetLanguage( GameLanguageType language_type )
    {
        language_ = language_type;
    }

    /**
     * Passes the reply on through HandleResponse, which reads the server's status and message.
     */
    public static Joyple.ResponseListener replyTo( final RequestTag request_tag )
    {
        return new Joyple.ResponseListener()
        {
            @Override
            public void onResponse( String json )
            {
                GalvanoGlobal.HandleResponse( request_tag, json, 0, "" );
            }
        };
    }

    /**
     * Passes the reply on under the caller's tag with the server's status and message, after
     * closing the dialog (if any).
     */
    private static Joyple.ResponseListener replyTo( final int tag_id, final ProgressDialog dialog )
    {
        return new Joyple.ResponseListener()
        {
            @Override
            public void onResponse( String json )
            {
                if ( dialog != null )
                {
                    dialog.dismiss();
                }
                int status = Joyple.getStatus( json );
                String message = status == 0 ? "" : (String)((JSONObject)JSONValue.parse( json )).get( "message" );
                GalvanoGlobal.wrappedHandleResponse( tag_id, json, status, message );
            }
        };
    }

    private TelephonyManager getTelephonyManager()
    {
        return (TelephonyManager)activity_.getSystemService( Context.TELEPHONY_SERVICE );
    }
}
