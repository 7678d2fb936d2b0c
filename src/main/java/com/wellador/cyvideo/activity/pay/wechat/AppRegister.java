/*
 * On every broadcast it receives, whatever the intent, builds an IWXAPI for the receiving context
 * and registers Constants.APP_ID with the WeChat SDK; the intent is never read.
 */
package com.wellador.cyvideo.activity.pay.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信注册.
 * 这个类是扩展BroadcastReceiver的，收到广播时向微信注册应用.
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);

        wxapi.registerApp(Constants.APP_ID);
    }
}
