/*
 * Hands the given Handler to MessageRespondHandler with the Alipay-by-service success code and a
 * fail code of its own.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class AlipayRespondHandler extends MessageRespondHandler {

	public AlipayRespondHandler(Handler handler) {
		super(handler, RequestConstant.REQUEST_ALIPAY_BY_SERVICE_SUCCESS, RequestConstant.REQUEST_ALIPAY_BY_SERVICE_Fail);
	}
}
