/*
 * Parses a car list response in two steps. parseCar takes the "list" value as text and hands it to
 * parseCarInfos, which parses it as a JSON array and builds one CarInfo per entry. No success flag
 * is checked. A failure in either step returns null.
 */
package com.wellador.cyvideo.service;

import com.wellador.cyvideo.bean.CarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallCarTools {
	public static List<CarInfo> parseCar(String str) {
		List<CarInfo> carInfos = new ArrayList<CarInfo>();
		try {
			JSONObject obj = new JSONObject(str);
			// The list value is taken as text and parsed again in parseCarInfos, so it must hold
			// JSON array text. A missing "list" key returns null here.
			String listStr = obj.getString("list");
			carInfos = parseCarInfos(listStr);
			return carInfos;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<CarInfo> parseCarInfos(String list) {
		List<CarInfo> dlist = new ArrayList<CarInfo>();
		try {
			JSONArray array = new JSONArray(list);
			for (int i = 0; i < array.length(); i++) {
				// Each entry needs all twelve keys; one missing key makes the whole list null.
				JSONObject obj = array.getJSONObject(i);
				CarInfo carInfo = new CarInfo();
				carInfo.setId(obj.getString("id"));
				carInfo.setName(obj.getString("name"));
				carInfo.setIcon(obj.getString("icon"));
				carInfo.setImage(obj.getString("image"));
				carInfo.setResource(obj.getString("resource"));
				carInfo.setDescription(obj.getString("description"));
				carInfo.setPrice(obj.getString("price"));
				carInfo.setCycle(obj.getString("cycle"));
				carInfo.setType(obj.getString("type"));
				carInfo.setStatus(obj.getString("status"));
				carInfo.setOrderid(obj.getString("orderid"));
				carInfo.setCreateTime(obj.getString("createTime"));
				dlist.add(carInfo);
			}
			return dlist;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
