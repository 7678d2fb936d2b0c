/*
 * Parses the cars a user holds. parseMeCar takes the "carList" value as text and passes it to
 * parseMeCarInfos, which builds one CarInfo per array entry. parseMeCarInfos is public, so it can
 * also be called directly with array text. Any JSON failure returns null rather than a partial
 * list.
 */
package com.wellador.cyvideo.service;

import com.wellador.cyvideo.bean.CarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeCarTools {
	public static List<CarInfo> parseMeCar(String str) {
		List<CarInfo> carInfos = new ArrayList<CarInfo>();
		try {
			JSONObject obj = new JSONObject(str);
			String listStr = obj.getString("carList");
			carInfos = parseMeCarInfos(listStr);
			return carInfos;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<CarInfo> parseMeCarInfos(String list) {
		List<CarInfo> dlist = new ArrayList<CarInfo>();
		try {
			JSONArray array = new JSONArray(list);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				CarInfo carInfo = new CarInfo();
				// Keys differ from the setter names: endtime, buyprice, and cid, which fills id.
				// All ten keys are required in each entry.
				carInfo.setEndTime(obj.getString("endtime"));
				carInfo.setCycle(obj.getString("cycle"));
				carInfo.setIcon(obj.getString("icon"));
				carInfo.setPrice(obj.getString("price"));
				carInfo.setName(obj.getString("name"));
				carInfo.setBuyPrice(obj.getString("buyprice"));
				carInfo.setWay(obj.getString("way"));
				carInfo.setImage(obj.getString("image"));
				carInfo.setType(obj.getString("type"));
				carInfo.setId(obj.getString("cid"));
				dlist.add(carInfo);
			}
			return dlist;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
