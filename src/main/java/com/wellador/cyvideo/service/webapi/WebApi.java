/*
 * Thin wrappers over the app's HTTP endpoints. Each method builds a URL from Api.BaseRequestUrl
 * plus a fixed path, packs its arguments into RequestParams under the server's field names, and
 * fires a GET or POST on a new AsyncHttpClient. The methods return at once and keep no state
 * between calls; results reach the caller only through the supplied handler. Every parameter is
 * sent as a string, so int arguments and fixed numeric flags go through String.valueOf first.
 */
package com.wellador.cyvideo.service.webapi;

import com.wellador.cyvideo.config.Api;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class WebApi {

	/**
	 * The int uid is turned into text before being sent as a query parameter.
	 */
	public void getMyAttention(int uid, AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "business/mobile/api/recordlist?";
		RequestParams params =new RequestParams();
		params.put("uid", String.valueOf(uid));
		AsyncHttpClient http = new AsyncHttpClient();
		http.get(url, params, handler);
	}

	public void getMallCar(AsyncHttpResponseHandler handler){
		// The type filter is fixed in the URL itself, and the null params add nothing more to the
		// query.
		String url = Api.BaseRequestUrl + "business/mobile/api/carlist?type=1,2,3";
		AsyncHttpClient http = new AsyncHttpClient();
		http.get(url, null, handler);
	}
	
	public void buyCarResponse(String uid,String carid,String amount,String token,String days,AsyncHttpResponseHandler handler){
		String url = Api.BaseRequestUrl + "business/mobile/api/buycar";
		RequestParams params =new RequestParams();
		params.put("uid", uid);
		// The server field is cid, not carid, so renaming the argument must not change this key.
		params.put("cid", carid);
		params.put("amount", amount);
		params.put("token", token);
		params.put("days", days);
		AsyncHttpClient http = new AsyncHttpClient();
		http.post(url, params, handler);
	}
	public void getVIPInfo(AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "/account/member/vippricelist";
		AsyncHttpClient http = new AsyncHttpClient();
		// A plain GET with no parameters at all.
		http.get(url, handler);
	}

	public void buyVipResponse(String uid, String amount, String token, String days,
			AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "business/mobile/api/buyvip";

		RequestParams params = new RequestParams();
		// Same shape as buyCarResponse minus the car id: days and amount charged to uid,
		// authorised by token.
		params.put("days", days);
		params.put("amount", amount);
		params.put("uid", uid);
		params.put("token", token);
		AsyncHttpClient http = new AsyncHttpClient();
		http.post(url, params, handler);
	}
	
	public void getUserInfo(String uid,AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "business/mobile/api/getinfo";
		
		RequestParams params =new RequestParams();
		// Only the uid is needed here; no token is sent.
		params.put("uid", uid);
		AsyncHttpClient http = new AsyncHttpClient();
		http.get(url, params, handler);
	}
	
	public void getCarInfo(String uid,String token,AsyncHttpResponseHandler handler){
		String url = Api.BaseRequestUrl + "business/mobile/api/getasset";
		
		RequestParams params =new RequestParams();
		params.put("uid", uid);
		params.put("token", token);
		// The asset type is fixed at 3 for this query, and the user's token is required.
		params.put("type", String.valueOf(3));
		AsyncHttpClient http = new AsyncHttpClient();
		http.get(url, params, handler);
	}
	public void getCarInfoInRoom(String uid,AsyncHttpResponseHandler handler){
		// Unlike getCarInfo, this sends neither a token nor a type.
		String url = Api.BaseRequestUrl + "business/mobile/api/usercarlist";
		RequestParams params =new RequestParams();
		params.put("uid", uid);
		AsyncHttpClient http = new AsyncHttpClient();
		http.get(url, params, handler);
	}
	public void getSingerInfoByRId(String sid,AsyncHttpResponseHandler handler) {
		// 通过互动房间id，获取歌手的id等基本信息
		String url = Api.BaseRequestUrl + "business/mobile/api/getAnchorInfo";
		RequestParams params =new RequestParams();
		params.put("sid", sid);
		AsyncHttpClient http = new AsyncHttpClient();
		http.get(url, params, handler);

	}

	public void requestGuardData(AsyncHttpResponseHandler handler) {
		// Takes no parameters; the whole list comes from a single GET.
		String url = Api.BaseRequestUrl + "business/mobile/billing/allguardlist";
		
		AsyncHttpClient http = new AsyncHttpClient();
		http.get(url, handler);
	}
	
	public void buyGuardResponse(String uid,String token,String singerUid,String days,AsyncHttpResponseHandler handler){
			String url = Api.BaseRequestUrl + "business/mobile/billing/renewguard";
			RequestParams params =new RequestParams();
			params.put("uid", uid);
			params.put("token", token);
			// Same inputs as openGuardResponse but different field names: here token and singerUid
			// go under their plain names.
			params.put("singerUid", singerUid);
			params.put("days", days);
			AsyncHttpClient http = new AsyncHttpClient();
			http.post(url, params, handler);
	}

	public void openGuardResponse(String uid, String token, String singerUid,
			String days, AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "business/mobile/billing/openGuard";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// This endpoint expects singerUidstr and tokenStr, so the keys must not be aligned with
		// buyGuardResponse.
		params.put("singerUidstr", singerUid);
		params.put("days", days);
		params.put("tokenStr", token);
		AsyncHttpClient http = new AsyncHttpClient();
		http.post(url, params, handler);
	}

	public void followMe(String uid, String singerUid, String token,
			AsyncHttpResponseHandler handler) {
		// followMe and unFollowMe send identical fields and differ only by path.
		String url = Api.BaseRequestUrl + "business/mobile/api/followme";

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("singerUid", singerUid);
		params.put("token", token);
		AsyncHttpClient http = new AsyncHttpClient();
		http.post(url, params, handler);
	}
	public void unFollowMe(String uid, String singerUid, String token,
			AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "business/mobile/api/unfollowme";
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("singerUid", singerUid);
		params.put("token", token);
		AsyncHttpClient http = new AsyncHttpClient();
		http.post(url, params, handler);
	}

	public void requestGoodsList(int uid, String token,
			AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "business/mobile/billing/goodslist";

		AsyncHttpClient http = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(uid));
		params.put("token", token);
		// platform is fixed at 1 here, whereas requestAlipay sends platformId 2.
		params.put("platform", String.valueOf(1));
		http.get(url, params, handler);
	}
	
	public void bindNotification(String uid, String token, String regid,
			AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "/business/mobile/jpush/updateRID";

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("token", token);
		// regid is the push registration id passed through unchanged, tied to uid by token.
		params.put("regid", regid);
		AsyncHttpClient http = new AsyncHttpClient();
		http.post(url, params, handler);
	}

	public void liveNotification(String uid, String token,
			AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "/business/mobile/jpush/livenotify";

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("token", token);
		// Shares its endpoint with unLiveNotification; only the tag differs, 1 here and 0 there.
		params.put("tag", String.valueOf(1));
		AsyncHttpClient http = new AsyncHttpClient();
		http.post(url, params, handler);
	}

	public void unLiveNotification(String uid, String token,
			AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "/business/mobile/jpush/livenotify";

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("token", token);
		// tag 0 is the only difference from liveNotification.
		params.put("tag", String.valueOf(0));
		AsyncHttpClient http = new AsyncHttpClient();
		http.post(url, params, handler);
	}

	public void requestAlipay(String uid, String token, String orderid,
			String clientIP, String productid, String amount,
			AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "/rcpay/ali/mobilerecharge";

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("token", token);
		// platformId is fixed at 2; the caller supplies orderid and clientIP for the new recharge
		// order.
		params.put("platformId", String.valueOf(2));
		params.put("orderid", orderid);
		params.put("clientIP", clientIP);
		params.put("productid", productid);
		params.put("amount", amount);
		AsyncHttpClient http = new AsyncHttpClient();
		http.post(url, params, handler);
	}
	
	public void submitConplaint(String complaint,AsyncHttpResponseHandler handler){
		String url = Api.BaseRequestUrl + "/account/member/surport";
		RequestParams params = new RequestParams();
		// Only the complaint text is posted; no uid or token identifies the sender.
		params.put("complaint", complaint);
		AsyncHttpClient http = new AsyncHttpClient();
		http.post(url, params, handler);
	}

	public void requestGiftMaxRecord(String sid,String maxcount,
			AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "free/mobile/channel/giftlist";

		AsyncHttpClient http = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		// maxcount is passed through as given, already a string.
		params.put("maxcount", maxcount);
		http.get(url, params, handler);
	}

	public void requestWechatOrder(String uid, String amount, String productid,
			String clientip, String orderid, AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "rcpay/weixin/mobile/getprepayid";
		AsyncHttpClient http = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// This sends no token, and its key is clientip in lower case, unlike requestAlipay's
		// clientIP.
		params.put("uid", uid);
		params.put("amount", amount);
		params.put("productid", productid);
		params.put("clientip", clientip);
		params.put("orderid", orderid);
		http.post(url, params, handler);
	}

	public void requestWechatOrderStstus(String orderid,
			AsyncHttpResponseHandler handler) {
		String url = Api.BaseRequestUrl + "rcpay/weixin/mobile/orderquery";
		AsyncHttpClient http = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The order is queried by orderid alone, sent as a POST field rather than in the URL.
		params.put("orderid", orderid);
		http.post(url, params, handler);
	}

}
