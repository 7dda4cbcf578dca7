/*
 * Tests the account calls on Game, whose results reach native code through
 * GalvanoGlobal.handleResponse; the Natives.Global shadow records them as
 * "handleResponse:tag|json|error|message". Replies are posted to the main thread, so reply idles
 * the main looper before reading the last entry. Login, logout and withdraw answer under the tags
 * 0, 1 and 4, while queries answer under the tag they are given. A call that needs a session and
 * has none answers with error 102 and "session not found".
 */
package com.galvano.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galvano.Natives;
import com.galvano.WINGGL.GameGooglePlay;
import com.galvano.common.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Natives.Global.class)
public class JoypleTest {
    Game game;

    @Before public void setUp() {
        game = Natives.start(GameGooglePlay.class);
        // A fixed ANDROID_ID is set, which JoypleGetDeviceID reads back later.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The list is cleared after start, so only this test's calls are recorded.
        Natives.calls.clear();
    }

    /** Runs the replies posted to the main thread and gives the last native callback. */
    static String reply() {
        shadowOf(Looper.getMainLooper()).idle();
        return Natives.calls.get(Natives.calls.size() - 1);
    }

    @Test public void loginLogoutWithdraw() {
        Game.JoypleLogin();
        // The token is read before reply runs, so login sets it straight away; the reply's JSON
        // contains it.
        String token = Game.JoypleGetAccessToken();
        String login = reply();
        // Error 0 with an empty message makes the entry end in "|0|".
        assertTrue(login, login.startsWith("handleResponse:0|") && login.contains(token) && login.endsWith("|0|"));
        assertTrue(Game.JoypleIsBeforeSuccessfulLogin());
        Game.JoypleLogout();
        assertTrue(reply().matches("handleResponse:1\\|.*\\|0\\|"));
        assertEquals("", Game.JoypleGetAccessToken());
        Game.JoypleRequestProfile(21);
        assertTrue(reply().matches("handleResponse:21\\|.*\\|102\\|session not found"));
        Game.JoypleLogin();
        Game.JoypleWithDraw();
        assertTrue(reply().matches("handleResponse:4\\|.*\\|0\\|"));
        // After withdrawing, the earlier successful login no longer counts.
        assertFalse(Game.JoypleIsBeforeSuccessfulLogin());
        Game.JoypleWithDraw(); // no session: HandleResponse takes the server's error
        assertTrue(reply().matches("handleResponse:4\\|.*\\|102\\|session not found"));
    }

    @Test public void queriesReplyUnderTheirTag() {
        Game.JoypleLogin();
        Game.JoypleRequestProfile(11);
        Game.JoypleRequestFriends(12);
        Game.JoypleRequestBranchGetZone(13, "Finding server");
        // The zone request, given a message, shows a progress dialog that stays up until the
        // replies run.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        reply();
        assertFalse(progress.isShowing());
        // Entry 0 is the login reply; tags 11, 12 and 13 follow in the order they were requested.
        assertTrue(Natives.calls.get(1).matches("handleResponse:11\\|.*user_key.*\\|0\\|"));
        assertTrue(Natives.calls.get(2).matches("handleResponse:12\\|.*friends.*\\|0\\|"));
        assertTrue(Natives.calls.get(3).matches("handleResponse:13\\|.*\"zone\".*\\|0\\|"));
    }

    @Test public void mainUiLogins() {
        Game.ShowGalvanoMainUI();
        shadowOf(Looper.getMainLooper()).idle();
        // The main UI dialog's positive button answers under tag 2, and its negative button under
        // tag 0, as a login does.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(reply().matches("handleResponse:2\\|.*\\|0\\|"));
        Game.ShowGalvanoMainUI();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertTrue(reply().matches("handleResponse:0\\|.*\\|0\\|"));
    }

    @Test public void deviceInfoAndLanguage() {
        TelephonyManager tm = game.getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkOperator("45005");
        shadowOf(tm).setNetworkCountryIso("kr");
        assertEquals("device-1", Game.JoypleGetDeviceID());
        // The first three digits of the operator "45005" give the MCC "450".
        assertEquals("450", Game.JoypleGetMCC());
        assertEquals("kr", Game.JoypleGetCountryISO());
        Game.SetLanguage(3);
        assertEquals("ja", Game.JoypleGetLanguage());
        // Language 3 reads back as "ja", while 42 reads back as "en".
        Game.SetLanguage(42);
        assertEquals("en", Game.JoypleGetLanguage());
    }
}
