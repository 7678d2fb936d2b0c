/*
 * Hands out one shared AsyncHttpClient and one shared SyncHttpClient, each created on the first
 * call to its getter and returned unchanged after that.
 */
package com.loopj.android.http;

/**
 * 实现rest client
 */
public class CyHttpClient {
	private static AsyncHttpClient asyncHttpClient;
	private static SyncHttpClient syncHttpClient;

	public static AsyncHttpClient getAsyncHttpClient(){
		if(asyncHttpClient == null){
			asyncHttpClient = new AsyncHttpClient();
		}
		return asyncHttpClient;
	}
	
	public static SyncHttpClient getSyncHttpClient(){
		if(syncHttpClient == null){
			syncHttpClient = new SyncHttpClient();
		}
		return syncHttpClient;
	}
}
