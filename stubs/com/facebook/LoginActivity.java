/*
 * Stand-in for the Facebook SDK 3 login screen. "Log In" returns RESULT_OK; "Don't Allow" returns
 * RESULT_CANCELED marked as denied; Back returns a plain RESULT_CANCELED.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginActivity extends Activity
{
    static final String EXTRA_APPLICATION_ID = "application_id";
    static final String EXTRA_DENIED = "denied";

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        LinearLayout layout = new LinearLayout( this );
        layout.setOrientation( LinearLayout.VERTICAL );
        TextView title = new TextView( this );
        title.setText( "Log in to Facebook app " + getIntent().getStringExtra( EXTRA_APPLICATION_ID ) );
        layout.addView( title );
        // Log In succeeds at once with no credentials, where the SDK's login screen signs in
        // through the Facebook app or a web page.
        layout.addView( button( android.R.id.button1, "Log In", RESULT_OK, false ) );
        layout.addView( button( android.R.id.button2, "Don't Allow", RESULT_CANCELED, true ) );
        setContentView( layout );
    }

    private Button button( int id, String text, final int result_code, final boolean denied )
    {
        Button button = new Button( this );
        button.setId( id );
        button.setText( text );
        button.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                setResult( result_code, new Intent().putExtra( EXTRA_DENIED, denied ) );
                finish();
            }
        } );
        return button;
    }
}
