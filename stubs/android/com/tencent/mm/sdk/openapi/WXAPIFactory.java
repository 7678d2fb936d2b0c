package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory. WeChat is not installed here: registerApp and
 * sendReq answer false, nothing is paid, and no answer comes back. Only a test sets another
 * answer: {@link #installed}, and {@link #reply}, the answer handleIntent then hands on.
 */
public class WXAPIFactory {

	public static boolean installed;
	public static BaseResp reply;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return installed;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return installed;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Ignores the intent; the WeChat SDK reads WeChat's answer from it.
				if (reply == null) {
					return false;
				}
				handler.onResp(reply);
				return true;
			}
		};
	}
}
