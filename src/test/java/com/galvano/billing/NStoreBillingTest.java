/*
 * Checks GameNStore payments and receipts by replaying the host's round trip: GameNStore starts an
 * activity for result, NStoreBilling is built from that intent, and its result is handed back. The
 * Natives.NStore shadow records the callbacks, and each step reads the last one. A product answers
 * as canceled until NIAPActivity.grantPayment is called for it. A Google Play build starts no
 * billing activity at all.
 */
package com.galvano.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvano.Natives;
import com.galvano.WINGGL.GameGooglePlay;
import com.galvano.wingsnstore.GameNStore;
import com.nhn.android.appstore.iap.payment.NIAPActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Natives.NStore.class)
public class NStoreBillingTest {
    @Before
    public void setUp() {
        Natives.calls.clear();
    }

    static GameNStore startNStore() {
        // The platform is set before the activity is built, so its launch sees nstore.
        Natives.platform("nstore");
        return Natives.start(GameNStore.class);
    }

    /** The host runs NStoreBilling from the intent GameNStore sent and hands its result back. */
    static String handBack(GameNStore game) {
        Intent sent = shadowOf(game).getNextStartedActivityForResult().intent;
        // Only create runs here, which is enough for NStoreBilling to set the result code and data
        // that the next line reads.
        ShadowActivity billing = shadowOf(Robolectric.buildActivity(NStoreBilling.class, sent).create().get());
        shadowOf(game).receiveResult(sent, billing.getResultCode(), billing.getResultIntent());
        // This runs after receiveResult, and the last entry is read only once it has returned.
        GameNStore.ResumeCompleteForNIAPResult();
        return Natives.calls.get(Natives.calls.size() - 1);
    }

    @Test
    public void paymentAnswersUnpaidUntilGrantedAndItsReceiptIsFound() throws Exception {
        GameNStore game = startNStore();
        GameNStore.requestPaymentInNStore("gem", 1200, "x1");
        // This callback takes no arguments, so the entry ends right after the colon.
        assertEquals("nstorePaymentCancledCallback:", handBack(game));

        NIAPActivity.grantPayment("gem");
        GameNStore.requestPaymentInNStore("gem", 1200, "x2");
        String paid = handBack(game);
        assertTrue(paid, paid.startsWith("nstorePaymentCompletedCallback:") && paid.endsWith("|x2"));
        // The JSON lies between the first colon and the last "|". Using lastIndexOf keeps any "|"
        // inside the JSON intact, because the payload "x2" contains none.
        String json = paid.substring(paid.indexOf(':') + 1, paid.lastIndexOf('|'));
        JSONObject payment = new JSONObject(json);
        assertEquals("gem", payment.getString("productCode"));
        assertEquals(1200, payment.getInt("paymentPrice"));

        GameNStore.requestReceiptInNStore(payment.getString("paymentSeq"));
        // The receipt carries the same payment JSON. Its second argument is null, which is
        // recorded as "null".
        assertEquals("nstoreReceivedReceiptCallback:" + json + "|null", handBack(game));
        GameNStore.requestReceiptInNStore("NP0");
        // With "NP0" the receipt request ends in the error callback, tagged requestReceipt, whose
        // JSON holds a code.
        String error = handBack(game);
        assertTrue(error, error.startsWith("nstoreBillingErrorCallback:requestReceipt|"));
        assertTrue(new JSONObject(error.substring(error.indexOf('|') + 1)).has("code"));
    }

    @Test
    public void canceledResultFinishesWithoutCallback() {
        GameNStore game = startNStore();
        GameNStore.requestReceiptInNStore("NP1");
        Intent sent = shadowOf(game).getNextStartedActivityForResult().intent;
        // A canceled result arrives with no data intent. List.of checks that the finish entry is
        // the only one recorded.
        shadowOf(game).receiveResult(sent, Activity.RESULT_CANCELED, null);
        GameNStore.ResumeCompleteForNIAPResult();
        assertEquals(List.of("nstoreFinishBillingWithoutCallback:"), Natives.calls);
    }

    @Test
    public void googlePlayBuildStartsNoNStoreBilling() {
        GameGooglePlay game = Natives.start(GameGooglePlay.class);
        GameNStore.requestPaymentInNStore("gem", 1200, "x1");
        // With a GameGooglePlay running, the payment request starts nothing for result.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
