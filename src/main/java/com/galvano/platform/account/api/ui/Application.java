/*
 * Builds and shows a dialog with two buttons whose clicks go through one shared listener. Each
 * login branch closes the dialog before starting its login, and the reply reaches GalvanoGlobal
 * through JoypleManager.replyTo under the matching tag.
 */
package com.galvano.platform.account.api.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvano.common.GalvanoGlobal.RequestTag;
import com.galvano.joyple.JoypleManager;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.ui.common.GalvanoViewEventListener;
import com.galvano.platform.account.ui.common.GalvanoViewEventListener.GalvanoViewEvent;

/**
 * The platform's main UI: a login dialog whose buttons report through GalvanoViewEventListener.
 * A quick login is a guest login (kGuestLogin); an account login is JoypleLogin's login (kLogin).
 */
public class Application
{
    public static void main( final Activity activity )
    {
        final Dialog dialog = new Dialog( activity );
        GalvanoViewEventListener listener = new GalvanoViewEventListener()
        {
            @Override
            public void onReceiveEvent( GalvanoViewEvent event )
            {
                // Events other than the two logins are ignored and leave the dialog open.
                if ( event == GalvanoViewEvent.QUICK_LOGIN )
                {
                    // The dialog closes before the login, which asks the server synchronously on
                    // this UI thread and only posts its reply later.
                    dialog.dismiss();
                    Joyple.login( true, JoypleManager.replyTo( RequestTag.kGuestLogin ) );
                }
                else if ( event == GalvanoViewEvent.ACCOUNT_LOGIN )
                {
                    dialog.dismiss();
                    Joyple.login( false, JoypleManager.replyTo( RequestTag.kLogin ) );
                }
            }
        };

        LinearLayout layout = new LinearLayout( activity );
        layout.setOrientation( LinearLayout.VERTICAL );
        // The platform ids button1 and button2 give the buttons fixed ids that findViewById can
        // look up.
        layout.addView( button( activity, android.R.id.button1, "Quick Login", GalvanoViewEvent.QUICK_LOGIN, listener ) );
        layout.addView( button( activity, android.R.id.button2, "Account Login", GalvanoViewEvent.ACCOUNT_LOGIN, listener ) );
        dialog.setTitle( "Joyple" );
        dialog.setContentView( layout );
        dialog.show();
    }

    /**
     * Builds a button that reports its fixed event to the shared listener on each click, so one
     * listener tells the buttons apart by event rather than by view.
     */
    private static Button button( Activity activity, int id, String text, final GalvanoViewEvent event, final GalvanoViewEventListener listener )
    {
        Button button = new Button( activity );
        button.setId( id );
        button.setText( text );
        button.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                listener.onReceiveEvent( event );
            }
        } );
        return button;
    }
}
