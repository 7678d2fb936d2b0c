/*
 * Loads test_fans.json from the app assets and parses its day, week and month rank arrays into
 * FansRank lists, then posts them through MessageManager. Control runs from readTestData to read,
 * then to TestRGetRankList, which calls parseFansRank once per entry. I/O or JSON errors while
 * loading the file are thrown to the caller. Errors inside the rank parsing are swallowed.
 */
package com.wellador.cyvideo.service;

import android.content.Context;
import android.os.Message;

import com.wellador.cyvideo.bean.FansRank;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝榜的解析
 */
public class TestFansTools {
	public static void readTestData(Context co) throws JSONException, IOException {
		// The Context must provide assets that contain test_fans.json; a missing file throws
		// IOException to the caller.
		InputStream inputStream = co.getAssets().open("test_fans.json");

		byte[] bb = TestFansTools.read(inputStream);
		// The bytes are decoded with the platform default charset, not a named one.
		String str = new String(bb);
		JSONObject json = new JSONObject(str);
		TestRGetRankList(json);
	}
	
	/**
	 * Builds the day, week and month lists under the same keys as the JSON arrays and sends them
	 * in one MSG_ID_GET_FANS_RANK_SUCCESS message. Receivers look the lists up in the map by those
	 * keys.
	 */
	private static void TestRGetRankList(JSONObject jsonData) {
		try {
			Map<String, List<FansRank>> map = new HashMap<String, List<FansRank>>();
			List<FansRank> list = new ArrayList<FansRank>();
			List<FansRank> weekList = new ArrayList<FansRank>();
			List<FansRank> monthList = new ArrayList<FansRank>();

			// All three arrays are required. A missing one throws JSONException, which the empty
			// catch swallows, so no message is sent at all.
			JSONArray jsonArray = jsonData.getJSONArray("dayRankList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// parseFansRank returns null for an entry missing a key, and that null is added to
				// the list as it is, so a list can contain null elements.
				FansRank fansRank = parseFansRank(jsonObject);
				list.add(fansRank);
			}

			JSONArray weekJsonArray = jsonData.getJSONArray("weekRankList");
			for (int j = 0; j < weekJsonArray.length(); j++) {
				JSONObject weekObject = weekJsonArray.getJSONObject(j);
				FansRank weekFansRank = parseFansRank(weekObject);
				weekList.add(weekFansRank);
			}
			JSONArray monthJsonArray = jsonData.getJSONArray("monthRankList");
			for (int k = 0; k < monthJsonArray.length(); k++) {
				JSONObject objectMonth = monthJsonArray.getJSONObject(k);
				FansRank monthFansRank = parseFansRank(objectMonth);
				monthList.add(monthFansRank);
			}

			map.put("dayRankList", list);
			map.put("weekRankList", weekList);
			map.put("monthRankList", monthList);
			Message message = new Message();
			message.obj = map;
			message.what = MessageId.MSG_ID_GET_FANS_RANK_SUCCESS;
			MessageManager.getInstance().sendMessage(message);
		} catch (JSONException e) {
		}
	}

	/**
	 * Copies nineteen keys as strings; a single missing key returns null rather than a partly
	 * filled FansRank.
	 */
	private static FansRank parseFansRank(JSONObject object) {
		FansRank fRank = new FansRank();
		try {
			fRank.setCoin(object.getString("coin"));
			fRank.setCurrentLevelExperience(object.getString("currentLevelExperience"));
			fRank.setCurrentRichLevelValue(object.getString("currentRichLevelValue"));
			fRank.setExperience(object.getString("experience"));
			fRank.setExperienceLevelUp(object.getString("experienceLevelUp"));

			fRank.setGuardLevel(object.getString("guardLevel"));
			fRank.setNick(object.getString("nick"));
			fRank.setRank(object.getString("rank"));
			fRank.setRichManLevel(object.getString("richManLevel"));
			fRank.setRichManLevelUp(object.getString("richManLevelUp"));
			fRank.setRichManStart(object.getString("richManStart"));
			fRank.setRichManTitle(object.getString("richManTitle"));
			fRank.setRichManValue(object.getString("richManValue"));
			fRank.setSingerLevel(object.getString("singerLevel"));
			fRank.setSingerTitle(object.getString("singerTitle"));
			fRank.setTitleLevel(object.getString("titleLevel"));
			fRank.setUid(object.getString("uid"));
			fRank.setVip(object.getString("vip"));
			fRank.setVipLevel(object.getString("vipLevel"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return fRank;
	}

	/**
	 * Copies the stream in chunks of up to 1024 bytes until read returns -1, then closes the
	 * input. For example, 2500 bytes would arrive as 1024, 1024 and 452 when each read fills the
	 * buffer.
	 */
	public static byte[] read(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}

}
