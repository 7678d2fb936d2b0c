/*
 * Forwards GET and POST calls to the single AsyncHttpClient held by CyHttpClient, so all requests
 * share one client's settings. Results arrive asynchronously through the given handler, such as a
 * MessageRespondHandler subclass.
 */
package com.wellador.cyvideo.utils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.CyHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Static calls on the shared client. Callers pass absolute URLs, so no base URL is added.
 */
public class TwitterRestClient {

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		CyHttpClient.getAsyncHttpClient().get(url, params, responseHandler);
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		// No parameter object, so any query must already be in url.
		CyHttpClient.getAsyncHttpClient().get(url, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		CyHttpClient.getAsyncHttpClient().post(url, params, responseHandler);
	}
}
