/*
 * Tests local alarms, push notices and push registration through Game's static calls. Alarms are
 * inspected in ShadowAlarmManager and fired by hand, and the resulting notifications are read from
 * ShadowNotificationManager. Building notices and registering run off the test thread, so await
 * polls a condition while draining the main looper. Helpers write a small PNG for picture styles
 * and send a c2dm RECEIVE broadcast with chosen extras.
 */
package com.galvano.notice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;
import com.galvano.Natives;
import com.galvano.WINGGL.GameGooglePlay;
import com.galvano.WINGGL.R;
import com.galvano.common.Game;
import com.galvano.gcm.GcmManager;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    Application app;
    Game game;
    ShadowAlarmManager alarms;
    NotificationManager nm;
    ShadowNotificationManager notes;

    @Before public void setUp() {
        game = Natives.start(GameGooglePlay.class);
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        nm = app.getSystemService(NotificationManager.class);
        notes = shadowOf(nm);
    }

    static void await(BooleanSupplier done) throws Exception {
        // await runs up to 120 rounds of 25 ms, about 3 s in all, then idles once more so that
        // work posted after the condition became true also runs. A case that never posts anything,
        // such as a disabled alarm, waits the full time.
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle(); }
        shadowOf(Looper.getMainLooper()).idle();
    }

    String image() throws Exception {
        File f = File.createTempFile("notice", ".png");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 8x8 bitmap is enough for BigPictureStyle to carry EXTRA_PICTURE.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    Notification fire() throws Exception {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        await(() -> notes.size() > 0);
        // The notice is expected under id 1; null means nothing was posted within the wait.
        return notes.size() == 0 ? null : notes.getNotification(1);
    }

    /**
     * A plain notification has no template extra, so "normal" gives null here.
     */
    String template(Notification n) { return n.extras.getString(Notification.EXTRA_TEMPLATE); }

    @Test public void registeredAlarmFiresNotificationAndUnregisterCancels() throws Exception {
        Game.RegisterAlarm("k", "Energy", "Full", 60);
        // Registering the same key twice leaves only one alarm.
        Game.RegisterAlarm("k", "Energy", "Full", 60);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The delay is given in seconds: 60 becomes now + 60000 ms, with 2 s of slack for the time
        // the calls take.
        assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarms.peekNextScheduledAlarm().triggerAtTime, 2000);
        Game.UnregisterAlarm("k");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms.getScheduledAlarms().size());

        Game.RegisterAlarm("k", "Energy", "Full", 60);
        Notification n = fire();
        assertEquals("Energy", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Full", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        // Tapping the notice opens GameGooglePlay.
        assertEquals(GameGooglePlay.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // "Aa" and "BB" share the same String.hashCode, since 65*31+97 = 66*31+66 = 2112.
        // Unregistering "Aa" and leaving "BB" therefore shows that alarms are told apart by the
        // key itself, which the alarm intent carries as its data's scheme-specific part.
        Game.RegisterAlarm("Aa", "A", "a", 60);
        Game.RegisterAlarm("BB", "B", "b", 60);
        Game.UnregisterAlarm("Aa");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("BB", shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getData().getSchemeSpecificPart());
    }

    @Test public void alarmKeepsStateAndImagePath() throws Exception {
        // With the alarm state off, the fired alarm posts nothing, so fire waits out await and
        // returns null.
        Game.SetGameAlarmState(false);
        Game.RegisterAlarm("k", "Energy", "Full", 1);
        assertNull(fire());
        Game.SetGameAlarmState(true);
        // The image path is set before registering, so the fired notice uses BigPictureStyle with
        // that image as its picture.
        Game.SetGameAlarmNotificationImagePath(image());
        Game.RegisterAlarm("k", "Energy", "Full", 1);
        Notification n = fire();
        assertTrue(template(n).endsWith("BigPictureStyle"));
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
    }

    Notification push(String type, String... kv) throws Exception {
        // Earlier notices are cleared so that notes.size() turns positive only for this push.
        nm.cancelAll();
        Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type)
                .putExtra("title", "Hi").putExtra("message", "News");
        // kv holds key, value pairs in sequence; an odd count would throw at kv[k + 1].
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        app.sendBroadcast(i);
        await(() -> notes.size() > 0);
        return notes.size() == 0 ? null : notes.getNotification(1);
    }

    @Test public void gcmMessagePostsTheStyleItNames() throws Exception {
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        assertNull(template(push("normal")));
        // The type names the style: normal has none, bigtext uses BigTextStyle, and bigpicture
        // loads image_url. An unknown type posts nothing.
        assertTrue(template(push("bigtext")).endsWith("BigTextStyle"));
        assertNotNull(push("bigpicture", "image_url", "file://" + image()).extras.get(Notification.EXTRA_PICTURE));
        for (String type : new String[] {"color", "bigcolortext"}) {
            // The color and bigcolortext types use a custom content view. Inflating it shows the
            // title with "#FF0000" applied as opaque red, 0xFFFF0000.
            TextView t = push(type, "title_font_color", "#FF0000").contentView.apply(app, null).findViewById(R.id.notice_title);
            assertEquals("Hi", t.getText().toString());
            assertEquals(0xFFFF0000, t.getCurrentTextColor());
        }
        assertNull(push("unknown"));

        // Setting popup to true also starts NoticePopupActivity from the application, with the
        // message shown in popup_message.
        push("normal", "popup", "true");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticePopupActivity.class.getName(), started.getComponent().getClassName());
        Activity popup = Robolectric.buildActivity(NoticePopupActivity.class, started).setup().get();
        assertEquals("News", ((TextView) popup.findViewById(R.id.popup_message)).getText().toString());
        popup.findViewById(R.id.popup_close).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test public void pushRegistrationKeepsAndDropsTheId() throws Exception {
        Game.registPush();
        // registPush completes in the background, so the token is read only after await sees it.
        await(() -> !Game.GetGCMToken().isEmpty());
        String id = Game.GetGCMToken();
        // A new GcmManager reads back the same id that Game reports.
        assertEquals(id, new GcmManager(game).GetRegID());
        Game.unregistPush();
        // Registering again after unregistering yields a new id.
        Game.registPush();
        await(() -> { String t = Game.GetGCMToken(); return !t.isEmpty() && !t.equals(id); }); // one read: the worker may run between two
        String next = Game.GetGCMToken();
        assertFalse(next.isEmpty() || next.equals(id));
        Game.registPush();
        // Registering and then unregistering at once keeps that order, so the token ends up empty.
        Game.unregistPush();
        await(() -> Game.GetGCMToken().isEmpty());
        assertEquals("", Game.GetGCMToken());
        Game.registPush();
        await(() -> !Game.GetGCMToken().isEmpty());
        assertNotEquals(next, Game.GetGCMToken());
    }
}
