/*
 * Stand-in for the Joyple platform server (the sign-in service the account core calls). It keeps
 * accounts and sessions in memory and answers JSON: "status" 0 when done, else a nonzero status
 * and a "message".
 */
package com.joyple.server;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class JoypleServer
{
    static final int ERROR_NO_DEVICE = 101;
    static final int ERROR_NO_SESSION = 102;

    private static final JoypleServer instance = new JoypleServer();

    // device id -> account; access token -> account
    private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    private long next_user_key = 1;

    public static JoypleServer getInstance()
    {
        return instance;
    }

    /**
     * Logs the device in to its account, made on its first login, and opens a session.
     */
    public synchronized String login( String device_id, boolean guest )
    {
        if ( device_id == null || device_id.isEmpty() )
        {
            return error( ERROR_NO_DEVICE, "device id required" );
        }
        JSONObject account = accounts.get( device_id );
        boolean is_new = account == null;
        if ( is_new )
        {
            account = new JSONObject();
            account.put( "user_key", next_user_key++ );
            account.put( "friends", new JSONArray() );
            accounts.put( device_id, account );
        }
        account.put( "guest", guest );
        String token = UUID.randomUUID().toString();
        sessions.put( token, account );

        JSONObject reply = ok();
        reply.put( "access_token", token );
        reply.put( "user_key", account.get( "user_key" ) );
        reply.put( "new_account", is_new );
        return reply.toJSONString();
    }

    public synchronized String logout( String access_token )
    {
        return sessions.remove( access_token ) == null ? noSession() : ok().toJSONString();
    }

    /**
     * Forgets the session's account and ends all of its sessions.
     */
    public synchronized String withdraw( String access_token )
    {
        JSONObject account = sessions.get( access_token );
        if ( account == null )
        {
            return noSession();
        }
        accounts.values().remove( account );
        sessions.values().removeIf( a -> a == account );
        return ok().toJSONString();
    }

    public synchronized String profile( String access_token )
    {
        JSONObject account = sessions.get( access_token );
        if ( account == null )
        {
            return noSession();
        }
        JSONObject reply = ok();
        reply.put( "user_key", account.get( "user_key" ) );
        reply.put( "guest", account.get( "guest" ) );
        return reply.toJSONString();
    }

    public synchronized String friends( String access_token )
    {
        JSONObject account = sessions.get( access_token );
        if ( account == null )
        {
            return noSession();
        }
        JSONObject reply = ok();
        reply.put( "friends", account.get( "friends" ) );
        return reply.toJSONString();
    }

    /**
     * The game's zone: the server branch its players are sent to.
     */
    public synchronized String zone( int game_code )
    {
        JSONObject reply = ok();
        reply.put( "game_code", game_code );
        reply.put( "zone", "live-" + game_code );
        return reply.toJSONString();
    }

    private static JSONObject ok()
    {
        JSONObject reply = new JSONObject();
        reply.put( "status", 0 );
        return reply;
    }

    private static String noSession()
    {
        return error( ERROR_NO_SESSION, "session not found" );
    }

    private static String error( int status, String message )
    {
        JSONObject reply = new JSONObject();
        reply.put( "status", status );
        reply.put( "message", message );
        return reply.toJSONString();
    }
}
