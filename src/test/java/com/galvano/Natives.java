/*
 * Test support used by the suites below: it swaps the game's native callback methods for
 * Robolectric shadows that log each call, and it starts game activities with fresh state. Every
 * shadowed callback goes through record, which appends one "name:arg|arg" string to the static
 * calls list. Tests clear that list in setup and read its tail to see what native code would have
 * received. platform writes service_platform into the installed package's info, so it has to run
 * before the activity that reads it is built. start drops the PGSManager singleton before building
 * the activity.
 */
package com.galvano;

import com.galvano.billing.AndroidBilling;
import com.galvano.common.GalvanoGlobal;
import com.galvano.common.Game;
import com.galvano.pgs.PGSManager;
import com.galvano.wingsnstore.GameNStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

/** Records the native game's callbacks (no-ops under Robolectric) and starts a Game for tests. */
public class Natives {
    /**
     * This list is static, so its entries stay from one call to the next until a test's setup
     * clears them.
     */
    public static final List<String> calls = new ArrayList<>();

    static void record(String name, Object... args) {
        StringBuilder b = new StringBuilder(name).append(':');
        // Arguments are joined by "|" after the colon, and each one goes through
        // StringBuilder.append(Object), so a null argument prints as "null". For example,
        // record("x", "j", null) gives "x:j|null", and record("x") with no arguments gives "x:".
        for (int i = 0; i < args.length; i++) b.append(i == 0 ? "" : "|").append(args[i]);
        calls.add(b.toString());
    }

    /** A started Game of the given build; the PGSManager singleton is dropped so it binds to it. */
    public static <T extends Game> T start(Class<T> cls) {
        ReflectionHelpers.setStaticField(PGSManager.class, "pgs_manager_", null);
        // setup() takes the activity through create, start and resume, so whatever onCreate builds
        // exists by the time this returns.
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Sets the service_platform meta-data, as the installed build (google_play or nstore) would. */
    public static void platform(String name) {
        appInfo().metaData.putString("service_platform", name);
    }

    /** The installed package's own ApplicationInfo, which the package manager's lookups copy. */
    public static android.content.pm.ApplicationInfo appInfo() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
    }

    @Implements(GalvanoGlobal.class)
    public static class Global {
        @Implementation
        protected static void handleResponse(int tag, String json, int error, String message) {
            record("handleResponse", tag, json, error, message);
        }
    }

    /**
     * GooglePlayBillingTest installs this shadow, so the four billing callbacks land in calls in
     * the order they fire.
     */
    @Implements(AndroidBilling.class)
    public static class Billing {
        @Implementation protected static void initCallback(boolean ok, boolean first) { record("initCallback", ok, first); }
        @Implementation protected static void aimUnconsumedCallback(String json) { record("aimUnconsumedCallback", json); }
        @Implementation protected static void requestCallback(String json) { record("requestCallback", json); }
        @Implementation protected static void consumeCallback(String json) { record("consumeCallback", json); }
    }

    /**
     * This shadow extends ShadowActivity because GameNStore is an activity, and shadowOf(game) in
     * NStoreBillingTest must still return a ShadowActivity while it is installed.
     */
    @Implements(GameNStore.class)
    public static class NStore extends ShadowActivity {
        @Implementation protected static void nstoreReceivedPaymentSeqCallback(String j) { record("nstoreReceivedPaymentSeqCallback", j); }
        @Implementation protected static void nstorePaymentCompletedCallback(String j, String e) { record("nstorePaymentCompletedCallback", j, e); }
        @Implementation protected static void nstorePaymentCancledCallback() { record("nstorePaymentCancledCallback"); }
        @Implementation protected static void nstoreReceivedReceiptCallback(String j, String e) { record("nstoreReceivedReceiptCallback", j, e); }
        @Implementation protected static void nstoreBillingErrorCallback(String t, String j) { record("nstoreBillingErrorCallback", t, j); }
        @Implementation protected static void nstoreFinishBillingWithoutCallback() { record("nstoreFinishBillingWithoutCallback"); }
    }
}
