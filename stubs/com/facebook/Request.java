/*
 * Stand-in for the Facebook SDK 3 Graph request and the Graph service behind it. It answers a GET
 * of "/<application id>" on the open session with that app's id, name (the app's label) and link
 * (the app's store page); any other request gets a Response without a graph object.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Request
{
    public interface Callback
    {
        void onCompleted( Response response );
    }

    private final Session session;
    private final String graph_path;
    private final HttpMethod method;
    private final Callback callback;

    public Request( Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback )
    {
        this.session = session;
        this.graph_path = graphPath;
        this.method = httpMethod;
        this.callback = callback;
    }

    /**
     * The reply reaches the callback later on the main thread.
     */
    public void executeAsync()
    {
        new Handler( Looper.getMainLooper() ).post( new Runnable()
        {
            @Override
            public void run()
            {
                callback.onCompleted( execute() );
            }
        } );
    }

    private Response execute()
    {
        if ( session == null || !session.isOpened() || method != HttpMethod.GET || !graph_path.equals( "/" + session.getApplicationId() ) )
        {
            return new Response( null );
        }
        Context context = session.getContext();
        Map<String, Object> app = new HashMap<String, Object>();
        app.put( "id", session.getApplicationId() );
        app.put( "name", context.getPackageManager().getApplicationLabel( context.getApplicationInfo() ).toString() );
        app.put( "link", "https://play.google.com/store/apps/details?id=" + context.getPackageName() );
        return new Response( new JSONObject( app ) );
    }
}
