package com.galvano.pgs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.galvano.WINGGL.R;

/**
 * Wraps a GoogleApiClient for Plus and Games sign-in and exposes achievement and leaderboard
 * calls, which do nothing unless connected.
 */
public class PGSManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	static final String TAG = PGSManager.class.getSimpleName();
    private GoogleApiClient mGoogleApiClient;

    /**
     * Request code for the sign-in resolution, checked in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Used for screens whose results are never inspected.
     */
    private static final int RC_UNUSED = 5001;
    
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int RESULT_RECONNECT_REQUIRED = 10001;
    private static final int RESULT_SIGN_IN_FAILED = 10002;
    private static final int RESULT_APP_MISCONFIGURED = 10004;


    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;
    /**
     * Lets the first SIGN_IN_REQUIRED failure pass silently, so no account picker appears on
     * launch until a later failure.
     */
    private boolean mAutoStartSignInFlow = true;
    
    private static PGSManager pgs_manager_;
    private static Activity actInstance_;	
    
    private boolean mExistLogin = false;
    
    final boolean ENABLE_DEBUG = true;

    
    private PGSManager(Activity actInstance)
    {    	
    	// Create the Google API Client with access to Plus and Games
        mGoogleApiClient = new GoogleApiClient.Builder(actInstance)
        		.addConnectionCallbacks(this)
        		.addOnConnectionFailedListener(this)
        		.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)	                
                .build();
        
        actInstance_ = actInstance;
        // Connection starts as soon as the instance is created.
        Connect();
    }
    
    /**
     * One instance for the process lifetime. Each call hands it the caller's activity, so a
     * recreated activity replaces the destroyed one for dialogs and result screens.
     */
    public static PGSManager getInstance(Activity actInstance)
    {
    	if(pgs_manager_ == null)
    	{
    		pgs_manager_ = new PGSManager(actInstance);
    	}
    	actInstance_ = actInstance;
    	
    	return pgs_manager_;
    }
    
    @Override
    public void onConnectionSuspended(int i)
    {
    	// Attempt to reconnect
        if(ENABLE_DEBUG) Log.d(TAG, "onConnectionSuspended(): attempting to connect");
        mGoogleApiClient.connect();
    }
    
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
    	mExistLogin = false;
    	// Called whenever the Google API Client fails to connect.
        if(ENABLE_DEBUG) Log.d(TAG, "onConnectionFailed(): attempting to resolve");

        // if already resolving an error, ignore this callback.
        if (mResolvingConnectionFailure) {
            // already resolving
            if(ENABLE_DEBUG) Log.d(TAG, "onConnectionFailed(): already resolving");
            return;
        }

        // The silent first attempt ends here. Clearing the flag makes the next failure start
        // resolution.
        if (connectionResult.getErrorCode() == SIGN_IN_REQUIRED && mAutoStartSignInFlow) {
            // Would get SIGN_IN_REQUIRED on getConnectionFailureStatusCode() if
            // not signed in.  Ignore trying to resolve.
            mAutoStartSignInFlow = false;
            return;
        }

        // Attempt to resolve the failure. This will usually be to show the
        // account picker.
        mResolvingConnectionFailure = true;

        // Try to resolve the problem
        boolean success = BaseGameUtils.resolveConnectionFailure(actInstance_, mGoogleApiClient, connectionResult,
                RC_SIGN_IN, "There was an issue with sign in.  Please try again later.");

        // If resolve fails allow future sign-in attempts.
        if (!success) {
            mResolvingConnectionFailure = false;
        }
        
        // Any failure that reaches resolution also ends the silent phase.
        if (mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if(ENABLE_DEBUG) Log.d(TAG, "onConnected(): connected to Google APIs");        
        
        mAutoStartSignInFlow = false;
        mExistLogin = true;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handle Activity-based requests

    	if (resultCode == RESULT_RECONNECT_REQUIRED) {
            // The user has signed out and revoked our app permission.  Since our app can no longer
            // sign the user in or access the user's data, we should disconnect
            // mGoogleApiClient as well.
            if(ENABLE_DEBUG) Log.d(TAG, "onActivityResult(): RESULT_RECONNECT_REQUIRED");
            mGoogleApiClient.disconnect();
        }
        if (requestCode == RC_SIGN_IN) {
            mResolvingConnectionFailure = false;
            if(resultCode == RESULT_SIGN_IN_FAILED) {
                if(ENABLE_DEBUG) Log.d(TAG, "onActivityResult(): SIGN_IN_FAILED");
            } else if(resultCode == RESULT_APP_MISCONFIGURED) {
            	if(ENABLE_DEBUG) Log.d(TAG, "onActivityResult(): APP_MISCONFIGURED");
            }
            
            if (resultCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            } 
            else if (resultCode == Activity.RESULT_CANCELED)
            {
            	// 사용자가 로그인을 취소함
            }
            else {
                // Bring up an error dialog to alert the user that sign-in
                // failed. The R.string.signin_other_error should reference an error
                // string in your strings.xml file that tells the user they
                // could not be signed in, such as "Unable to sign in."
            	BaseGameUtils.showActivityResultError(actInstance_,
                        requestCode,resultCode, R.string.signin_other_error);
            }
        }
    }
    
    public void Connect()
    {
    	mGoogleApiClient.connect();
    }
    
    public void Disconnect()
    {    	
    	mGoogleApiClient.disconnect();
    	// Clearing this stops onStart from reconnecting. onStop leaves it set so that onStart can
    	// restore a session.
    	mExistLogin = false;
    }
    
    public void onStop()
    {
    	if(mGoogleApiClient.isConnected())
        	mGoogleApiClient.disconnect();    
    }
    
    public void onStart()
    {
    	// Reconnects only after an earlier successful connection, and only when no resolution is
    	// pending.
    	if(!mAutoStartSignInFlow && !mResolvingConnectionFailure && mExistLogin)
    	{
			mGoogleApiClient.connect();
    	}   
    }
    
    /**
     * Besides answering, this shows a Play Services error dialog whenever the client is not
     * connected and the services are unavailable. Every public action here calls it.
     */
    public boolean isSignedIn()
    {
        boolean ret = false;
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            ret = true;
        }
        else
        {
        	// Check for Google Play Services APK
	        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(actInstance_.getApplicationContext());
	        if (resultCode != ConnectionResult.SUCCESS)	        {
		        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, actInstance_, RC_UNUSED);
		        if (dialog != null) {
		            dialog.show();
		        }
	        }	        
        }
        return ret;
    }
    
    public void ShowAchievement()
    {        
    	if(isSignedIn())
    		actInstance_.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
    }
    
    public void ShowLeaderboard()
    {
    	if(isSignedIn())
    		actInstance_.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
    }
    
    public void achievementToast(String achievement)
    {
    	// Shows a local toast only when not signed in, in place of the Games achievement UI.
    	if(!isSignedIn())
    	{
    		Toast.makeText(actInstance_, "Achievement : " + achievement,
                    Toast.LENGTH_LONG).show();
    	}
    }
    
    public void achievementUnlock(String achivement_id)
    {
        if (isSignedIn())
        {
            Games.Achievements.unlock(mGoogleApiClient, achivement_id);
        }
    }
    
    public void SubmitScore(String leaderboard_id, int score)
    {
    	if(isSignedIn())
            Games.Leaderboards.submitScore(mGoogleApiClient, leaderboard_id, score);
    }
}
