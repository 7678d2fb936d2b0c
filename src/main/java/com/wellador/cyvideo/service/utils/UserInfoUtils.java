/*
 * Fills the UserInfoManager caches from a parsed UserInfoM and checks login state.
 */
package com.wellador.cyvideo.service.utils;

import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.utils.StringUtil;

public class UserInfoUtils {

	public static void addUserLevel(UserInfoManager mInfoManager, String uid,
			String explevel, String richlevel) {
		// Empty levels are skipped, so an earlier cached value for this uid is kept. uid must be
		// non-null, since ConcurrentHashMap rejects null keys.
		if (!StringUtil.strIsEmpty(richlevel)) {
			mInfoManager
					.getRichLevelMap()
					.put(uid,
							richlevel);

		}
		if (!StringUtil.strIsEmpty(explevel)) {
			mInfoManager
					.getExpLevelMap()
					.put(uid,
							explevel);
		}

	}

	public static void addUserInfo(UserInfoManager mInfoManager, UserInfoM uInfo) {

		// Records without a basic-info uid are ignored, because every cache is keyed by that uid.
		if (uInfo.getUserInfoBasic() != null && !StringUtil.strIsEmpty(uInfo.getUserInfoBasic().getUid())){
			mInfoManager
					.getuInfoMap()
					.put(uInfo.getUserInfoBasic().getUid(),
							uInfo);
			addUserLevel(mInfoManager, uInfo.getUserInfoBasic()
					.getUid(),uInfo.getExplevel(),uInfo.getRichlevel());
			if (uInfo.getVip() != null){
				// Only key presence matters; a null vip never removes an older entry.
				mInfoManager.getVipMap().put(uInfo.getUserInfoBasic().getUid(), uInfo.getUserInfoBasic().getUid());
			}
		}

	}

	public static boolean checkIsLogin(UInfo uInfo) {
		if (uInfo != null && uInfo.islogin){
			return true;
		}
		return false;
		
	}

}
