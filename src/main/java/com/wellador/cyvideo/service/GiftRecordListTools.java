/*
 * Two parsers for gift JSON. parseGiftRecord turns a response with a success flag and a giftList
 * array into a list of GiftRecord. parseGiftBoard reads one broadcast gift from a nested "gift"
 * value into the same GiftRecord fields. Both return null instead of throwing when parsing fails.
 */
package com.wellador.cyvideo.service;

import android.util.Log;

import com.wellador.cyvideo.bean.GiftRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftRecordListTools {

	public static List<GiftRecord> parseGiftRecord(String str) {
		List<GiftRecord> rlist = new ArrayList<GiftRecord>();
		try {
			JSONObject obj = new JSONObject(str);
			// A false success flag and a missing one both end in null, the latter through
			// JSONException. An empty giftList gives an empty list.
			if (obj.getBoolean("success")) {
				JSONArray array = obj.getJSONArray("giftList");
				for (int i = 0; i < array.length(); i++) {
					// If any one entry lacks one of the nine keys, the whole parse fails and
					// returns null instead of the entries read so far.
					JSONObject jsonObject = array.getJSONObject(i);
					GiftRecord gRecord = new GiftRecord();
					gRecord.setId(jsonObject.getString("id"));
					gRecord.setSendtime(jsonObject.getString("sendtime"));
					gRecord.setUid(jsonObject.getString("uid"));
					gRecord.setNum(jsonObject.getString("num"));
					gRecord.setCost(jsonObject.getString("cost"));
					gRecord.setGiftname(jsonObject.getString("giftname"));
					gRecord.setIcon(jsonObject.getString("icon"));
					gRecord.setUsername(jsonObject.getString("username"));
					gRecord.setRichvalue(jsonObject.getString("richvalue"));
					rlist.add(gRecord);
				}
				return rlist;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	// 礼物广播
	public static GiftRecord parseGiftBoard(String str) {
		String giftBroad="giftBroad";
		try {
			Log.d(giftBroad,"-----parseGiftBoard == content------"+str);
			JSONObject root = new JSONObject(str);
			// Without a "gift" key the method returns null. The value is fetched as text and
			// parsed again, so it must hold JSON object text.
			if (root.has("gift")) {
				JSONObject jsonObject = new JSONObject(root.getString("gift"));
				GiftRecord gRecord = new GiftRecord();
				gRecord.setSid(jsonObject.getString("sid"));
				gRecord.setIcon(jsonObject.getString("icon"));
				gRecord.setTs(jsonObject.getString("ts"));
				gRecord.setReceiverNick(jsonObject.getString("receiverNick"));
				gRecord.setReceiver(jsonObject.getString("receiver"));
				// Broadcast keys differ from the list keys: senderNick fills username, sender
				// fills uid, gift_name fills giftname and richManLevel fills richvalue.
				gRecord.setUsername(jsonObject.getString("senderNick"));
				gRecord.setType(jsonObject.getString("type"));
				gRecord.setGiftname(jsonObject.getString("gift_name"));
				gRecord.setUid(jsonObject.getString("sender"));
				gRecord.setRichvalue(jsonObject.getString("richManLevel"));
				gRecord.setId(jsonObject.getString("id"));
				gRecord.setVip(jsonObject.getString("vip"));
				gRecord.setNum(jsonObject.getString("num"));
				gRecord.setRichManTitle(
						jsonObject.getString("richManTitle"));
				gRecord.setRichManStart(
						jsonObject.getString("richManStart"));
				Log.d(giftBroad,"-----parseGiftBoard == null------"+gRecord.toString());
				return gRecord;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
