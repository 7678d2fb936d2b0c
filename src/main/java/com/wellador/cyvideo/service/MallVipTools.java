/*
 * Parses a VIP offer response. When success is true, each object in the "data" array becomes a
 * VipMall. A false flag, malformed JSON or any missing key returns null, while an empty array
 * gives an empty list.
 */
package com.wellador.cyvideo.service;

import com.wellador.cyvideo.bean.VipMall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallVipTools {

	public static List<VipMall> parseVip(String str) {
		List<VipMall> vipMalls = new ArrayList<VipMall>();
		try {
			JSONObject obj = new JSONObject(str);
			if (obj.getBoolean("success")) {
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					VipMall vipMall = new VipMall();
					// Entries use the same eight fields as GuardPriceTools reads, here taken from
					// "data" instead of "list".
					vipMall.setId(jsonObject.getString("id"));
					vipMall.setName(jsonObject.getString("name"));
					vipMall.setPrice(jsonObject.getString("price"));
					vipMall.setActiveDay(jsonObject.getString("activeDay"));
					vipMall.setDiscount(jsonObject.getString("discount"));
					vipMall.setDelFlag(jsonObject.getString("delFlag"));
					vipMall.setCreateDate(jsonObject.getString("createDate"));
					vipMall.setUpdateDate(jsonObject.getString("updateDate"));
					vipMalls.add(vipMall);
				}
				return vipMalls;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

}
