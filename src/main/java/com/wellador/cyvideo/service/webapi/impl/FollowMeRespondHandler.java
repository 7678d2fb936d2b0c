/*
 * Fixes the reply codes for this request: FOLLOW_ME_SUCCESS with the response body, or the shared
 * REQUEST_FAIL.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class FollowMeRespondHandler extends MessageRespondHandler {

	public FollowMeRespondHandler(Handler handler) {
		super(handler, RequestConstant.FOLLOW_ME_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
