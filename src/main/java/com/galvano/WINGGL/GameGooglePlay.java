package com.galvano.WINGGL;

import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IabHelper;
import com.galvano.billing.AndroidBilling;
import com.galvano.common.Game;

/**
 * Game activity of the Google Play build. It owns the AndroidBilling that native code drives
 * through getJavaBilling().
 */
public class GameGooglePlay extends Game {
	static final String TAG = GameGooglePlay.class.getSimpleName();

	private AndroidBilling m_billing = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built on the UI thread, so its Handler binds to the main looper.
		m_billing = new AndroidBilling(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper takes its purchase results first; the rest go to Game.
		IabHelper helper = m_billing.GetIabHelper();
		if (helper == null || !helper.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		m_billing.onDestroy();
		super.onDestroy();
	}

	/**
	 * Returned as Object for native callers, like Game.getJavaActivity; they call Init,
	 * RequestInAppBilling, GetUnconsumedPurchasesCount, AimUnconsumedPurchase and ConsumePurchase.
	 */
	public static Object getJavaBilling() {
		return ((GameGooglePlay) actInstance).m_billing;
	}
}
