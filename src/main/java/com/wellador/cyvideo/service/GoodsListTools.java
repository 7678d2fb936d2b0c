/*
 * Parses a goods response. When success is true, each entry of the goodslist array becomes a
 * GoodsList. A false success flag, malformed JSON or any missing key returns null, while an empty
 * array gives an empty list.
 */
package com.wellador.cyvideo.service;

import com.wellador.cyvideo.bean.GoodsList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListTools {
	
	public static List<GoodsList> parseGuard(String str) {
		List<GoodsList> dlist = new ArrayList<GoodsList>();
		try {
			JSONObject obj = new JSONObject(str);
			if (obj.getBoolean("success")) {
				JSONArray array = obj.getJSONArray("goodslist");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					GoodsList goodsList = new GoodsList();
					goodsList.setId(jsonObject.getString("id"));
					goodsList.setGoodsName(jsonObject.getString("goodsName"));
					goodsList.setGoodsId(jsonObject.getString("goodsId"));
					goodsList.setGoodsIcon(jsonObject.getString("goodsIcon"));
					goodsList.setPrice(jsonObject.getString("price"));
					goodsList.setPoint(jsonObject.getString("point"));
					goodsList.setCurrency(jsonObject.getString("currency"));
					goodsList.setDescription(jsonObject.getString("description"));
					// status and platformId are read with getInt, so an entry whose value cannot
					// be read as an int makes the whole result null.
					goodsList.setStatus(jsonObject.getInt("status"));
					goodsList.setPlatformId(jsonObject.getInt("platformId"));
					goodsList.setCreateTime(jsonObject.getString("createTime"));
					dlist.add(goodsList);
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
