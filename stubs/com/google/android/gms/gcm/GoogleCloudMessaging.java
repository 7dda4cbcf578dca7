/*
 * Stand-in for Google Cloud Messaging (play-services-gcm, not served): no GCM server is reached.
 * register gives this app a registration id of its own (the same until unregister), and refuses
 * the main thread and an empty sender id as GCM does.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
    private static GoogleCloudMessaging instance;
    private String registrationId;

    public static synchronized GoogleCloudMessaging getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException
    {
        checkThread();
        if (senderIds == null || senderIds.length == 0 || senderIds[0].isEmpty())
        {
            throw new IOException("INVALID_SENDER");
        }
        if (registrationId == null)
        {
            registrationId = senderIds[0] + ":" + UUID.randomUUID().toString().replace("-", "");
        }
        return registrationId;
    }

    public synchronized void unregister() throws IOException
    {
        checkThread();
        registrationId = null;
    }

    private static void checkThread() throws IOException
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new IOException("MAIN_THREAD");
        }
    }
}
