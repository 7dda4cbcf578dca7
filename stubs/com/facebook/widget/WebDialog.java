/*
 * Stand-in for the Facebook SDK 3 WebDialog (feed dialog). It shows the feed's parameters, one
 * "key: value" line each; "Share" completes it and reports them to the listener.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.TreeSet;

public class WebDialog extends Dialog
{
    public interface OnCompleteListener
    {
        void onComplete( Bundle values, FacebookException error );
    }

    public static class FeedDialogBuilder
    {
        private final Context context;
        private final Bundle parameters;
        private OnCompleteListener listener;

        /**
         * The session is ignored here, while the SDK's builder takes the app id and access token
         * from it.
         */
        public FeedDialogBuilder( Context context, Session session, Bundle parameters )
        {
            this.context = context;
            this.parameters = parameters;
        }

        public FeedDialogBuilder setOnCompleteListener( OnCompleteListener listener )
        {
            this.listener = listener;
            return this;
        }

        public WebDialog build()
        {
            return new WebDialog( context, parameters, listener );
        }
    }

    private WebDialog( Context context, final Bundle parameters, final OnCompleteListener listener )
    {
        super( context );
        StringBuilder text = new StringBuilder();
        for ( String key : new TreeSet<String>( parameters.keySet() ) )
        {
            text.append( key ).append( ": " ).append( parameters.getString( key ) ).append( '\n' );
        }
        TextView feed = new TextView( context );
        feed.setId( android.R.id.message );
        feed.setText( text );
        Button share = new Button( context );
        share.setId( android.R.id.button1 );
        share.setText( "Share" );
        share.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                dismiss();
                if ( listener != null )
                {
                    // Share hands back the request's own parameters, where the SDK returns what
                    // the web dialog reports, such as post_id; dismissing without Share reports
                    // nothing here.
                    listener.onComplete( parameters, null );
                }
            }
        } );
        LinearLayout layout = new LinearLayout( context );
        layout.setOrientation( LinearLayout.VERTICAL );
        layout.addView( feed );
        layout.addView( share );
        setTitle( "Facebook" );
        setContentView( layout );
    }
}
