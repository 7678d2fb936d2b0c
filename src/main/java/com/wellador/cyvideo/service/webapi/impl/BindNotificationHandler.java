/*
 * Pairs the given Handler with BINF_NOTIFICATION_SUCCESS and the shared REQUEST_FAIL code for
 * MessageRespondHandler.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class BindNotificationHandler extends MessageRespondHandler {

	public BindNotificationHandler(Handler handler) {
		super(handler, RequestConstant.BINF_NOTIFICATION_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
