/*
 * Builds LiveTop items from a "list" value whose entries are positional arrays rather than
 * objects. It fills channel, host, time and source from fixed indexes and derives each image URL
 * from the host id. A parse failure anywhere returns null.
 */
package com.wellador.cyvideo.service;

import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.config.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionTools {

	public static List<LiveTop> parseMyAttention(String str) {
		List<LiveTop> liveTops = new ArrayList<LiveTop>();
		try {
			JSONObject object = new JSONObject(str);
			String listStr = object.getString("list");
			JSONArray array = new JSONArray(listStr);
			for (int i = 0; i < array.length(); i++) {
				// Reads index 0 as channel id, 1 as host id, 3 as time, 5 as host name and 6 as
				// fromtype; indexes 2 and 4 are ignored. An entry with fewer than seven elements
				// makes the whole result null.
				JSONArray childJson = array.getJSONArray(i);
				LiveTop liveTop = new LiveTop();
				String cid = childJson.get(0).toString();
				String hostId = childJson.get(1).toString();
				String hostName = childJson.get(5).toString();
				String time = childJson.get(3).toString();
				String fromtype = childJson.get(6).toString();
				// A time of "notlive" is stored as "0", so that marker never reaches LiveTop.
				if ("notlive".equals(time)) {
					liveTop.setTime("0");
				} else {
					liveTop.setTime(time);
				}
				liveTop.setChannelid(cid);
				liveTop.setHostname(hostName);
				liveTop.setFromtype(fromtype);
				liveTop.setHostid(hostId);
				liveTop.setImgurl(Api.HeadRequestUrl + hostId + ".png");
				liveTops.add(liveTop);
			}

			return liveTops;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
