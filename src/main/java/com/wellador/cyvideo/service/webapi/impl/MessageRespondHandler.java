/*
 * Turns one asynchronous HTTP text response into exactly one android.os.Handler message, so the
 * result is handled on the thread that owns the Handler's Looper. The HTTP client calls onSuccess
 * or onFailure, and each builds and sends the message.
 */
package com.wellador.cyvideo.service.webapi.impl;

import android.os.Handler;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Hands the caller's Handler one message: okWhat with the response body String as obj on
 * success, failWhat on failure. The *Handler classes here only choose the two codes.
 */
public class MessageRespondHandler extends TextHttpResponseHandler {

	private Handler handler;
	private int okWhat;
	private int failWhat;

	public MessageRespondHandler(Handler handler, int okWhat, int failWhat) {
		this.handler = handler;
		this.okWhat = okWhat;
		this.failWhat = failWhat;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		// obtainMessage takes a pooled Message; the receiver finds the body in msg.obj and must
		// cast it to String.
		handler.sendMessage(handler.obtainMessage(okWhat, responseBody));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		// Status, body and error are not passed on, so the message has only failWhat and a null
		// obj.
		handler.sendMessage(handler.obtainMessage(failWhat));
	}
}
