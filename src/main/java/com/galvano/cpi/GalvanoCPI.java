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

    // The tracker keeps no session of its own, so resume and pause need nothing.
    public void onResume(Activity activity)
    {
    }

    public void onPause()
    {
    }
}
