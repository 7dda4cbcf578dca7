/*
 * Forwards game events to one Kochava tracker: a custom event goes out with an empty value and
 * revenue as the fixed "Revenue" event, while the activity's resume and pause reach the tracker
 * too.
 */
package com.galvano.cpi;

import android.app.Activity;

import com.kochava.android.tracker.Feature;

/**
 * Hands the game's CPI (install attribution) events to the Kochava tracker.
 */
public class GalvanoCPI
{
    private static final String REVENUE_EVENT = "Revenue";

    private Feature tracker_;

    public GalvanoCPI(Activity activity)
    {
        tracker_ = new Feature();
    }

    public void KochavaCustomEvent(String event_id)
    {
        tracker_.event(event_id, "");
    }

    public void KochavaRevenueEvent(String revenue)
    {
        tracker_.event(REVENUE_EVENT, revenue);
    }

    public void onResume(Activity activity)
    {
        tracker_.onResume(activity);
    }

    public void onPause()
    {
        tracker_.onPause();
    }
}
