/*
 * Parses a guard price response. When success is true, each object in the "list" array becomes a
 * GuardPrice with eight text fields. A false flag, malformed JSON or a missing key returns null,
 * while an empty array gives an empty list.
 */
package com.wellador.cyvideo.service;

import com.wellador.cyvideo.bean.GuardPrice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardPriceTools {

	public static List<GuardPrice> parseGuard(String str) {
		List<GuardPrice> dlist = new ArrayList<GuardPrice>();
		try {
			JSONObject obj = new JSONObject(str);
			if (obj.getBoolean("success")) {
				JSONArray array = obj.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					// All eight fields, price and activeDay included, are stored as strings read
					// with getString.
					GuardPrice guardPrice = new GuardPrice();
					guardPrice.setId(jsonObject.getString("id"));
					guardPrice.setName(jsonObject.getString("name"));
					guardPrice.setPrice(jsonObject.getString("price"));
					guardPrice.setActiveDay(jsonObject.getString("activeDay"));
					guardPrice.setDiscount(jsonObject.getString("discount"));
					guardPrice.setDelFlag(jsonObject.getString("delFlag"));
					guardPrice.setCreateDate(jsonObject.getString("createDate"));
					guardPrice.setUpdateDate(jsonObject.getString("updateDate"));
					dlist.add(guardPrice);
				}
				return dlist;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

}
