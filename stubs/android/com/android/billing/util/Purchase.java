package com.android.billing.util;

/**
 * Stand-in for Google Play billing's Purchase: one bought item, as IabHelper made it.
 */
public class Purchase {

	String mSku;
	/**
	 * Empty here; Google's Purchase takes these from Play's purchase JSON.
	 */
	String mOrderId = "";
	String mToken = "";
	String mSignature = "";
	String mPackageName;
	String mOriginalJson = "";
	String mDeveloperPayload;
	int mPurchaseState;
	long mPurchaseTime;

	public String getSku() {
		return mSku;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getToken() {
		return mToken;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}
}
