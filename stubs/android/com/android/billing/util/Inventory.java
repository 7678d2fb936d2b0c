package com.android.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play billing's Inventory: the purchases the user owns, by sku.
 */
public class Inventory {

	final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
