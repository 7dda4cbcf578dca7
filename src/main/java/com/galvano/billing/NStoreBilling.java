/*
 * Runs a single in-app payment or receipt request through the NIAPActivity base class and hands
 * the outcome back to the activity that launched it. onCreate publishes a static instance,
 * initializes with keys chosen from manifest metadata, then reads the task from the launch intent
 * and starts the request. Each result callback packs a ConstValue response tag and the raw JSON
 * strings into an Intent, sets RESULT_OK and finishes. Cancellations and errors also return
 * RESULT_OK, so the caller must read the response tag to learn the outcome.
 */
package com.galvano.billing;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.galvano.common.ConstValue;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;

import org.json.JSONObject;

public class NStoreBilling extends NIAPActivity {


    /**
     * Static handle to the running instance. onCreate sets it and onDestroy clears it.
     */
    public static NStoreBilling mNStoreBillingAct = null;
    Handler mHandler = null;

    /**
     * Environment value, resolved on the first call to GetIAPKeyEnviromentInfo and cached for the
     * lifetime of this instance.
     */
    String m_IAPKeyEnviromentInfo = null;

    static final String TAG = NStoreBilling.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNStoreBillingAct = this;

        mHandler = new Handler();
        // Must run before the task is processed, because the requests depend on initialize having
        // received the keys.
        this.Initialize();

