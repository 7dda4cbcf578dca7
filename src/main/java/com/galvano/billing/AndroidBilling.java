/*
 * Bridges Google Play in-app billing, through IabHelper, to native Cocos2d-x game code. Init sets
 * up the helper and then queries the inventory, which fills the list of unconsumed purchases.
 * Native code reads the count, picks one with AimUnconsumedPurchase and then calls
 * ConsumePurchase. mPurchase is the shared slot that links these calls: a successful purchase or
 * AimUnconsumedPurchase sets it, and consumption clears it. Every outcome goes to native code
 * through a wrapped* static method that moves the call onto the GL thread; purchase and consume
 * results are sent as a JSON object with "status" and "message" fields.
 */
package com.galvano.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.galvano.common.Base64;
import com.galvano.common.Game;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidBilling {

    final static String TAG = "AndroidBilling";

    // The helper object
    IabHelper mHelper;

    /**
     * Purchases from the last successful inventory query. It stays null if no query has succeeded,
     * and finished consumptions remove entries from it.
     */
    List<Purchase> mUnconsumedPurchaseList = null;

    // request code for the purchase flow
    static final int RC_REQUEST = 10001;

    Activity mCurActivity;
    /**
     * The purchase that ConsumePurchase will consume. A successful purchase or
     * AimUnconsumedPurchase sets it, and the consume listener clears it.
     */
    Purchase mPurchase;

    Handler mHandler = null;
    boolean mInitCompleted = false;
    /**
     * Passed with every init report so native code can tell the first setup attempt from later
     * ones. It turns false after the first report, whether that report is a success or a failure.
     */
    boolean mInitFirstTry = true;

    public AndroidBilling(Activity curActivity) {
        mCurActivity = curActivity;
        mHandler = new Handler();
        mInitCompleted = false;
        mInitFirstTry = true;
    }

    /**
     * Setup is asynchronous, so the method returns before billing is usable. mInitCompleted turns
     * true only once the inventory listener has run.
     */
    public void Init() {
        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlkI/+QOFevCPtOT6VupW" +
                "TpB7DpjT7BNyk/WvdAib9Qyf+7qIHawZHi4QEmxUHY4/HiiC37PnvT9X7wLOr0mT" +
                "5oexDw83xmz/GX1o6ygfE3BLLf/hGruSKbefxWyT2gkrVAeDk0e/EpyE+lGpcCes" +
                "3Vr5Y7Bp2qQpWNt2WMkdWG8G/hNz4E3clb1iUZBgSlv0a4asiQg/18ni8AqDUF2W" +
                "LDrUTCQ+HQY2N1HMcGxLI0uAuz5iUtojgpAmiSPCWI5iP01ESVtv4ClMbZY2bFhf" +
                "gqoUZb93q6/SxzsDrQP/tYnY42AhkXu7AuDYZtwlpXzZmWt+am01qqf7IAZXK3dc" +
                "GwIDAQAB";

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(mCurActivity, base64EncodedPublicKey);

        // enable debug logging
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // When setup fails, the failure is reported and no inventory query is started, so
                // the purchase list keeps its previous value.
                if (!result.isSuccess()) {
                    mInitCompleted = false;
                    AndroidBilling.wrappedInitCallback(false, mInitFirstTry);
                    mInitFirstTry = false;
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    /**
     * Disposes the helper and drops the purchase list, the handler and the pending purchase. Init
     * must run again before any other billing call.
     */
    public void onDestroy() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }

        if (mUnconsumedPurchaseList != null) {
            mUnconsumedPurchaseList.clear();
            mUnconsumedPurchaseList = null;
        }

        if (mHandler != null) {
            mHandler = null;
        }

        mPurchase = null;
    }

    public IabHelper GetIabHelper() {
        return mHelper;
    }

    public boolean GetInitCompleted() {
        return mInitCompleted;
    }

    /**
     * Needs the mHelper created by Init. The outcome arrives in mPurchaseFinishedListener, and the
     * payload is handed to the helper unchanged.
     */
    public void RequestInAppBilling(String item_name, String payload) {
        mHelper.launchPurchaseFlow(mCurActivity, item_name, RC_REQUEST, mPurchaseFinishedListener, payload);
    }

    /**
     * Returns 0 while no inventory has been loaded, so native code can check this count before
     * calling AimUnconsumedPurchase.
     */
    public int GetUnconsumedPurchasesCount() {
        int count = 0;
        if (mUnconsumedPurchaseList != null)
            count = mUnconsumedPurchaseList.size();
        return count;
    }

    /**
     * Always takes the first entry, so the list must be non-empty. The entry is removed only when
     * consumption finishes, so calling this twice in a row reports the same purchase.
     */
    public void AimUnconsumedPurchase() {
        Purchase curPurchase = mUnconsumedPurchaseList.get(0);
        mPurchase = curPurchase;
        AndroidBilling.wrappedAimUnconsumedCallback(mPurchase.getOriginalJson());
    }

    public void ConsumePurchase() {
        // Posted through the handler so consumeAsync runs on the looper thread that built this
        // object. The runnable reads mPurchase when it runs, not when it is posted.
        mHandler.post(new Runnable() {
            public void run() {
                mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            // On failure the list keeps its old value; on success it is replaced by every purchase
            // the inventory holds.
            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
            } else
                mUnconsumedPurchaseList = inventory.getAllPurchases();

            // Init is reported as successful even when the query failed, because setup itself
            // succeeded. In that case the count may still be 0.
            mInitCompleted = true;
            AndroidBilling.wrappedInitCallback(true, mInitFirstTry);
            mInitFirstTry = false;
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            try {
                JSONObject json = new JSONObject();

                // On failure, status is the helper's response code and message is the Base64 of
                // the error text. On success, status is 0 and message is the purchase's raw JSON,
                // e.g. {"status":0,"message":"{...}"}.
                if (result.isFailure()) {
                    // Handle error
                    Log.e(TAG, "Error purchasing: " + result);
                    json.put("status", result.getResponse());
                    json.put("message", Base64.encode(result.getMessage()));
                } else {
                    // Stored so that ConsumePurchase can consume the new purchase without going
                    // through AimUnconsumedPurchase.
                    mPurchase = purchase;
                    json.put("status", 0);
                    json.put("message",  purchase.getOriginalJson());
                }

                AndroidBilling.wrappedRequestCallback(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {

                    // Removes mPurchase, not the listener's purchase argument, and does so even
                    // when consumption failed. A failed item therefore reappears only after the
                    // next inventory query.
                    if (mUnconsumedPurchaseList != null)
                        mUnconsumedPurchaseList.remove(mPurchase);
                    mPurchase = null;

                    try {
                        JSONObject json = new JSONObject();
                        if (result.isSuccess()) {
                            json.put("status", 0);
                            json.put("message", purchase.getOriginalJson());
                        } else {
                            // handle error
                            Log.e(TAG, "Error consuming: " + result);
                            json.put("status", result.getResponse());
                            json.put("message", Base64.encode(result.getMessage()));
                        }

                        AndroidBilling.wrappedConsumeCallback(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

    /**
     * Each wrapped* method logs its call and then forwards it with runOnGLThread, so native
     * callbacks run on the Cocos2d-x GL thread rather than on the billing listener's thread.
     * Game.getJavaActivity() must return a Cocos2dxActivity.
     */
    public static void wrappedInitCallback(final boolean success, final boolean firstTry) {
        Log.d(TAG, "initCallback");

        Cocos2dxActivity cocos_activity = (Cocos2dxActivity) Game.getJavaActivity();
        cocos_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AndroidBilling.initCallback(success, firstTry);
            }
        });
    }

    public static void wrappedAimUnconsumedCallback(final String json) {
        Log.d(TAG, "aimUnconsumedCallback: " + json);

        Cocos2dxActivity cocos_activity = (Cocos2dxActivity) Game.getJavaActivity();
        cocos_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AndroidBilling.aimUnconsumedCallback(json);
            }
        });
    }

    public static void wrappedRequestCallback(final String json) {
        Log.d(TAG, "requestCallback: " + json);

        Cocos2dxActivity cocos_activity = (Cocos2dxActivity) Game.getJavaActivity();
        cocos_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AndroidBilling.requestCallback(json);
            }
        });
    }

    public static void wrappedConsumeCallback(final String json) {
        Log.d(TAG, "consumeCallback: " + json);

        Cocos2dxActivity cocos_activity = (Cocos2dxActivity) Game.getJavaActivity();
        cocos_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AndroidBilling.consumeCallback(json);
            }
        });
    }

    /**
     * Implemented in the native library. They receive the values prepared by the wrapped* methods
     * above.
     */
    public static native void initCallback(boolean success, boolean firstTry);
    public static native void aimUnconsumedCallback(String json);
    public static native void requestCallback(String json);
    public static native void consumeCallback(String json);
}
