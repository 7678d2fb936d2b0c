package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request; errCode 0 is success.
 */
public class BaseResp {

	public int errCode;
}
