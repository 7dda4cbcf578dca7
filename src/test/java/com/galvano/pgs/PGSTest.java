/*
 * Tests Play Games sign-in and the calls that depend on it, with the PGSManager built by the
 * game's onCreate. A "com.google" account on the device lets the game sign in at start. Without
 * one, the first failure is silent and the account picker starts only on PGSConnect.
 * Games.Achievements.unlocked and Games.Leaderboards.scores are static and keep what the game
 * sent, so each test clears them first.
 */
package com.galvano.pgs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.galvano.Natives;
import com.galvano.WINGGL.GameGooglePlay;
import com.galvano.common.Game;
import com.google.android.gms.games.Games;

import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PGSTest {
    @Before public void clear() { Games.Achievements.unlocked.clear(); Games.Leaderboards.scores.clear(); }

    static void addAccount() {
        // Adding this account before the game starts lets the sign-in at start succeed.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("p@example.com", "com.google"));
    }

    static ShadowActivity.IntentForResult next(Game g) {
        return shadowOf(g).getNextStartedActivityForResult();
    }

    @Test public void signedInGameReachesAchievementsAndLeaderboards() {
        addAccount();
        Game g = Natives.start(GameGooglePlay.class);
        assertTrue(g.PGSIsSignedIn());
        g.AchievementUnlock("ach_1");
        g.SubmitScore("board", 42);
        assertEquals(Arrays.asList("ach_1"), Games.Achievements.unlocked);
        assertEquals(Long.valueOf(42), Games.Leaderboards.scores.get("board"));
        g.ShowAchievement();
        ShadowActivity.IntentForResult r = next(g);
        // The achievements screen is started for result with request code 5001.
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS|5001", r.intent.getAction() + "|" + r.requestCode);
        g.ShowLeaderboard();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", next(g).intent.getAction());
        g.PGSDisconnect();
        assertFalse(g.PGSIsSignedIn());
        g.AchievementUnlock("ach_2");
        // While disconnected, the unlock of "ach_2" is dropped, so the list still has one entry.
        assertEquals(1, Games.Achievements.unlocked.size());
        g.PGSConnect();
        assertTrue(g.PGSIsSignedIn());
    }

    @Test public void signInRequiredIsResolvedAfterTheSilentFirstFailure() {
        // the activity is recreated (as on rotation): the picker and dialogs go through the new one
        ReflectionHelpers.setStaticField(PGSManager.class, "pgs_manager_", null);
        Game g = Robolectric.buildActivity(GameGooglePlay.class).setup().recreate().get();
        assertFalse(g.PGSIsSignedIn());
        // The silent first failure starts no activity.
        assertNull(next(g));
        g.PGSConnect();
        ShadowActivity.IntentForResult picker = next(g);
        // The account picker uses request code 9001.
        assertEquals(9001, picker.requestCode);
        // Result code 10002 ends in an error dialog instead of a sign-in.
        shadowOf(g).receiveResult(picker.intent, 10002, null);
        android.app.AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to sign in.", shadowOf(error).getMessage());
        // The dialog's context wraps the recreated activity, not the one that recreate destroyed.
        assertSame(g, ((android.content.ContextWrapper) error.getContext()).getBaseContext());
        g.PGSConnect();
        addAccount();
        // Once an account exists, an OK result completes the sign-in.
        shadowOf(g).receiveResult(next(g).intent, Activity.RESULT_OK, null);
        assertTrue(g.PGSIsSignedIn());
    }
}
