/*
 * Stand-in for Google Play services' Games API (the Play Games service is not served here).
 * Unlocked achievements and the best submitted scores are kept here so a run can read them; the
 * show calls give plain intents for the service's screens.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Games
{
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    private Games()
    {
    }

    private static void checkConnected(GoogleApiClient client)
    {
        if (!client.isConnected())
        {
            throw new IllegalStateException("GoogleApiClient is not connected to Games.API");
        }
    }

    public static final class Achievements
    {
        /** Achievement ids unlocked so far, in unlock order. */
        public static final List<String> unlocked = new ArrayList<String>();

        public static Intent getAchievementsIntent(GoogleApiClient client)
        {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String id)
        {
            checkConnected(client);
            if (!unlocked.contains(id))
            {
                unlocked.add(id);
            }
        }
    }

    public static final class Leaderboards
    {
        /** The best score submitted to each leaderboard id. */
        public static final Map<String, Long> scores = new HashMap<String, Long>();

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client)
        {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score)
        {
            checkConnected(client);
            Long best = scores.get(leaderboardId);
            if (best == null || score > best)
            {
                scores.put(leaderboardId, score);
            }
        }
    }
}
