/*
 * Fixes this request's reply codes: LIVE_NOTIFICATION_SUCCESS with the body as obj, or
 * REQUEST_FAIL, sent to the given Handler.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class LiveNotificationHandler extends MessageRespondHandler {

	public LiveNotificationHandler(Handler handler) {
		super(handler, RequestConstant.LIVE_NOTIFICATION_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
