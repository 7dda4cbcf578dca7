/*
 * Exercises AndroidBilling on a Google Play game through its native callbacks, which the
 * Natives.Billing shadow records. Each test starts a GameGooglePlay and runs Init, then drives
 * requests and consumes and reads the last recorded callback, parsing its single argument as JSON.
 * A product answers as canceled until IabHelper.grantPurchase is called for it, and a granted
 * purchase stays unconsumed until it is consumed.
 */
package com.galvano.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.IabHelper;
import com.galvano.Natives;
import com.galvano.WINGGL.GameGooglePlay;
import com.galvano.common.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Natives.Billing.class)
public class GooglePlayBillingTest {
    AndroidBilling billing;

    @Before
    public void setUp() {
        Natives.calls.clear();
        Natives.start(GameGooglePlay.class);
        billing = (AndroidBilling) GameGooglePlay.getJavaBilling();
        billing.Init();
    }

    JSONObject consume() throws Exception {
        billing.ConsumePurchase();
        // The consume result is read only after the main looper has run its queued work; reading
        // it earlier would return the previous entry.
        shadowOf(Looper.getMainLooper()).idle();
        return last("consumeCallback");
    }

    static String last() { return Natives.calls.get(Natives.calls.size() - 1); }

    /**
     * This helper expects a callback with exactly one argument: everything after the first colon
     * must form a single JSON object, so a multi-argument entry joined by "|" would not parse.
     */
    static JSONObject last(String callback) throws Exception {
        String call = last();
        assertEquals(callback, call.substring(0, call.indexOf(':')));
        return new JSONObject(call.substring(call.indexOf(':') + 1));
    }

    @Test
    public void purchaseAnswersUnpaidUntilGrantedThenConsumes() throws Exception {
        // The Init in setUp is the first one in this test, so it reports "true|true". A later
        // Init, as in the next test, reports "true|false".
        assertEquals("initCallback:true|true", last());
        billing.RequestInAppBilling("gem", "p1");
        JSONObject unpaid = last("requestCallback");
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, unpaid.getInt("status"));
        assertEquals(Base64.encode("User canceled."), unpaid.getString("message"));

        IabHelper.grantPurchase("gem");
        billing.RequestInAppBilling("gem", "p2");
        JSONObject paid = last("requestCallback");
        assertEquals(0, paid.getInt("status"));
        JSONObject purchase = new JSONObject(paid.getString("message"));
        assertEquals("gem", purchase.getString("productId"));
        assertEquals("p2", purchase.getString("developerPayload"));

        // Consuming returns the same purchase JSON that the request gave. A second consume of the
        // same item answers ITEM_NOT_OWNED.
        assertEquals(paid.getString("message"), consume().getString("message"));
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, consume().getInt("status"));
    }

    @Test
    public void unconsumedPurchaseIsAimedAfterInitAndConsumed() throws Exception {
        IabHelper.grantPurchase("gold");
        billing.RequestInAppBilling("gold", "p3");
        String purchase = last("requestCallback").getString("message");
        // A second Init keeps the paid but unconsumed "gold" purchase, which is why the count
        // below is 1.
        billing.Init();
        assertEquals("initCallback:true|false", last());
        assertEquals(1, billing.GetUnconsumedPurchasesCount());
        billing.AimUnconsumedPurchase();
        assertEquals("aimUnconsumedCallback:" + purchase, last());
        assertEquals(0, consume().getInt("status"));
        assertEquals(0, billing.GetUnconsumedPurchasesCount());
    }
}
