/*
 * Builds a PayReq for the WeChat SDK from a payment-order response, returning null if any part of
 * it cannot be parsed.
 */
package com.wellador.cyvideo.service;

import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayTools {

	public static PayReq parseWeChatPay(String result) {
		// 解析结果
		PayReq req = null;
		try {
			JSONObject obj = new JSONObject(result);
			String dataStr = obj.getString("data");

			// The data value is read as text and parsed again, so it must itself hold a JSON
			// object.
			JSONObject data = new JSONObject(dataStr);

			req = new PayReq();

			// All seven keys are required; any missing one throws before the request is returned.
			req.appId = data.getString("appid");
			req.nonceStr = data.getString("noncestr");
			req.packageValue = data.getString("package");
			req.partnerId = data.getString("partnerid");
			req.prepayId = data.getString("prepayid");
			req.sign = data.getString("sign");
			req.timeStamp = data.getString("timestamp");
			Log.d("wechat", "--appId-->" + req.appId + "-nonceStr-"
					+ req.nonceStr + "--packageValue-->" + req.packageValue
					+ "-partnerId->" + req.partnerId + "-prepayId->"
					+ req.prepayId + "-sign->" + req.sign + "--timeStamp->"
					+ req.timeStamp);
			return req;

		} catch (JSONException e) {
			e.printStackTrace();
			req = null;
		}
		return req;

	}

}
