/*
 * Turns one JSON object text into an EnterRoomInfo by copying eleven keys with getString. Every
 * key is required, so bad JSON or any missing key makes the result null rather than a partly
 * filled object.
 */
package com.wellador.cyvideo.service;

import com.wellador.cyvideo.bean.EnterRoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterRoomInfoTools {
	
	public static EnterRoomInfo paseEnterInfo(String str) {
		EnterRoomInfo enterRoomInfo = null;
		try {
			// The object is created before parsing starts, so the catch block has to reset it to
			// null to avoid handing back a half-filled one.
			enterRoomInfo = new EnterRoomInfo();
			JSONObject json = new JSONObject(str);
			enterRoomInfo.setUid(json.getString("uid"));
			enterRoomInfo.setRichManLevel(json.getString("richManLevel"));
			enterRoomInfo.setNick(json.getString("nick"));
			enterRoomInfo.setCaricon(json.getString("caricon"));
			enterRoomInfo.setSd(json.getString("sd"));
			enterRoomInfo.setResource(json.getString("resource"));
			enterRoomInfo.setCarname(json.getString("carname"));
			enterRoomInfo.setCarimg(json.getString("carimg"));
			enterRoomInfo.setCarnum(json.getString("carnum"));
			enterRoomInfo.setIsguard(json.getString("isguard"));
			enterRoomInfo.setCarid(json.getString("carid"));
		} catch (JSONException e) {
			e.printStackTrace();
			enterRoomInfo = null;
		}
		return enterRoomInfo;
	}
}
