// Stand-in for Naver's NStore IAP SDK and store (not served). The store lives in this class's
// static state: the payments it issued, by payment seq, and the products a test has granted.
// A payment answers unpaid (onPaymentCanceled) unless a test called grantPayment for that product
// first; nothing in the app grants one. Answers come at once, on the caller's thread.
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;

import com.nhn.android.appstore.iap.result.NIAPResult;
import com.nhn.android.appstore.iap.result.NIAPResult.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class NIAPActivity extends Activity {

    static final Set<String> sGranted = new HashSet<String>();
    static final Map<String, String> sPayments = new HashMap<String, String>();
    static int sPaymentCount = 0;

    private String appKey = null;
    private String iapKey = null;

    /** Test-only: the store takes payment for the next payment request of this product. */
    public static void grantPayment(String productCode) {
        synchronized (sPayments) {
            sGranted.add(productCode);
        }
    }

    public void initialize(String appKey, String iapKey) {
        this.appKey = appKey;
        this.iapKey = iapKey;
    }

    public void requestPayment(String productCode, int price, String extra) {
        if (appKey == null || iapKey == null) {
            onError(error(RequestType.PAYMENT, "NOT_INITIALIZED", "initialize was not called", extra));
            return;
        }
        String json;
        synchronized (sPayments) {
            if (!sGranted.remove(productCode)) {
                onPaymentCanceled(new NIAPResult(RequestType.PAYMENT, null, extra));
                return;
            }
            String paymentSeq = "NP" + (++sPaymentCount);
            json = toJson("paymentSeq", paymentSeq, "productCode", productCode, "paymentPrice", price);
            sPayments.put(paymentSeq, json);
        }
        onPaymentCompleted(new NIAPResult(RequestType.PAYMENT, json, extra));
    }

    public void requestReceipt(String paymentSeq) {
        if (appKey == null || iapKey == null) {
            onError(error(RequestType.RECEIPT, "NOT_INITIALIZED", "initialize was not called", null));
            return;
        }
        String json;
        synchronized (sPayments) {
            json = sPayments.get(paymentSeq);
        }
        if (json == null)
            onError(error(RequestType.RECEIPT, "UNKNOWN_PAYMENT_SEQ", "no payment " + paymentSeq, null));
        else
            onReceivedReceipt(new NIAPResult(RequestType.RECEIPT, json, null));
    }

    private static NIAPResult error(RequestType type, String code, String message, String extra) {
        return new NIAPResult(type, toJson("code", code, "message", message), extra);
    }

    private static String toJson(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2)
                json.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public abstract void onPaymentCompleted(NIAPResult result);
    public abstract void onReceivedProductInfos(NIAPResult result);
    public abstract void onReceivedPaymentSeq(NIAPResult result);
    public abstract void onReceivedReceipt(NIAPResult result);
    public abstract void onPaymentCanceled(NIAPResult result);
    public abstract void onError(NIAPResult result);
}
