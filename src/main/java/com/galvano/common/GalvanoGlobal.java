/*
 * Carries the results of Java-side account requests back to native game code. HandleResponse takes
 * the error code and message from the JSON reply, then wrappedHandleResponse posts the delivery
 * onto the cocos GL thread, where the native handleResponse receives it.
 */
package com.galvano.common;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class GalvanoGlobal
{
    /**
     * Each tag crosses to native code only as its integer, obtained through value().
     */
    public enum RequestTag
    {
        kLogin(0),
        kLogout(1),
        kGuestLogin(2),
        kGuestLogout(3),
        kUnregister(4),
        kLocalUser(5),
        kOldUser(6),
        kFriendList(7),
        kRequestAccessToken(8),
        kRequestRefreshToken(9),
        kSendMessage(10);
    
        public int value()
        {
            return value;
        }
        private final int value;
        
        private RequestTag(int value)
        {
            this.value = value;
        }
    }
    
    public static void HandleResponse( RequestTag request_tag, String json, int error_code, String log_message )
    {
        JSONObject jsonObj = (JSONObject)JSONValue.parse( json );
        
        // json에 status가 없는 경우도 있다
        if ( jsonObj.containsKey( "status" ))
        {
            // A "status" field in the JSON replaces the caller's error_code. json-simple parses
            // integer numbers as Long, so the cast holds for an integer status.
            error_code = (int)((Long)jsonObj.get("status")).longValue();
        }
        
        String error_message = "";
        // The message is read only for a nonzero code. It travels in the log_message slot, and the
        // log_message received here is not forwarded.
        if ( error_code != 0 )
            error_message = (String)jsonObj.get("message");
        
        wrappedHandleResponse( request_tag.value(), json, error_code, error_message);
    }
    
    public static void wrappedHandleResponse( final int tag_index, final String json, final int error_code, final String log_message )
    {
        Cocos2dxActivity cocos_activity = (Cocos2dxActivity)Game.getJavaActivity();
        // The native callback runs on the renderer thread, not on the thread that received the
        // response.
        cocos_activity.runOnGLThread( new Runnable()
        {
            @Override
            public void run()
            {
                GalvanoGlobal.handleResponse( tag_index, json, error_code, log_message );
            }
        });
    }

    public static native void handleResponse( int tag_index, String json, int error_code, String log_message );
}
