/*
 * Checks the Game helpers that a GameGooglePlay exposes: the in-game web view and its close
 * button, opening a browser, app and device info, network state and the clipboard. Calls that
 * change views or the clipboard are posted to the main thread, so each test idles the main looper
 * before asserting. The game's layout is the first child of the content view, with the WebView at
 * index 0 and the close button at index 1.
 */
package com.galvano.common;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galvano.Natives;
import com.galvano.WINGGL.GameGooglePlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameBasicsTest {
    Game game;

    @Before
    public void start() {
        game = Natives.start(GameGooglePlay.class);
    }

    @Test
    public void webViewShowsLoadsAndCloses() {
        ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // The first four arguments become the WebView's left and top margins, width and height,
        // unchanged.
        game.displayWebView(10, 20, 300, 200, 1.5f);
        ShadowLooper.idleMainLooper();
        WebView web = (WebView) layout.getChildAt(0);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) web.getLayoutParams();
        assertArrayEquals(new int[] {10, 20, 300, 200}, new int[] {p.leftMargin, p.topMargin, p.width, p.height});
        ImageButton close = (ImageButton) layout.getChildAt(1);
        // The button is 96 wide and its left margin is 10 + 300 - 96 = 214. Its right edge is then
        // 214 + 96 = 310, which matches the WebView's right edge at 10 + 300.
        assertEquals(10 + 300 - 96, ((RelativeLayout.LayoutParams) close.getLayoutParams()).leftMargin);
        assertEquals(96, close.getBackground().getIntrinsicWidth());

        game.updateURL("https://example.com/notice");
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());

        close.performClick();
        ShadowLooper.idleMainLooper();
        // Clicking close removes both the WebView and the button.
        assertEquals(0, layout.getChildCount());

        game.displayWebView(0, 0, 100, 100, 1f);
        // The view is removed right after it is shown, with no idle in between, and the layout
        // still ends up empty once both queued steps have run in order.
        game.removeWebView();
        ShadowLooper.idleMainLooper();
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void browserOpensTheUrl() {
        // This is a static call; the game itself starts the VIEW intent, which shows up as its
        // next started activity.
        Game.extenalBrowserOpenURL("https://example.com/");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/", intent.getDataString());
    }

    @Test
    public void appAndDeviceInfo() {
        ShadowBuild.setModel("Pixel Test");
        ShadowBuild.setVersionRelease("15");
        assertEquals("1.0.0", Game.GetVersionName());
        // The model and OS release read back the ShadowBuild values. With the meta-data unchanged,
        // the platform reads as google_play.
        assertEquals("Pixel Test", Game.DeviceModel());
        assertEquals("15", Game.DeviceOSVersion());
        assertEquals("google_play", Game.GetServicePlatformName());
    }

    @Test
    public void networkStateNeedsAConnectedNetworkOfThatType() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // A type counts as connected only when its NetworkInfo is in the CONNECTED state. A
        // DISCONNECTED info, or a null one as for wifi below, counts as not connected.
        assertTrue(Game.IsWifiConnected());
        assertFalse(Game.IsMobileConnected());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(Game.IsWifiConnected());
        assertTrue(Game.IsMobileConnected());
    }

    @Test
    public void copiesTextToTheClipboard() {
        Game.CopyToClipBoard("coupon-1234");
        // The copy is posted to the main thread, so the clip appears only after idling.
        ShadowLooper.idleMainLooper();
        ClipboardManager cb = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("coupon-1234", cb.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
