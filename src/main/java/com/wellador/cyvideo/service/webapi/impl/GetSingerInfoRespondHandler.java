/*
 * Posts REQUEST_SINGER_INFO_BY_SID_SUCCESS with the response text as obj to the given Handler, or
 * REQUEST_FAIL on failure.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class GetSingerInfoRespondHandler extends MessageRespondHandler {

	public GetSingerInfoRespondHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_SINGER_INFO_BY_SID_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
