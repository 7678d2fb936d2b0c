/*
 * Posts REQUEST_GET_USERINFO_SUCCESS with the response text as obj to the given Handler, or
 * REQUEST_FAIL on failure.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class UserInfoRespondHandler extends MessageRespondHandler {

	public UserInfoRespondHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_GET_USERINFO_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
