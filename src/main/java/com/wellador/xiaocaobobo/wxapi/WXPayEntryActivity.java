/*
 * Receives a WeChat payment result and passes it on as a broadcast. onCreate and onNewIntent each
 * hand the launching Intent to the IWXAPI, which calls onResp. onResp sends the error code as a
 * string extra under the action com.pay.wechat.response, then closes the activity.
 */
package com.wellador.xiaocaobobo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.xiaocaobobo.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
    private IWXAPI api;
    private WebApi webApi;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_wechat_result);

		webApi = new WebApi();
		
    	// onNewIntent uses this field, so it must be created here before any later intent arrives.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent updates getIntent() so later reads see the newest delivery.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("hd","onPayFinish, errCode = " + resp.errCode);

        Intent intent = new Intent("com.pay.wechat.response");
        intent.putExtra("response", String.valueOf(resp.errCode));
        sendBroadcast(intent);
        Log.d("hd","onPayFinish 发送广播");
        // The activity closes only after the broadcast is sent.
        finish();
	}
}
