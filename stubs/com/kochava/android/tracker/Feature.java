/*
 * Stand-in for the Kochava ad-attribution tracker (not served here): keeps the events it is given,
 * in order, in place of sending them to the attribution server.
 */
package com.kochava.android.tracker;

import java.util.ArrayList;
import java.util.List;

public class Feature
{
    /** Every event given to a tracker so far, oldest first, as "name=data". */
    public static final List<String> events = new ArrayList<String>();

    public void event(String name, String data)
    {
        events.add(name + "=" + data);
    }
}
