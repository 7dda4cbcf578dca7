/*
 * Stand-in for the Kochava ad-attribution tracker (not served here): keeps the events and the app's
 * session resumes and pauses it is given, in order, in place of sending them to the attribution server.
 */
package com.kochava.android.tracker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Feature
{
    /** Every event, resume and pause given to a tracker so far, oldest first, as "name=data". */
    public static final List<String> events = new ArrayList<String>();

    public void event(String name, String data)
    {
        events.add(name + "=" + data);
    }

    public void onResume(Activity activity)
    {
        events.add("resume=" + activity.getClass().getSimpleName());
    }

    public void onPause()
    {
        events.add("pause=");
    }
}