        Intent intent = this.getIntent();
        this.processTaskAfterInitialize(intent);
    }

    /**
     * Starts from the NSTORE_IAP_KEY_REAL value. It then takes the manifest metadata string stored
     * under the NSTORE_IAP_KEY_ENVIROMENT_INFO key, and keeps the default only if the package
     * lookup throws.
     */
    private String GetIAPKeyEnviromentInfo() {
        String value;
        if (m_IAPKeyEnviromentInfo != null) {
            value = m_IAPKeyEnviromentInfo;
        } else {
            String enviromentInfo = ConstValue.NSTORE_IAP_KEY_REAL.get();
            ApplicationInfo ai = null;
            try {
                ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null)
                    enviromentInfo = ai.metaData.getString(ConstValue.NSTORE_IAP_KEY_ENVIROMENT_INFO.get());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            m_IAPKeyEnviromentInfo = enviromentInfo;
            value = m_IAPKeyEnviromentInfo;
        }

        return value;
    }

    private void Initialize() {
        String AppKey = null;
        String IAPKey = null;
        String enviromentInfo = null;

        enviromentInfo = this.GetIAPKeyEnviromentInfo();
        // Only an exact match with the real value selects the real IAP key; any other string
        // selects the debug key. The AppKey is the same in both branches.
        if (enviromentInfo.compareTo(ConstValue.NSTORE_IAP_KEY_REAL.get()) == 0) {
            AppKey = "YOUR_NSTORE_APP_KEY";
            IAPKey = "YOUR_NSTORE_IAP_KEY_REAL";
        } else {
            AppKey = "YOUR_NSTORE_APP_KEY";
            IAPKey = "YOUR_NSTORE_IAP_KEY_DEBUG";
        }

        this.initialize(AppKey, IAPKey);
    }

    private void processTaskAfterInitialize(Intent intent)
    {
        // The task arrives as a serializable ConstValue extra. Only the two cases below start a
        // request; any other task starts none.
        ConstValue task = (ConstValue) intent.getSerializableExtra(ConstValue.NSTORE_TASK_AFTER_INITIALIZE.get());
        switch (task) {
            case NSTORE_REQUEST_PAYMENT: {
                String productCode = intent.getStringExtra(ConstValue.NSTORE_PRODUCT_CODE.get());
                // The price defaults to -1 when the extra is missing.
                int paymentPrice = intent.getIntExtra(ConstValue.NSTORE_PAYMENT_PRICE.get(), -1);
                String extra = intent.getStringExtra(ConstValue.NSTORE_EXTRA.get());
                requestPayment(productCode, paymentPrice, extra);
            }
            break;

            case NSTORE_REQUEST_RECEIP: {
                String paymentSeq = intent.getStringExtra(ConstValue.NSTORE_PAYMENT_SEQ.get());
                requestReceipt(paymentSeq);
            }
            break;
        }
    }

    @Override
    public void onPaymentCompleted(NIAPResult result)
    {
        // The result and extra value are passed on as raw strings, without parsing.
        String jsonResult = result.getResult();
        String jsonExtraValue = result.getExtraValue();

        Intent intent = new Intent();
        intent.putExtra(ConstValue.NSTORE_RESPONSE_NSTORE_BILLING.get(), ConstValue.NSTORE_PAYMENT_COMPLETED);
        intent.putExtra(ConstValue.NSTORE_JSON_RESULT.get(), jsonResult);
        intent.putExtra(ConstValue.NSTORE_JSON_EXTRA_VALUE.get(), jsonExtraValue);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onReceivedProductInfos(NIAPResult result)
    {
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED with no data.
        this.finish();
    }

    @Override
    public void onReceivedPaymentSeq(NIAPResult result)
    {
    }

    @Override
    public void onReceivedReceipt(NIAPResult result)
    {
        String jsonResult = result.getResult();
        String jsonExtraValue = result.getExtraValue();

        Intent intent = new Intent();
        intent.putExtra(ConstValue.NSTORE_RESPONSE_NSTORE_BILLING.get(), ConstValue.NSTORE_RECEIVED_RECEIPT);
        intent.putExtra(ConstValue.NSTORE_JSON_RESULT.get(), jsonResult);
        intent.putExtra(ConstValue.NSTORE_JSON_EXTRA_VALUE.get(), jsonExtraValue);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPaymentCanceled(NIAPResult result)
    {
        // A cancellation carries only the response tag and no JSON.
        Intent intent = new Intent();
        intent.putExtra(ConstValue.NSTORE_RESPONSE_NSTORE_BILLING.get(), ConstValue.NSTORE_PAYMENT_CANCLED);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(NIAPResult result)
    {
        // Errors add the description of the failed request's type, so the caller can tell which
        // request failed.
        String requestType = result.getRequestType().getDesc();
        String jsonResult = result.getResult();

        Intent intent = new Intent();
        intent.putExtra(ConstValue.NSTORE_RESPONSE_NSTORE_BILLING.get(), ConstValue.NSTORE_ERROR);
        intent.putExtra(ConstValue.NSTORE_REQUEST_TYPE.get(), requestType);
        intent.putExtra(ConstValue.NSTORE_JSON_RESULT.get(), jsonResult);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override protected void onDestroy()
    {
        // Clears the static handle so it no longer points at this destroyed activity.
        super.onDestroy();

        if (mHandler != null)
            mHandler = null;

        if (mNStoreBillingAct != null)
            mNStoreBillingAct = null;
    }

    /**
     * Only writes the message, request type and raw result to the log.
     */
    private void processResult(String message, NIAPResult result)
    {
        if (result != null) {
            String resultMessage = message;
            String requestDesc = result.getRequestType().getDesc();
            String resultDetail = result.getResult();

            Log.i(TAG, "[" + resultMessage + "], Request Type : " + requestDesc + ", Result : " + resultDetail);
        } else {
            Log.i(TAG, "Result : parameter(result) is null");
        }
    }

    private void processErrorResult(NIAPResult result)
    {
        if (result != null) {
            String requestDesc = result.getRequestType().getDesc();

            String errorCode;
            // This default survives only if "message" cannot be read. Any parse failure sets the
            // code to "ERS999", even when "code" had already been read. For example, JSON with
            // "code" but no "message" is logged as ERS999 with this default message.
            String errorMessage = "\ufffd\ufffd\ufffd\ufffd\ufffd\ub17f\ub497 \ufffd\u317b\uca9f\u5a9b\ufffd\u8adb\uc496\uae6e\ufffd\uc10f\ufffd\ufffd\ub4ec\ub572\ufffd\ufffd";
            try {
                JSONObject resultJson = new JSONObject(result.getResult());
                errorCode = resultJson.getString("code");
                errorMessage = resultJson.getString("message");
            } catch (Exception e) {
                errorCode = "ERS999";
            }

            Log.i(TAG, "Request Type : " + requestDesc + ", Error Code : " + errorCode + ", Error Message : " + errorMessage);
        } else {
            Log.i(TAG, "ErrorResult : parameter(result) is null");
        }
    }
}
