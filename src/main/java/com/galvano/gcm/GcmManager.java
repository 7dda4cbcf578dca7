package com.galvano.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galvano.WINGGL.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registers the app with GCM for the sender id it ships (R.string.gcm_sender_id) and keeps the
 * registration id in SharedPreferences. GCM calls block, so they run off the main thread, on one
 * worker, in the order the game called them.
 */
public class GcmManager
{
    private static final String TAG = "GcmManager";
    private static final String PREFERENCES_NAME = "gcm";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final ExecutorService worker_ = Executors.newSingleThreadExecutor();
    
    private Activity activity_;
    
    public GcmManager( Activity activity)
    {
        activity_ = activity;
    }
    
    public void Register()
    {
        worker_.execute( new Runnable() {   @Override   public void run()
        {
            try
            {
                String reg_id = GoogleCloudMessaging.getInstance( activity_).register( activity_.getString( R.string.gcm_sender_id));
                getPreferences().edit().putString( PROPERTY_REG_ID, reg_id).commit();
                Log.i( TAG, "registered : " + reg_id);
            }
            catch ( IOException e )
            {
                Log.e( TAG, "register failed : " + e.getMessage());
            }
        }});
    }
    
    /**
     * The kept id is forgotten after the unregistration, on the worker.
     */
    public void Unregister()
    {
        worker_.execute( new Runnable() {   @Override   public void run()
        {
            try
            {
                GoogleCloudMessaging.getInstance( activity_).unregister();
            }
            catch ( IOException e )
            {
                Log.e( TAG, "unregister failed : " + e.getMessage());
            }
            getPreferences().edit().remove( PROPERTY_REG_ID).commit();
        }});
    }
    
    /**
     * Returns the kept registration id, or "" before there is one.
     */
    public String GetRegID()
    {
        return getPreferences().getString( PROPERTY_REG_ID, "");
    }
    
    private SharedPreferences getPreferences()
    {
        return activity_.getSharedPreferences( PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
