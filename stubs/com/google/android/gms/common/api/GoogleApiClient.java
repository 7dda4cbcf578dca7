/*
 * Stand-in for Google Play services' GoogleApiClient (the Play Games sign-in service is not served
 * here). connect() signs in with the device's Google account: with one it reports onConnected,
 * without one it reports SIGN_IN_REQUIRED with the account picker as the resolution.
 */
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
    private static final String ACCOUNT_TYPE = "com.google";

    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder
    {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context)
        {
            this.context = context.getApplicationContext();
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener)
        {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
        {
            failedListeners.add(listener);
            return this;
        }

        /**
         * The stand-in serves every API once signed in.
         */
        public Builder addApi(String api)
        {
            return this;
        }

        /**
         * The stand-in grants every scope with the sign-in.
         */
        public Builder addScope(String scope)
        {
            return this;
        }

        public GoogleApiClient build()
        {
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private boolean connected;

    private GoogleApiClient(Builder builder)
    {
        this.builder = builder;
    }

    /**
     * Results reach the listeners at once on the caller's thread, where Play services delivers
     * them later through the callbacks.
     */
    public void connect()
    {
        if (connected)
        {
            return;
        }
        if (AccountManager.get(builder.context).getAccountsByType(ACCOUNT_TYPE).length == 0)
        {
            Intent picker = AccountManager.newChooseAccountIntent(null, null, new String[] { ACCOUNT_TYPE }, null, null, null, null);
            for (OnConnectionFailedListener listener : builder.failedListeners)
            {
                listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, picker));
            }
            return;
        }
        connected = true;
        for (ConnectionCallbacks listener : builder.callbacks)
        {
            listener.onConnected(null);
        }
    }

    public void disconnect()
    {
        connected = false;
    }

    public boolean isConnected()
    {
        return connected;
    }
}
