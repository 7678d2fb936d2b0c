/*
 * Turns a user-profile JSON response into a UserInfoM. parseUser copies each optional top-level
 * field as a string. It reads the nested vip and userInfo values as strings and passes them to two
 * private parsers, which parse them again as JSON objects. Errors are contained at two levels:
 * malformed top-level input makes the whole result null, while a failure inside a nested parser
 * only leaves that nested part null.
 */
package com.wellador.cyvideo.service;

import android.text.TextUtils;

import com.wellador.cyvideo.bean.UserInfoBasic;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.bean.Vip;
import com.wellador.cyvideo.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParseTools {

	public static UserInfoM parseUser(String results) {
		UserInfoM userInfoM = new UserInfoM();
		try {
			JSONObject obj = new JSONObject(results);

			// Each top-level key is optional; an absent key leaves the matching field unset.
			if (obj.has("amount")) {
				userInfoM.setAmount(obj.getString("amount"));
			}

			if (obj.has("vip")) {
				userInfoM.setVip(UserParseTools.parseVip(obj.getString("vip")));
			}
			if (obj.has("level")) {
				userInfoM.setLevel(obj.getString("level"));
			}
			if (obj.has("followme")) {
				userInfoM.setFollowme(obj.getString("followme"));
			}
			if (obj.has("explevel")) {
				userInfoM.setExplevel(obj.getString("explevel"));
			}
			if (obj.has("flower")) {
				userInfoM.setFlower(obj.getString("flower"));
			}
			if (obj.has("richlevel")) {
				userInfoM.setRichlevel(obj.getString("richlevel"));
			}
			if (obj.has("richlevelpre")) {
				userInfoM.setRichlevelpre(obj.getString("richlevelpre"));
			}
			if (obj.has("richlevelvalue")) {
				userInfoM.setRichlevelvalue(obj.getString("richlevelvalue"));
			}
			if (obj.has("richlevelnext")) {
				userInfoM.setRichlevelnext(obj.getString("richlevelnext"));
			}
			if (obj.has("explevelpre")) {
				userInfoM.setExplevelpre(obj.getString("explevelpre"));
			}
			if (obj.has("explevelvalue")) {
				userInfoM.setExplevelvalue(obj.getString("explevelvalue"));
			}
			if (obj.has("explevelnext")) {
				userInfoM.setExplevelnext(obj.getString("explevelnext"));
			}
			if (obj.has("userInfo")) {
				// An empty userInfo string is skipped, so the basic info stays unset instead of
				// being parsed.
				if (!StringUtil.strIsEmpty(obj.getString("userInfo"))) {
					userInfoM.setUserInfoBasic(UserParseTools
							.parseUserBasic(obj.getString("userInfo")));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A top-level parse error therefore yields null rather than a partly filled object.
			userInfoM = null;
		}

		return userInfoM;
	}

	private static Vip parseVip(String data) {
		// Empty input yields null, the same result as a parse failure.
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		Vip v = new Vip();
		JSONObject o;
		try {
			if (!StringUtil.strIsEmpty(data)) {
				o = new JSONObject(data);
				// All five keys are required; one missing makes getString throw, and the catch
				// falls through to return null.
				v.setUid(o.getString("uid"));
				v.setLevel(o.getString("level"));
				v.setEnd_time(o.getString("end_time"));
				v.setStart_time(o.getString("start_time"));
				v.setLend_time(o.getString("lend_time"));
				return v;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static UserInfoBasic parseUserBasic(String data) {
		UserInfoBasic uib = new UserInfoBasic();
		JSONObject ub;
		try {
			ub = new JSONObject(data);

		
			// Every one of these 23 keys is required: a single missing key throws, and the whole
			// basic record comes back as null rather than partly filled.
			uib.setUid(ub.getString("uid"));
			uib.setBirthday(ub.getString("birthday"));
			uib.setConstellation(ub.getString("constellation"));
			uib.setSex(ub.getString("sex"));
			uib.setWeight(ub.getString("weight"));
			uib.setSilver(ub.getString("silver"));
			uib.setBlood(ub.getString("blood"));
			uib.setPhoto(ub.getString("photo"));
			uib.setIntro(ub.getString("intro"));
			uib.setCity(ub.getString("city"));
			uib.setSign(ub.getString("sign"));
			uib.setSignup_time(ub.getString("signup_time"));
			uib.setStid(ub.getString("stid"));
			uib.setLevel(ub.getString("level"));
			uib.setBwh(ub.getString("bwh"));
			uib.setHeight(ub.getString("height"));
			uib.setArea(ub.getString("area"));
			uib.setNick(ub.getString("nick"));
			uib.setFacebook(ub.getString("facebook"));
			uib.setProvince(ub.getString("province"));
			uib.setAccount(ub.getString("account"));
			uib.setPassport(ub.getString("passport"));
			uib.setJifen(ub.getString("jifen"));
			return uib;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

}
