package com.wellador.cyvideo.activity.pay.wechat;

/**
 * APP_ID is registered with WeChat by both register receivers.
 */
public class Constants {

	// APP_ID : 微信开发平台应用ID
	// API_KEY : 微信开发平台商户key
	// MCH_ID : 微信支付商户号

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public static final String API_KEY = "YOUR_WECHAT_API_KEY";

	public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
}
