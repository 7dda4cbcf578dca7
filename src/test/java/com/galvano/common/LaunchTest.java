/*
 * Launch path checks: SplashScreenActivity reads service_platform from the package meta-data,
 * shows content, finishes, and starts GameNStore for nstore or GameGooglePlay for google_play. The
 * started intent is then built as an activity, which must become Game.getJavaActivity and report
 * the same platform. A missing key, or missing meta-data altogether, sends the splash to
 * GameNStore.
 */
package com.galvano.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.ViewGroup;

import com.galvano.Natives;
import com.galvano.pgs.PGSManager;
import com.galvano.wingsnstore.GameNStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the launcher splash screen hands over to the build's game activity.
 * One build: mvn -B test -Dtest=LaunchTest -Dservice_platform=google_play (or nstore).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashStartsTheBuildsGame() throws Exception {
        String only = System.getProperty("service_platform");
        // With no system property set, both platforms run in turn inside this one test, and each
        // rewrites the meta-data before its splash is built.
        for (String platform : only != null ? new String[] {only} : new String[] {"google_play", "nstore"}) {
            Natives.platform(platform);
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount() > 0);
            assertTrue(splash.isFinishing());
            Intent next = shadowOf(splash).getNextStartedActivity();

            // This is the same reset Natives.start performs; start cannot be used here because the
            // class comes from the intent, so the reset is done by hand before this game is built.
            ReflectionHelpers.setStaticField(PGSManager.class, "pgs_manager_", null);
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            // The game is built with the splash's own intent, so it receives exactly what the
            // splash sent.
            Game game = (Game) Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
            assertSame(game, Game.getJavaActivity());
            assertEquals(platform, Game.GetServicePlatformName());
            assertEquals(platform.equals("nstore") ? "com.galvano.wingsnstore.GameNStore" : "com.galvano.WINGGL.GameGooglePlay",
                    game.getClass().getName());
            // every manager that onCreate builds answers
            Game.GetGCMToken();
            Game.checkRootingDevice();
            Game.JoypleGetDeviceID();
            System.out.println("running " + game.getClass().getName() + ", platform " + Game.GetServicePlatformName());
        }
    }

    @Test
    public void splashWithoutThePlatformMetaDataStartsNStore() {
        ApplicationInfo ai = Natives.appInfo();
        ai.metaData.remove("service_platform");
        splashStartsNStore();
        // Two cases are covered: first the key is removed, then there is no metaData bundle at
        // all.
        ai.metaData = null;
        splashStartsNStore();
    }

    private static void splashStartsNStore() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.galvano.wingsnstore.GameNStore", next.getComponent().getClassName());
        // getJavaActivity must return the game built on this line, not the one from the previous
        // call.
        assertSame(Robolectric.buildActivity(GameNStore.class, next).setup().get(), Game.getJavaActivity());
    }
}
