/*
 * Registers Constants.APP_ID with the WeChat SDK each time a broadcast arrives, through a new
 * IWXAPI made from the receiving context with no app ID given to the factory; the intent contents
 * are ignored.
 */
package com.wellador.cyvideo.activity.pay.wechat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellador.cyvideo.activity.pay.wechat.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 向微信注册应用程序.
 */
public class WechatAppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp(Constants.APP_ID);
    }
}
