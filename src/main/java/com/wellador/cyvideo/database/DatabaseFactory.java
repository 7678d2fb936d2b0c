package com.wellador.cyvideo.database;

import android.content.Context;

/**
 * Entry point for obtaining table workers
 * 
 *
 */
public class DatabaseFactory {

	private static GiftListWorker giftListWorker;
	
	/**
	 * lazily created singleton
	 * @param context
	 * @return
	 */
	public static GiftListWorker getGiftListWorker(Context context) {
		// Only the first caller's context is kept. Contexts passed on later calls are ignored.
		if (giftListWorker == null) {
			giftListWorker = new GiftListWorker(context);
		}
		return giftListWorker;
	}

	
	
}
