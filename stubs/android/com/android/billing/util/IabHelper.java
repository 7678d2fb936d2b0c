package com.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Play's in-app billing helper (IabHelper). Google Play is not here: every
 * call answers {@link #response}, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, so setup fails and
 * nothing is bought. Only a test sets another answer; with 0 a purchase of the sku is made.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public static int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;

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

	private final String mPackageName;

	public IabHelper(Context ctx, String base64PublicKey) {
		mPackageName = ctx.getPackageName();
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(result());
	}

	/**
	 * Answers at once on the calling thread, with an empty inventory; Google's IabHelper queries
	 * Play on a background thread.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(result(), new Inventory());
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		Purchase purchase = null;
		if (response == BILLING_RESPONSE_RESULT_OK) {
			purchase = new Purchase();
			purchase.mSku = sku;
			purchase.mPackageName = mPackageName;
			purchase.mDeveloperPayload = extraData;
			purchase.mPurchaseTime = System.currentTimeMillis();
		}
		listener.onIabPurchaseFinished(result(), purchase);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, result());
	}

	/**
	 * Always false, since launchPurchaseFlow already ended the purchase; Google's helper handles
	 * its own request code here.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}

	private static IabResult result() {
		return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "OK" : "Billing service unavailable");
	}
}
