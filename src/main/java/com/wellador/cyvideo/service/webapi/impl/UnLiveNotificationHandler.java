/*
 * Posts UNLIVE_NOTIFICATION_SUCCESS with the response text as obj to the given Handler, or
 * REQUEST_FAIL on failure.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class UnLiveNotificationHandler extends MessageRespondHandler {

	public UnLiveNotificationHandler(Handler handler) {
		super(handler, RequestConstant.UNLIVE_NOTIFICATION_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
