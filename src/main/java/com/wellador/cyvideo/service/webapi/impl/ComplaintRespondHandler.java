/*
 * Fixes this request's reply codes: SUBMIT_COMPLAINT_SUCCESS carrying the body as obj, or
 * REQUEST_FAIL carrying nothing, on the given Handler.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.wellador.cyvideo.config.RequestConstant;

public class ComplaintRespondHandler extends MessageRespondHandler {

	public ComplaintRespondHandler(Handler handler) {
		super(handler, RequestConstant.SUBMIT_COMPLAINT_SUCCESS, RequestConstant.REQUEST_FAIL);
	}
}
