package com.galvano.platform.account.ui.service;

import android.app.Activity;

import com.facebook.Session;

/**
 * Opens the Facebook session. The subclass gives the status callback the SDK reports to and
 * receives the token once the session is opened.
 */
public abstract class FBServiceProvider {

    /**
     * Opens the active Facebook session with its login UI.
     */
    public void facebookLogin(Activity activity) {
        Session.openActiveSession(activity, true, getFacebookCallback());
    }

    protected abstract Session.StatusCallback getFacebookCallback();

    protected abstract void receivedFacebookToken(String facebookToken);
}
