/*
 * Routes NStore billing requests through a separate NStoreBilling activity and hands its results
 * to native code. The static request methods act only when service_platform_ matches the NStore
 * platform value, and start NStoreBilling for a result with request code 100. onActivityResult
 * only stores that result. Nothing is processed until ResumeCompleteForNIAPResult is called, which
 * dispatches on the stored result code and the result's type extra to one of six native callbacks.
 * Each callback is wrapped in a Runnable and passed to runOnGLThread instead of being called
 * directly.
 */
package com.galvano.wingsnstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvano.billing.NStoreBilling;
import com.galvano.common.ConstValue;
import com.galvano.common.Game;

public class GameNStore extends Game {
	/**
	 * Payment and receipt requests share this code, so onActivityResult cannot tell them apart;
	 * the response type extra read in processNStoreBillingResultOK does that.
	 */
	static final int REQEUST_NSTORE_BILLING = 100;
	static final String TAG = GameNStore.class.getSimpleName();
	
	/**
	 * Starts at 0, which equals RESULT_CANCELED, so processing before any result has arrived takes
	 * the canceled path.
	 */
	private int 	m_resultCodeInNStore 			= 0;
	/**
	 * Holds the intent only for RESULT_OK results; it is cleared after
	 * processNStoreBillingResultOK has dispatched it.
	 */
	private Intent m_resultIntentDataInNStore 		= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 is handled here; every other code goes to Game's handler.
		switch (requestCode) 
        {
		case REQEUST_NSTORE_BILLING :
			storeNStoreBillingResult(resultCode, data);
			break;
		default :
			super.onActivityResult(requestCode, resultCode, data);
			break;
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	

	// NStore 초기화
	public static void initializeInNStore()
	{
		if (service_platform_.compareTo(ConstValue.NSTORE.get()) != 0)
		{

		}
	}
	
	// NSTORE_REQUEST_PAYMENT
	// 이 타입으로 NStoreBilling Activity 를 열어 결제를 요청한다.
	public static void requestPaymentInNStore(String sProductCode, int iPaymentPrice, String sExtra)
	{
		// compareTo returns 0 only for equal strings, so on any other platform the call does
		// nothing and no result will arrive.
		if (service_platform_.compareTo(ConstValue.NSTORE.get()) == 0)
		{
			Intent intentForNStoreBilling = new Intent(actInstance, NStoreBilling.class);
			// REORDER_TO_FRONT brings an existing NStoreBilling instance in the task to the front
			// instead of starting a second one.
			intentForNStoreBilling.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The task extra names the payment request; the product code, price and the caller's
			// extra string go along with it.
			intentForNStoreBilling.putExtra(ConstValue.NSTORE_TASK_AFTER_INITIALIZE.get(), ConstValue.NSTORE_REQUEST_PAYMENT);
			intentForNStoreBilling.putExtra(ConstValue.NSTORE_PRODUCT_CODE.get(), sProductCode);
			intentForNStoreBilling.putExtra(ConstValue.NSTORE_PAYMENT_PRICE.get(), iPaymentPrice);
			intentForNStoreBilling.putExtra(ConstValue.NSTORE_EXTRA.get(), sExtra);

	        // The result comes back through onActivityResult under code 100.
	        actInstance.startActivityForResult(intentForNStoreBilling, REQEUST_NSTORE_BILLING);
		}
	}
	
	// NSTORE_REQUEST_RECEIP
	// 이 타입으로 NStoreBilling Activity 를 열어 영수증을 요청한다.
	public static void requestReceiptInNStore(String sPaymentSeq)
	{
		if (service_platform_.compareTo(ConstValue.NSTORE.get()) == 0)
		{
			// Same launch as the payment request, but with the receipt task and only the payment
			// sequence as input.
			Intent intentForNStoreBilling = new Intent(actInstance, NStoreBilling.class);
			intentForNStoreBilling.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intentForNStoreBilling.putExtra(ConstValue.NSTORE_TASK_AFTER_INITIALIZE.get(), ConstValue.NSTORE_REQUEST_RECEIP);
			intentForNStoreBilling.putExtra(ConstValue.NSTORE_PAYMENT_SEQ.get(), sPaymentSeq);

	        actInstance.startActivityForResult(intentForNStoreBilling, REQEUST_NSTORE_BILLING);
		}
	}
	
	// NStoreBilling Activity 의 결과 저장
	private void storeNStoreBillingResult(int resultCode, Intent intentData)
	{
		// 결과를 저장만 하고, 처리는 ResumeCompleteForNIAPResult 호출 시 한다.
		m_resultCodeInNStore = resultCode;
		// On a result other than RESULT_OK, an earlier intent is left in place, but
		// processNStoreBillingResult reads it only when the stored code is RESULT_OK.
		if (Activity.RESULT_OK == resultCode)
			m_resultIntentDataInNStore = intentData;
	}
	
	// 저장된 NStoreBilling 결과를 처리한다.
	public static void ResumeCompleteForNIAPResult()
	{
		// static 에서 인스턴스 메서드를 호출하기 위해 actInstance 를 캐스팅한다.
		((GameNStore)actInstance).processNStoreBillingResult();
	}
	
	// 이 함수는 위와 다른 것이다. 위의 함수에서 이 함수를 호출하는 것이다.
	public void processNStoreBillingResult()
	{
		// The stored code is not reset after processing, so a repeat call runs the canceled path
		// again, or does nothing on the OK path once the intent is cleared; codes other than OK
		// and CANCELED are ignored.
		switch (m_resultCodeInNStore) {
		case Activity.RESULT_OK:
			processNStoreBillingResultOK();
			break;
		case Activity.RESULT_CANCELED:
			processNStoreBillingResultCanceled();
			break;
		default:
			break;
		}
	}
	
	// NStoreBilling Result 처리
	private void processNStoreBillingResultOK()
	{
		// A null intent, whether RESULT_OK arrived without data or the result was already
		// processed, makes this a no-op.
		if (m_resultIntentDataInNStore != null)
		{
			// The response type is a ConstValue enum sent as a Serializable extra; it chooses the
			// native callback and which string extras are read.
			ConstValue typeResult = (ConstValue)m_resultIntentDataInNStore.getSerializableExtra(ConstValue.NSTORE_RESPONSE_NSTORE_BILLING.get());
			switch (typeResult) {
			case NSTORE_RECEIVED_PAYMENT_SEQ:
				// jsonResult and jsonExtraValue are declared in earlier cases and reused in later
				// ones, since all cases of a switch share one scope.
				String jsonResult = m_resultIntentDataInNStore.getStringExtra(ConstValue.NSTORE_JSON_RESULT.get());
				wrappedNStoreBillingReceivedPaymentSeqCallback(jsonResult);
				break;
			case NSTORE_PAYMENT_COMPLETED:
				jsonResult = m_resultIntentDataInNStore.getStringExtra(ConstValue.NSTORE_JSON_RESULT.get());
				String jsonExtraValue = m_resultIntentDataInNStore.getStringExtra(ConstValue.NSTORE_JSON_EXTRA_VALUE.get());
				wrappedNStoreBillingPaymentCompletedCallback(jsonResult, jsonExtraValue);
				break;
			case NSTORE_RECEIVED_RECEIPT:
				jsonResult = m_resultIntentDataInNStore.getStringExtra(ConstValue.NSTORE_JSON_RESULT.get());
				jsonExtraValue = m_resultIntentDataInNStore.getStringExtra(ConstValue.NSTORE_JSON_EXTRA_VALUE.get());
				wrappedNStoreBillingReceivedReceiptCallback(jsonResult, jsonExtraValue);
				break;
			case NSTORE_PAYMENT_CANCLED:
				wrappedNStoreBillingPaymentCancledCallback();
				break;
			case NSTORE_ERROR:
				// Error results pass the request type string along with the JSON, so native code
				// learns which request failed.
				String requestDesc = m_resultIntentDataInNStore.getStringExtra(ConstValue.NSTORE_REQUEST_TYPE.get());
				jsonResult = m_resultIntentDataInNStore.getStringExtra(ConstValue.NSTORE_JSON_RESULT.get());
				wrappedNStoreBillingErrorCallback(requestDesc, jsonResult);
				break;
			// Any other response type ends billing without a result callback.
			default:
				wrappedNStoreFinishBillingWithoutCallback();
				break;
			}
			
			// Clearing the intent keeps a repeated call from delivering the same result twice.
			m_resultIntentDataInNStore = null;
		}
	}
		
	private void processNStoreBillingResultCanceled()
	{
		// A canceled activity result, such as NStoreBilling finishing without setting one, maps to
		// the no-callback finish, not to nstorePaymentCancledCallback, which only follows an
		// NSTORE_PAYMENT_CANCLED response type.
		wrappedNStoreFinishBillingWithoutCallback();
	}

	
	public void wrappedNStoreBillingReceivedPaymentSeqCallback(final String jsonResult)
	{
		// The native call is wrapped in a Runnable for runOnGLThread rather than made here; the
		// parameters are final so the Runnable can capture them, and the wrapped methods below
		// follow the same pattern.
		runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nstoreReceivedPaymentSeqCallback(jsonResult);
			}
		});
	}
	
	public void wrappedNStoreBillingPaymentCompletedCallback(final String jsonResult, final String jsonExtraValue)
	{
		runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nstorePaymentCompletedCallback(jsonResult, jsonExtraValue);
			}
		});
	}
	
	public void wrappedNStoreBillingPaymentCancledCallback()
	{
		runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nstorePaymentCancledCallback();
			}
		});
	}
	
	public void wrappedNStoreBillingReceivedReceiptCallback(final String jsonResult, final String jsonExtraValue)
	{
		runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nstoreReceivedReceiptCallback(jsonResult, jsonExtraValue);
			}
		});
	}
	
	public void wrappedNStoreBillingErrorCallback(final String requestType, final String jsonResult)
	{
		runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nstoreBillingErrorCallback(requestType, jsonResult);
			}
		});
	}
	
	public void wrappedNStoreFinishBillingWithoutCallback()
	{
		runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				nstoreFinishBillingWithoutCallback();
			}
		});
	}

	/**
	 * Implemented in native code through JNI; each is invoked from the Runnable of the matching
	 * wrapped method.
	 */
	public static native void nstoreReceivedPaymentSeqCallback(String jsonResult);
	public static native void nstorePaymentCompletedCallback(String jsonResult, String jsonExtraValue);
	public static native void nstorePaymentCancledCallback();
	public static native void nstoreReceivedReceiptCallback(String jsonResult, String jsonExtraValue);
	public static native void nstoreBillingErrorCallback(String requestType, String jsonResult);
	public static native void nstoreFinishBillingWithoutCallback();
}
