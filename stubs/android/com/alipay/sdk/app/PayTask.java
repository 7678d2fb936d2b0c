package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. Alipay is not here: every payment answers 6001
 * (cancelled by the user), so nothing is paid. Only a test sets another answer in {@link #result}.
 */
public class PayTask {

	public static String result = "resultStatus={6001};memo={cancelled};result={}";

	public PayTask(Activity activity) {
	}

	/**
	 * orderInfo is ignored here; Alipay's PayTask sends it to Alipay.
	 */
	public String pay(String orderInfo) {
		return result;
	}
}
