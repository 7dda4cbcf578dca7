/*
 * Tests the Facebook login and feed flow through SocialServiceProvider on a started
 * GameGooglePlay. The SDK's LoginActivity is started from the game, and answerLogin feeds its
 * result back through the game's shadow. A canceled login leaves the session closed with no toast,
 * while an OK one opens it and shows a toast. With an open session, facebookAppRequest shows a
 * feed dialog built from the app's name, its store link, and the given caption, picture and
 * message.
 */
package com.galvano.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.galvano.Natives;
import com.galvano.WINGGL.GameGooglePlay;
import com.galvano.common.Game;
import com.galvano.platform.account.ui.service.SocialServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    final SocialServiceProvider facebook = SocialServiceProvider.getInstance();
    /**
     * Field initializers run for each test instance, so every test gets its own freshly started
     * game.
     */
    final Game game = Natives.start(GameGooglePlay.class);

    /** The login screen the SDK started, answered through Game.onActivityResult. */
    void answerLogin(int resultCode) {
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The result always carries an empty Intent as its data, never null.
        shadowOf(game).receiveResult(login, resultCode, new Intent());
    }

    @Test public void loginOpensSessionOrStaysClosedOnCancel() {
        facebook.facebookLogin(game);
        answerLogin(Activity.RESULT_CANCELED);
        assertFalse(Session.getActiveSession().isOpened());
        assertNull(ShadowToast.getTextOfLatestToast());
        facebook.facebookAppRequest(game, null, "c", "l", "m"); // closed: logs in instead
        answerLogin(Activity.RESULT_OK);
        assertTrue(Session.getActiveSession().isOpened());
        assertEquals("Facebook has been connected!", ShadowToast.getTextOfLatestToast());
    }

    @Test public void feedDialogFromAppInfo() {
        facebook.facebookLogin(game);
        answerLogin(Activity.RESULT_OK);
        facebook.facebookAppRequest(game, "https://img.test/p.png", "Cap", "no-link", "Hello");
        // The feed dialog is posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        String feed = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        String name = game.getString(com.galvano.WINGGL.R.string.app_name);
        assertTrue(feed, feed.contains("name: " + name) && feed.contains("message: Hello") && feed.contains("caption: Cap"));
        // The link passed as "no-link" does not appear; instead the feed links to the package's
        // Play store page.
        assertTrue(feed, feed.contains("link: https://play.google.com/store/apps/details?id=com.galvano.WINGGL"));
        assertTrue(feed, feed.contains("picture: https://img.test/p.png"));
    }
}
