// Stand-in for Google's in-app billing helper (IabHelper sample code) and the Play billing service
// behind it, neither of which is served. The service part lives in this class's static state:
// purchases owned and not yet consumed, and products a test has granted. Every purchase answers
// unpaid (user cancelled) unless a test called grantPurchase for that product first; nothing in
// the app grants one. Answers come at once, on the caller's thread.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    static final String TAG = "IabHelper";

    // The billing service: products paid for by a test's grant, and owned, unconsumed purchases.
    static final Set<String> sGranted = new HashSet<String>();
    static final List<Purchase> sOwned = new ArrayList<Purchase>();
    static int sOrderCount = 0;

    Context mContext;
    String mPublicKey;
    boolean mDebugLog = false;
    boolean mSetupDone = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
        mPublicKey = base64PublicKey;
    }

    /** Test-only: the store takes payment for the next purchase of this product. */
    public static void grantPurchase(String sku) {
        synchronized (sOwned) {
            sGranted.add(sku);
        }
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void dispose() {
        mSetupDone = false;
        mContext = null;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        if (!mSetupDone) {
            listener.onQueryInventoryFinished(notSetUp(), null);
            return;
        }
        synchronized (sOwned) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(sOwned));
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        if (!mSetupDone) {
            listener.onIabPurchaseFinished(notSetUp(), null);
            return;
        }
        Purchase purchase;
        synchronized (sOwned) {
            if (!sGranted.remove(sku)) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
                return;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("orderId", "GPA." + (++sOrderCount));
                json.put("packageName", act.getPackageName());
                json.put("productId", sku);
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", 0);
                json.put("developerPayload", extraData);
                json.put("purchaseToken", UUID.randomUUID().toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            purchase = new Purchase(sku, json.toString());
            sOwned.add(purchase);
        }
        if (mDebugLog) Log.d(TAG, "Purchase successful: " + purchase.getOriginalJson());
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    /** The stand-in opens no purchase screen, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        IabResult result;
        synchronized (sOwned) {
            if (!mSetupDone)
                result = notSetUp();
            else if (purchase != null && sOwned.remove(purchase))
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.mSku);
            else
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned.");
        }
        listener.onConsumeFinished(purchase, result);
    }

    IabResult notSetUp() {
        return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "IAB helper is not set up.");
    }
}
