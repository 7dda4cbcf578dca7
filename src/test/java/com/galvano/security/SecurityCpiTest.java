/*
 * Checks under Robolectric that Game's cheat-app, emulator and rooting checks answer from device
 * state the test sets (an installed package, the Build fingerprint and tags). It also checks that
 * Game's CPI calls and a GameGooglePlay pause and resume reach Feature.events in call order.
 */
package com.galvano.security;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.galvano.Natives;
import com.galvano.WINGGL.GameGooglePlay;
import com.galvano.common.Game;
import com.kochava.android.tracker.Feature;

import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SecurityCpiTest {
    /**
     * Feature.events is static, so it is emptied before each test.
     */
    @Before public void start() { Feature.events.clear(); Natives.start(GameGooglePlay.class); }

    @Test public void cheatAppIsFoundOnlyWhenInstalled() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.cheat.engine";
        // Registers the package with Robolectric's shadow package manager; a name never installed
        // gives false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        assertTrue(Game.checkCheatApp("com.cheat.engine"));
        assertFalse(Game.checkCheatApp("com.cheat.other"));
    }

    @Test public void emulatorAndRootingFollowTheBuildMarkers() {
        // Robolectric's default Build values read as neither emulator nor rooted, so the later
        // true answers come from the two setters.
        assertFalse(Game.checkExcuteEmulator());
        assertFalse(Game.checkRootingDevice());
        ShadowBuild.setFingerprint("generic/sdk/generic:4.4/KK/1:eng/release-keys");
        ShadowBuild.setTags("test-keys");
        assertTrue(Game.checkExcuteEmulator());
        assertTrue(Game.checkRootingDevice());
    }

    @Test public void cpiEventsReachTheTrackerInOrder() {
        ActivityController<GameGooglePlay> game = Robolectric.buildActivity(GameGooglePlay.class).setup();
        // Emptied again after setup so only the calls below are compared.
        Feature.events.clear();
        Game.KochavaCPICustomeEvent("tutorial_done");
        game.pause().resume();
        Game.KochavaCPIRevenueEvent("4.99");
        assertEquals(Arrays.asList("tutorial_done=", "pause=", "resume=GameGooglePlay", "Revenue=4.99"), Feature.events);
    }
}
