/*
 * Shares a post to Facebook through a feed dialog and reacts to Facebook session state changes,
 * exposed through one lazily created instance. The status callback handed out by
 * getFacebookCallback logs session progress. Once the session is opened, it passes the access
 * token to receivedFacebookToken, which here only shows a toast. facebookAppRequest needs an open
 * active session: without one it only calls facebookLogin and returns. With one, it reads the app
 * id from manifest metadata, fetches that app's Graph object asynchronously, and builds the feed
 * dialog from the response and the caller's arguments.
 */
package com.galvano.platform.account.ui.service;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.exception.JoypleRuntimeException;
import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.internal.Logger;

import org.json.JSONObject;

public class SocialServiceProvider extends FBServiceProvider {

    /**
     * The holder class is loaded, and the instance created, on the first getInstance call; JVM
     * class initialization makes that creation happen once.
     */
    public static SocialServiceProvider getInstance() {
        return SocialServiceProviderHolder.instance;
    }

    protected static final class SocialServiceProviderHolder {
        public static final SocialServiceProvider instance = new SocialServiceProvider();
    }

    // The facebookCallback object is used to create and set up a callback function
    // which will be called by the Facebook SDK when a session property changes.
    protected Session.StatusCallback facebookCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {

            // A null exception means a plain state change; only OPENING and OPENED do more than
            // the final state log.
            if (exception == null) {
                if (state == SessionState.OPENING) {
                    Logger.d("FBServiceProviderFacebook session OPENING... facebook applicationId:%s", session.getApplicationId());
                } else if (state == SessionState.OPENED) {
                    // On OPENED the session's access token goes to receivedFacebookToken, which in
                    // this class shows a short toast.
                    String facebookToken = session.getAccessToken();
                    receivedFacebookToken(facebookToken);
                    Logger.d("FBServiceProviderFacebook session has been OPENED! facebook acessToken:%s", facebookToken);
                }

                Logger.d("FBServiceProviderFacebook status callback, current facebook session state:%s", state.toString());
            } else {
                String facebookErrorMessage = exception.getMessage();
                // A user cancel or denial is recognized by comparing the message text with the
                // messages of the two exception types and is logged at debug level; any other
                // failure is logged as an error together with the exception.
                if (facebookErrorMessage.equals(JoypleExceptionType.FACEBOOK_USER_CANCELED.getErrorMessage()) ||
                        facebookErrorMessage.equals(JoypleExceptionType.FACEBOOK_USER_DENIED.getErrorMessage())) {
                    Logger.d("FBServiceProviderFacebook error message:%s", facebookErrorMessage);
                } else {
                    Logger.e(exception, "FBServiceProviderFacebook error:%s", exception.getMessage());
                }
            }
        }
    };

    @Override
    protected Session.StatusCallback getFacebookCallback() {
        return facebookCallback;
    }

    @Override
    protected void receivedFacebookToken(String facebookToken) {
        Toast.makeText(Joyple.getContext(), "Facebook has been connected!", Toast.LENGTH_SHORT).show();
    }

    /**
     * facebook 앱 정보를 조회한 뒤 피드 다이얼로그를 띄운다.
     */
    public void facebookAppRequest(final Activity activity, final String imageUrl,
                                   final String caption, final String link, final String message) {

        // Without an open active session this only starts login and returns; no dialog is shown,
        // so the caller must call again once the session is open.
        if (!Session.getActiveSession().isOpened()) {
            facebookLogin(activity);                          //facebook login
        } else {
            // The app id comes from the application's manifest metadata, not from the session.
            String facebookAppId = com.facebook.internal.Utility.getMetadataApplicationId(activity);

            if (ObjectUtils.isEmpty(facebookAppId)) {
                throw new JoypleRuntimeException(JoypleExceptionType.FACEBOOK_ERROR);
            }

            // Graph GET for the app's own object at path "/" plus the app id; its name and link
            // are used in the dialog parameters.
            Request fbInfoRequest = new Request(Session.getActiveSession(), "/" + facebookAppId , null, HttpMethod.GET, new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    JSONObject jObject = response.getGraphObject().getInnerJSONObject();
                    Bundle parameters = new Bundle();

                    parameters.putString("name", jObject.optString("name"));
                    parameters.putString("message", message);
                    // The caller's link is used only if it is non-empty and contains "http"; a
                    // null link, or one without that text, falls back to the app's link from the
                    // Graph response.
                    parameters.putString("link", !ObjectUtils.isEmpty(link) && link.contains("http") ? link : jObject.optString("link"));
                    parameters.putString("caption", caption);
                    // The caller's message fills both the message and description parameters.
                    parameters.putString("description", message);

                    // The picture parameter is added only when an image URL was given.
                    if (!ObjectUtils.isEmpty(imageUrl)) {
                        parameters.putString("picture", imageUrl);
                    }

                    Logger.d("FBServiceProvider, params = %s", parameters.toString());

                    // The feed dialog uses the same active session; its completion listener only
                    // logs, either the error message or each returned key and value.
                    WebDialog requestsDialog = (new WebDialog.FeedDialogBuilder(activity,
                            Session.getActiveSession(),
                            parameters)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values, FacebookException error) {
                            if (error != null) {
                                Logger.d("FBServiceProviderFBServiceProvider.appRequest() Error:%s", error.getMessage());
                            } else {
                                if (values != null) {
                                    for (String key : values.keySet()) {
                                        Logger.d("FBServiceProviderFBServiceProvider.appRequest() onComplete() KEY:%s, VALUE:%s",
                                                key,
                                                values.getString(key));
                                    }
                                }
                            }
                        }

                    }).build();

                    requestsDialog.show();

                    Logger.d("FBServiceProviderFacebook Application Info: %s", response.getGraphObject().getInnerJSONObject().toString());
                }
            });

            // The request runs in the background and the dialog is built and shown from
            // onCompleted, so this method returns before anything is displayed.
            fbInfoRequest.executeAsync();
        }
    }
}
