/*
 * Drives the room's gift, singer and guard features over a JSON command channel. Each outgoing
 * command is a small JSON object with a "cmd" field, sent through RoomModel.pForwardToPlug under
 * SHOW_TYPE. Each reply or broadcast comes back as text to parseString, which dispatches on "cmd"
 * to one handler. Most handlers turn the data into beans or maps and post them through
 * MessageManager. A few replies also update shared state that other calls read: the image host,
 * the singer info, the gift tables and the animation queue. Start-up runs as a chain: PPHandshake,
 * then a zero result from RHandshake calls PInitEnv, and RInitEnv loads the host, singer and gifts
 * before asking for the guard list.
 */
package com.wellador.cyvideo.model.room;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.wellador.cyvideo.bean.FansRank;
import com.wellador.cyvideo.bean.SingerGuard;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.log.LogHelper;
import com.wellador.cyvideo.log.MyLog;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.service.utils.UserInfoManager;
import com.wellador.cyvideo.service.utils.UserInfoUtils;
import com.wellador.cyvideo.utils.StringUtil;
import com.wellador.giftanimation.AniGroupData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per RoomModel. A background thread started in the constructor drains the gift
 * animation queue for the life of the process.
 */
public class ShowApi {
    private String tag = ShowApi.class.getSimpleName();
    /**
     * Multi-gift options keyed by their id. A later entry with the same id replaces the earlier
     * one.
     */
    private SparseArray<MultiGift> mMultiGifts;
    private String mImageHost;
    /**
     * Prefix for avatar URLs. getUserHeaderImageUrl appends the uid and ".png" to it.
     */
    private String mImgUserHeaderHost = Api.HeadRequestUrl;
    private SingerInfo mSingerInfo;
    /**
     * Gift lists keyed by category position as a string ("0", "1", ...), filled by RGetGiftList in
     * the order the categories arrive.
     */
    private HashMap<String, List<Gift>> mGifts;
    private RoomModel mRoomModel;
    private UserInfoManager infoManager;

    // 打赏成功
    // 赠送
    final int MSG_GIFT_SEND = MessageId.CY_MSG_ID_SENDGIFTSUCCESS;
    // 赠送失败
    final int MSG_GIFT_SEND_ERROR = MessageId.CY_MSG_ID_SENDGIFTFAIL;
    /**
     * Message posted by the animation thread, one queued GiftAniInfo at a time.
     */
    final int MSG_GIFTS_ANI = MessageId.MSG_ID_BROADCAST_PLAYGIFTANI;

    public HashMap<String, List<Gift>> getmGifts() {
        return mGifts;
    }

    /**
     * Walks the category keys of this object's gift map, but reads each list from
     * RoomModel.getInstance().getGifts() under the same key. Returns the first gift whose id
     * matches, or null if no list holds it.
     */
    public Gift getGift(int giftid) {
        HashMap<String, List<Gift>> map = getmGifts();
        Set<String> keys = map.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            List<Gift> giftList = RoomModel.getInstance().getGifts().get(key);
            // 查找取得礼物名称和礼物图片
            for (Gift current : giftList) {
                if (current.id == giftid) {
                    return current;
                }
            }

        }
        return null;
    }

    // 取得礼物图片路径
    public String GetGiftImgUrl(int giftid) {

        // An unknown id yields an empty string rather than null. A known id yields the image host
        // followed by the gift's relative imageUrl.
        Gift gift = getGift(giftid);
        if (gift == null) {
            return "";
        }
        StringBuffer imgBuffer = new StringBuffer();
        // 保存图片路径
        imgBuffer.append(getImageHost()).append(gift.imageUrl);
        return imgBuffer.toString();
    }

    public SparseArray<MultiGift> getMultiGifts() {
        return mMultiGifts;
    }

    public String getImageHost() {
        return mImageHost;
    }

    public String getUserHeaderImageHost() {
        return mImgUserHeaderHost;
    }

    // 取得头像URL
    public String getUserHeaderImageUrl(int uid) {
        // For example, uid 123 gives the header host followed by "123.png".
        StringBuffer buffer = new StringBuffer();
        buffer.append(getUserHeaderImageHost()).append(uid).append(".png");
        return buffer.toString();
    }

    public SingerInfo getSingerInfo() {
        return mSingerInfo;
    }

    /**
     * All collections and the singer holder are created before the thread starts, so the thread
     * never reads an unset queue.
     */
    public ShowApi(RoomModel model) {
        mRoomModel = model;
        infoManager = UserInfoManager.getInstance();
        mMultiGifts = new SparseArray<MultiGift>();
        mGifts = new HashMap<String, List<Gift>>();
        mSingerInfo = new SingerInfo();

        // The thread is started here and nothing in this class stops it, so creating a second
        // ShowApi starts a second polling loop.
        giftAniTask.start();
    }

    /**
     * One multi-gift option as sent in the gift list reply: id, count and description text.
     */
    public class MultiGift {
        public int id;
        public int num;
        public String des;
    }

    /**
     * One gift entry, copied field by field from the gift list reply. isclick is always set to
     * false on load.
     */
    public class Gift {
        public int id;
        public String des;
        public int price;
        public String imageUrl;
        public String name;
        public int packetOnly;
        public int gift_type;
        public int type;
        public int canUse;
        public int sort_id;
        public boolean isclick;
        /**
         * Stays null when the reply omits "multi_gifting" for this gift, so callers must check it
         * before use.
         */
        public List<Integer> multi_gifting;
    }

    /**
     * True once PEnterChannel has been sent since the last PInitEnv. RGetSingerInfo reads it so a
     * channel is entered only once per environment init.
     */
    private boolean bSendEnterChannel = false;
    /**
     * Pending gift animations, shared by BSendGift, which adds, sorts and trims, and by the
     * animation thread, which removes. Both lock on the list itself around compound steps.
     */
    List<GiftAniInfo> syncList = Collections
            .synchronizedList(new ArrayList<GiftAniInfo>());

    /**
     * Every 4000 ms, posts at most one queued animation. At most one animation is posted per
     * 4-second tick, however many are queued.
     */
    Thread giftAniTask = new Thread() {
        @Override
        public void run() {
            while (true) {
                // The size is checked without the lock. Only this thread removes entries, so the
                // head read under the lock below is still present.
                if (syncList.size() > 0) {
                    synchronized (syncList) {
                        GiftAniInfo data = syncList.get(0);
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = MSG_GIFTS_ANI;
                        MessageManager.getInstance().sendMessage(msg);
                        // The head is removed only after it has been posted. Since BSendGift keeps
                        // the list sorted by ascending total price, the cheapest pending animation
                        // goes out first.
                        syncList.remove(0);
                    }
                }

                // An interrupt only logs and the loop goes on, so interrupting this thread does
                // not end it.
                try {
                    sleep(4000);
                } catch (InterruptedException e) {
                    MyLog.d(tag, "-ShowApi-giftAniTask--InterruptedException---"
                            + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Animation request built by BSendGift. price holds the total, the gift's unit price times
     * num, and is the sort key of the queue.
     */
    public class GiftAniInfo {
        public int id;
        public int num;
        public String imageUrl;
        public int gift_type;
        public int price;
    }

    /**
     * Replaces the whole gift map. Later RGetGiftList calls then write into the map passed here.
     */
    public void setmGifts(HashMap<String, List<Gift>> mGifts) {
        this.mGifts = mGifts;
    }

    /**
     * Command names are matched exactly and case-sensitively. A reply without a "cmd" string
     * throws inside the try and is only logged, so no handler runs.
     */
    public void parseString(String RJsonData) {
        JSONObject jsondata;
        try {
            jsondata = new JSONObject(RJsonData);
            String cmd = jsondata.getString("cmd");
            if (cmd.equals("RHandshake")) {
                RPHandshake(jsondata);
            } else if (cmd.equals("RGetGiftList")) {
                RGetGiftList(jsondata);
            } else if (cmd.equals("RSendGift")) {
                RSendGift(jsondata);
            } else if (cmd.equals("RInitEnv")) {
                RInitEnv(jsondata);
            } else if (cmd.equals("BGift")) {
                BGift(jsondata);
            } else if (cmd.equals("BSendGift")) {
                BSendGift(jsondata);
            } else if (cmd.equals("RGetSingerInfo")) {
                RGetSingerInfo(jsondata);
            } else if (cmd.equals("BEnterChannel")) {
                BEnterChannel(jsondata);
            } else if (cmd.equals("RFollowSinger")) {
                RFollowSinngerRet(jsondata);
            } else if (cmd.equals("RUnfollowSinger")) {
                RUnFollowSinngerRet(jsondata);
            } else if (cmd.equals("BFollowSinger")) {
                BFollowSingerCount(jsondata);
            } else if (cmd.equals("RGetSingerGuard")) {
                RGetSingerGuard(jsondata);
            } else if (cmd.equals("RGetGuardApplyInfo")) {
                RGetGuardApplyInfo(jsondata);
            } else if (cmd.equals("RApplySingerGuard")) {
                RApplySingerGuard(jsondata);
            } else if (cmd.equals("RGetRankList")) {
                RGetRankList(jsondata);
            } else if (cmd.equals("BBroadcast")) {
                Log.d("BBroadcast", "--BBroadcast---" + jsondata);
                BBroadcast(jsondata.toString());
            } else {
                // Unknown commands are only logged. Nothing is posted.
                Log.d(TAG, "RFollowSinngerRet=++++++++++++" + cmd);
            }

        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi---parseString---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private String TAG = "ShowApi";

    /**
     * Forwards the whole broadcast as text, not as a parsed object, so receivers must parse it
     * again.
     */
    private void BBroadcast(String string) {
        Message message = new Message();
        message.what = MessageId.MSG_SEND_GIFT_BROAD_CAST_TO_ALL;
        message.obj = string;
        MessageManager.getInstance().sendMessage(message);
    }

    /**
     * All three arrays are required. If any is missing, the JSONException skips the message
     * entirely, even if the earlier lists were already built.
     */
    private void RGetRankList(JSONObject jsondata) {
        try {
            Map<String, List<FansRank>> map = new HashMap<String, List<FansRank>>();
            List<FansRank> dayFRList = new ArrayList<FansRank>();
            List<FansRank> weekFRList = new ArrayList<FansRank>();
            List<FansRank> monthFRList = new ArrayList<FansRank>();
            JSONArray dayRankList = jsondata.getJSONArray("dayRankList");
            for (int i = 0; i < dayRankList.length(); i++) {
                JSONObject itemObject = dayRankList.getJSONObject(i);
                // parseFansRank returns null when an entry lacks a field, and that null is still
                // added. Receivers of these lists can therefore meet null items.
                FansRank fansRank = parseFansRank(itemObject);
                dayFRList.add(fansRank);
            }
            JSONArray weekRankList = jsondata.getJSONArray("weekRankList");
            for (int i = 0; i < weekRankList.length(); i++) {
                JSONObject itemObject = weekRankList.getJSONObject(i);
                FansRank fansRank = parseFansRank(itemObject);
                weekFRList.add(fansRank);
            }
            JSONArray monthRankList = jsondata.getJSONArray("monthRankList");
            for (int i = 0; i < monthRankList.length(); i++) {
                JSONObject itemObject = monthRankList.getJSONObject(i);
                FansRank fansRank = parseFansRank(itemObject);
                monthFRList.add(fansRank);
            }
            // Receivers look the lists up by these three key strings, the same names as the JSON
            // arrays.
            map.put("dayRankList", dayFRList);
            map.put("weekRankList", weekFRList);
            map.put("monthRankList", monthFRList);

            Message msg = new Message();
            msg.obj = map;
            msg.what = MessageId.MSG_ID_GET_FANS_RANK_SUCCESS;
            MessageManager.getInstance().sendMessage(msg);

        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi---RGetRankList---" + e.getLocalizedMessage());
        }
    }

    /**
     * Every field is read as a string, including numeric ones. A missing key makes the method
     * return null.
     */
    private FansRank parseFansRank(JSONObject jsonObject) {
        FansRank fansRank = new FansRank();
        try {
            fansRank.setCoin(jsonObject.getString("coin"));
            fansRank.setCurrentLevelExperience(jsonObject.getString("currentLevelExperience"));
            fansRank.setCurrentRichLevelValue(jsonObject.getString("currentRichLevelValue"));
            fansRank.setExperience(jsonObject.getString("experience"));
            fansRank.setExperienceLevelUp(jsonObject.getString("experienceLevelUp"));
            fansRank.setGuardLevel(jsonObject.getString("guardLevel"));
            fansRank.setNick(jsonObject.getString("nick"));
            fansRank.setRank(jsonObject.getString("rank"));
            fansRank.setRichManLevel(jsonObject.getString("richManLevel"));
            fansRank.setRichManLevelUp(jsonObject.getString("richManLevelUp"));
            fansRank.setRichManStart(jsonObject.getString("richManStart"));
            fansRank.setRichManTitle(jsonObject.getString("richManTitle"));
            fansRank.setRichManValue(jsonObject.getString("richManValue"));
            fansRank.setSingerLevel(jsonObject.getString("singerLevel"));
            fansRank.setSingerTitle(jsonObject.getString("singerTitle"));
            fansRank.setTitleLevel(jsonObject.getString("titleLevel"));
            fansRank.setUid(jsonObject.getString("uid"));
            fansRank.setVip(jsonObject.getString("vip"));
            fansRank.setVipLevel(jsonObject.getString("vipLevel"));
            // Reached only after all fields parse. It records the fan's rich-man level under the
            // uid, with an empty singer level.
            UserInfoUtils.addUserLevel(infoManager, fansRank.getUid(), "", fansRank.getRichManLevel());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLog.d(tag, "-ShowApi---parseFansRank---" + e.getLocalizedMessage());
            // Discards the half-filled bean so the caller gets null, not a partial record.
            fansRank = null;
        }
        return fansRank;
    }

    private void RApplySingerGuard(JSONObject jsondata) {
        try {
            // A reply with endTime posts MSG_ID_OPEN_GUARD_SUCCESS carrying the time string.
            // Otherwise the result key must be present before MSG_ID_OPEN_GUARD_FAIL is posted; if
            // it is absent, nothing is posted.
            if (jsondata.has("endTime")) {
                String timeStr = jsondata.getString("endTime");
                Message msg = new Message();
                msg.obj = timeStr;
                msg.what = MessageId.MSG_ID_OPEN_GUARD_SUCCESS;
                MessageManager.getInstance().sendMessage(msg);
            } else {
                jsondata.getString("result");
                Message msg = new Message();
                msg.what = MessageId.MSG_ID_OPEN_GUARD_FAIL;
                MessageManager.getInstance().sendMessage(msg);
            }
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi---RApplySingerGuard---" + e.getLocalizedMessage());
        }
    }

    /**
     * Nothing is posted when "info" is absent. One entry missing duration, price or discount
     * aborts the whole list, and no message goes out.
     */
    private void RGetGuardApplyInfo(JSONObject jsondata) {
        List<Map<String, String>> priceList = new ArrayList<Map<String, String>>();
        try {
            if (jsondata.has("info")) {
                JSONArray infoArr = jsondata.getJSONArray("info");
                // Each option becomes a map with the string keys duration, price and discount, in
                // reply order.
                for (int i = 0; i < infoArr.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject jsonObject = infoArr.getJSONObject(i);
                    String duration = jsonObject.getString("duration");
                    String price = jsonObject.getString("price");
                    String discount = jsonObject.getString("discount");
                    map.put("duration", duration);
                    map.put("price", price);
                    map.put("discount", discount);
                    priceList.add(map);
                }
                Message msg = new Message();
                msg.obj = priceList;
                msg.what = MessageId.MSG_ID_GET_GUARD_PRICE_SUCCESS;
                MessageManager.getInstance().sendMessage(msg);
            }

        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi---RGetGuardApplyInfo---" + e.getLocalizedMessage());
        }
    }

    /**
     * Posts success for any reply to this command; the reply's content is not read. The unfollow
     * handler below works the same way.
     */
    public void RFollowSinngerRet(JSONObject jsondata) {
        MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_FOLLOW_SUCCESS);
    }

    public void RUnFollowSinngerRet(JSONObject jsondata) {
        MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_UNFOLLOW_SUCCESS);
    }

    public void BFollowSingerCount(JSONObject jsondata) {

    }

    /**
     * Opens the start-up chain. The reply arrives as "RHandshake" and goes to RPHandshake.
     */
    public void PPHandshake() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "PHandshake");
            object.put("version", "0.20.1");
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi---PPHandshake---" + e.getLocalizedMessage());
            e.printStackTrace();
        }

        mRoomModel.pForwardToPlug(RoomModel.SHOW_TYPE, object.toString());
    }

    // 关注
    public void PFollowSinger() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "PFollowSinger");
            // The singer uid comes from the last RGetSingerInfo, so following needs the singer
            // info to be loaded first.
            object.put("singeruid", mSingerInfo.uid);
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi---PFollowSinger---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        mRoomModel.pForwardToPlug(RoomModel.SHOW_TYPE, object.toString());
    }

    public void PUnFollowSinger() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "PUnfollowSinger");
            object.put("singeruid", mSingerInfo.uid);
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi---PUnFollowSinger---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        mRoomModel.pForwardToPlug(RoomModel.SHOW_TYPE, object.toString());
    }

    //获取主播的守护信息
    public void PGetSingerGuard() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "PGetSingerGuard");
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi---PGetSingerGuard---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        mRoomModel.pForwardToPlug(RoomModel.SHOW_TYPE, object.toString());
    }

    public void PGetGuardApplyInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "PGetGuardApplyInfo");
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi---PGetGuardApplyInfo---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        mRoomModel.pForwardToPlug(RoomModel.SHOW_TYPE, object.toString());
    }

    /**
     * The key here is "singerUid", while follow uses "singeruid" and enter uses "singer_uid". Each
     * command has its own spelling.
     */
    public void PApplySingerGuard(int duration) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "PApplySingerGuard");
            object.put("singerUid", mSingerInfo.uid);
            object.put("duration", duration);
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi---PApplySingerGuard---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        mRoomModel.pForwardToPlug(RoomModel.SHOW_TYPE, object.toString());
    }

    /**
     * Nothing is posted when "list" is absent. All eight fields are required per guard, and one
     * bad entry drops the whole message.
     */
    public void RGetSingerGuard(JSONObject jsondata) {
        try {
            List<SingerGuard> singerGuardList = new ArrayList<SingerGuard>();
            if (jsondata.has("list")) {
                JSONArray jsonArray = jsondata.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    SingerGuard singerGuard = new SingerGuard();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String uid = jsonObject.getString("uid");
                    String closeValue = jsonObject.getString("closeValue");
                    String nick = jsonObject.getString("nick");
                    String dayLeft = jsonObject.getString("dayLeft");
                    String badge = jsonObject.getString("badge");
                    String authTime = jsonObject.getString("authTime");
                    String endTime = jsonObject.getString("endTime");
                    String closeLevel = jsonObject.getString("closeLevel");
                    singerGuard.setUid(uid);
                    singerGuard.setCloseValue(closeValue);
                    singerGuard.setNick(nick);
                    singerGuard.setDayLeft(dayLeft);
                    singerGuard.setBadge(badge);
                    singerGuard.setAuthTime(authTime);
                    singerGuard.setEndTime(endTime);
                    singerGuard.setCloseLevel(closeLevel);
                    singerGuardList.add(singerGuard);
                }
                Message msg = new Message();
                msg.obj = singerGuardList;
                msg.what = MessageId.MSG_ID_GET_SINGER_GUARD_SUCCESS;
                MessageManager.getInstance().sendMessage(msg);
            }
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi---RGetSingerGuard---" + e.getLocalizedMessage());
        }
    }

    /**
     * A result other than zero ends the chain silently, and no environment is requested.
     */
    public void RPHandshake(JSONObject jsondata) {
        try {
            int result = jsondata.getInt("result");
            if (result == 0) {
                PInitEnv();
            }
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi---RPHandshake---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * The reply, "RGetGiftList", is parsed by RGetGiftList. The same parser also handles the
     * "GiftList" object embedded in RInitEnv.
     */
    public void PGetGiftList() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "PGetGiftList");
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi---PGetGiftList---" + e.getLocalizedMessage());
            e.printStackTrace();
        }

        mRoomModel.pForwardToPlug(RoomModel.SHOW_TYPE, object.toString());
    }

    /**
     * Optional "multi_gifting" options are merged into mMultiGifts. The required "list" holds
     * categories, and each one becomes a gift list stored under its index.
     */
    public void RGetGiftList(JSONObject jsondata) {
        try {
            if (jsondata.has("multi_gifting")) {
                JSONArray multi_gifting = jsondata.getJSONArray("multi_gifting");
                for (int i = 0; i < multi_gifting.length(); i++) {
                    JSONObject current = multi_gifting.getJSONObject(i);
                    MultiGift data = new MultiGift();
                    data.id = current.getInt("id");
                    data.num = current.getInt("num");
                    data.des = current.getString("des");

                    // Existing options are not cleared first, so ids absent from this reply keep
                    // their old entries.
                    mMultiGifts.put(data.id, data);
                }
            }

            JSONArray array = jsondata.getJSONArray("list");
            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = array.getJSONObject(i);
                // The category name and type are read only to require them; the values are not
                // kept. A category missing either key stops the parse there.
                item.getString("name");
                item.getInt("type");
                JSONArray list = item.getJSONArray("list");

                List<Gift> giftList = new ArrayList<Gift>();

                for (int j = 0; j < list.length(); ++j) {
                    JSONObject obj = list.getJSONObject(j);
                    Gift gift = new Gift();
                    gift.id = obj.getInt("id");
                    gift.des = obj.getString("des");
                    gift.price = obj.getInt("price");
                    gift.imageUrl = obj.getString("imageUrl");
                    gift.name = obj.getString("name");
                    gift.packetOnly = obj.getInt("packetOnly");
                    gift.gift_type = obj.getInt("gift_type");
                    gift.type = obj.getInt("type");
                    gift.canUse = obj.getInt("canUse");
                    gift.sort_id = obj.getInt("sort_id");

                    // Resets the selection state of every freshly loaded gift.
                    gift.isclick = false;
                    if (obj.has("multi_gifting")) {
                        JSONArray json_multi_gifting = obj.getJSONArray("multi_gifting");
                        List<Integer> multi_gifting = new ArrayList<Integer>();
                        for (int k = 0; k < json_multi_gifting.length(); k++) {
                            multi_gifting.add(json_multi_gifting.getInt(k));
                        }
                        gift.multi_gifting = multi_gifting;
                    } else {
                        // Only logged; gift.multi_gifting stays null for this gift.
                        LogHelper.d("show api", "no multi_gifting");
                    }

                    giftList.add(gift);
                }

                // Keys are overwritten, not cleared. If an earlier reply had 4 categories and this
                // one has 3, keys "0"-"2" are replaced and "3" keeps the old list. An exception
                // part way leaves the earlier categories of this reply stored.
                mGifts.put(String.valueOf(i), giftList);
            }
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi-RGetGiftList--JSONException---"
                    + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * All four values are sent as given. The reply, "RSendGift", is handled by RSendGift.
     */
    public void PSendGift(int id, int num, int buy, int videoOpen) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "PSendGift");
            object.put("id", id);
            object.put("num", num);
            object.put("buy", buy);
            object.put("videoOpen", videoOpen);
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi-PSendGift--JSONException---" + e.getLocalizedMessage());
            e.printStackTrace();
        }

        mRoomModel.pForwardToPlug(RoomModel.SHOW_TYPE, object.toString());
    }

    /**
     * Only result 0 counts as success. Any other value posts the failure message, and a missing
     * key posts nothing.
     */
    public void RSendGift(JSONObject jsondata) {
        try {
            int result = jsondata.getInt("result");
            if (result == 0) {
                // 赠送成功
                int id = jsondata.getInt("id");
                int buy = jsondata.getInt("buy");
                Message msg = new Message();
                msg.what = MSG_GIFT_SEND;
                // obj carries the full image URL, arg1 the gift id and arg2 the buy flag echoed
                // back by the server.
                msg.obj = GetGiftImgUrl(id);
                msg.arg1 = id;
                msg.arg2 = buy;
                MessageManager.getInstance().sendMessage(msg);
            } else {
                MessageManager.getInstance().sendEmptyMessage(MSG_GIFT_SEND_ERROR);
            }

        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi-RSendGift--JSONException---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void PGetRankList() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "PGetRankList");
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi-PGetRankList--JSONException---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        mRoomModel.pForwardToPlug(RoomModel.SHOW_TYPE, object.toString());
    }

    /**
     * Only checks that "users" and "list" exist. It posts nothing, and a missing key is just
     * logged.
     */
    public void BGift(JSONObject jsondata) {
        try {
            jsondata.getJSONArray("users");
            jsondata.getJSONArray("list");
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi-BGift--JSONException---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each entry of "list" is one gift event. It is posted to listeners and may also be queued for
     * animation in the shared syncList.
     */
    public void BSendGift(JSONObject jsondata) {
        try {
            JSONArray users = jsondata.getJSONArray("users");
            JSONArray list = jsondata.getJSONArray("list");
            // Each user's uid is read and not used, so a user without "uid" still aborts the whole
            // broadcast.
            for (int i = 0; i < users.length(); ++i) {
                JSONObject user = users.getJSONObject(i);
                int uid = user.getInt("uid");

            }
            for (int i = 0; i < list.length(); ++i) {
                JSONObject item = list.getJSONObject(i);
                int uid = item.getInt("uid");
                String nick = item.getString("nick");
                int id = item.getInt("id");
                int num = item.getInt("num");

                // Every list item is posted as MSG_ID_BROADCAST_SENDGIFT before the gift is looked
                // up, so it is forwarded even if no animation is queued for it.
                Message msg = new Message();
                msg.obj = item;
                msg.what = MessageId.MSG_ID_BROADCAST_SENDGIFT;
                MessageManager.getInstance().sendMessage(msg);

                Gift giftinfo = RoomModel.getInstance().GetGiftInfo(id);

                // An id the gift table doesn't know ends the whole method. Later items in the same
                // broadcast are neither posted nor queued.
                if (giftinfo == null) {
                    return;
                }

                // Queued only when AniGroupData reports at least one view for this count, or when
                // the gift's type is 1.
                if (AniGroupData.getAniViewNum(num) > 0 || giftinfo.gift_type == 1) {
                    synchronized (syncList) {
                        GiftAniInfo data = new GiftAniInfo();
                        data.id = id;
                        data.num = num;

                        // Total value of the event. For example, a unit price of 50 sent 3 times
                        // gives 150, which decides its place in the queue.
                        data.price = giftinfo.price * num;
                        data.gift_type = giftinfo.gift_type;

                        StringBuilder imgurl = new StringBuilder();
                        imgurl.append(RoomModel.getInstance().getImageHost()).append(giftinfo.imageUrl);
                        data.imageUrl = imgurl.toString();

                        syncList.add(data);

                        // 价位升序
                        Collections.sort(syncList, new Comparator<GiftAniInfo>() {
                            @Override
                            public int compare(GiftAniInfo lhs, GiftAniInfo rhs) {
                                // Ascending by total price, so the animation thread, which takes
                                // index 0, plays the cheapest pending gift first.
                                return lhs.price - rhs.price;
                            }
                        });

                        // Keeps at most 10 pending animations. After sorting, the entry at the end
                        // is the one with the highest total.
                        if (syncList.size() > 10) {
                            // 超出上限时删除末尾一条
                            GiftAniInfo delobj = syncList.get(syncList.size() - 1);

                            // GiftAniInfo does not override equals, so the match is by reference
                            // and removes only that one queued object.
                            Iterator<GiftAniInfo> iter = syncList.iterator();
                            while (iter.hasNext()) {
                                if (iter.next().equals(delobj)) {
                                    iter.remove();
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi-BSendGift--JSONException---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Its reply goes to RInitEnv. Clearing the flag afterwards lets the next singer-info reply
     * enter the channel again.
     */
    public void PInitEnv() {
        mRoomModel.pForwardToPlug(RoomModel.SHOW_TYPE, commond("PInitEnv"));
        // Set after the send, so a singer-info reply handled before this line could still see the
        // old flag.
        bSendEnterChannel = false;
    }

    public void PGetSingerInfo() {
        mRoomModel.pForwardToPlug(RoomModel.SHOW_TYPE, commond("PGetSingerInfo"));
    }

    public void PEnterChannel() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "PEnterChannel");
            object.put("singer_uid", mSingerInfo.uid);
            object.put("sid", RoomModel.mSid);
            // The flag is set before the command is forwarded. It is cleared only by PInitEnv.
            bSendEnterChannel = true;
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi-PEnterChannel--JSONException---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        mRoomModel.pForwardToPlug(RoomModel.SHOW_TYPE, object.toString());
    }

    /**
     * Every section is optional. The guard list is always requested at the end unless reading a
     * section throws here.
     */
    public void RInitEnv(JSONObject jsondata) {
        try {
            if (jsondata.has("imageHost")) {
                String imageHost = jsondata.getString("imageHost");
                mImageHost = imageHost;
            }
            if (jsondata.has("SingerInfo")) {
                JSONObject singer = jsondata.getJSONObject("SingerInfo");
                // RGetSingerInfo and RGetGiftList catch their own exceptions, so a bad nested
                // section does not stop the rest of this method.
                RGetSingerInfo(singer);
            }
            if (jsondata.has("GiftList")) {
                JSONObject giftList = jsondata.getJSONObject("GiftList");
                RGetGiftList(giftList);
            }
            // Chains the guard request onto each environment init. The reply goes to
            // RGetSingerGuard.
            PGetSingerGuard();
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi-RInitEnv--JSONException---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void BEnterChannel(JSONObject jsondata) {
        try {
            // MSG_ENTER_ROOM_ALL_MESSAGE is posted for every enter event, before isguard and carid
            // are read. If either key is missing, the JSONException comes after this message was already sent.
            if (!StringUtil.strIsEmpty(jsondata.toString())) {
                Message msg = new Message();
                msg.obj = jsondata;
                msg.what = MessageId.MSG_ENTER_ROOM_ALL_MESSAGE;
                Log.d("enterMsg", "msg.obj-->" + msg.obj);
                MessageManager.getInstance().sendMessage(msg);
            }
            // Read only to require the key. A missing "isguard" or "carid" jumps to the catch, and
            // no car message is posted.
            int isGuard= jsondata.getInt("isguard");
            String carId = jsondata.getString("carid");
            boolean isNull ="null".equals(carId);
            // An empty carid, or the literal text "null", is posted as MSG_ID_BROADCAST_NO_CARINFO.
            if (TextUtils.isEmpty(carId)||isNull) {
                Message msg = new Message();
                msg.obj = jsondata;
                msg.what = MessageId.MSG_ID_BROADCAST_NO_CARINFO;
                MessageManager.getInstance().sendMessage(msg);
            } else {
                // carid is read a second time and parsed as a decimal integer. For example, "12"
                // posts car info, and "0" posts nothing.
                int engageKey = Integer.parseInt(jsondata.getString("carid"));
                // Only a positive numeric carid is posted as MSG_ID_BROADCAST_CARINFO. Zero or a
                // negative value posts nothing here.
                if (engageKey > 0) {
                    Message msg = new Message();
                    msg.obj = jsondata;
                    msg.what = MessageId.MSG_ID_BROADCAST_CARINFO;
                    MessageManager.getInstance().sendMessage(msg);
                }
            }

        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi-BEnterChannel--JSONException---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void RGetSingerInfo(JSONObject jsondata) {
        try {

            // Fields are assigned one by one. A missing key leaves the earlier fields already
            // updated and the later ones unchanged, and it skips CY_MSG_ID_UPDATE_RSINGER and the
            // channel entry.
            mSingerInfo.uid = jsondata.getInt("uid");
            mSingerInfo.singerLevel = jsondata.getInt("singerLevel");
            mSingerInfo.singerTitle = jsondata.getString("singerTitle");
            mSingerInfo.titleLevel = jsondata.getInt("titleLevel");
            JSONArray images = jsondata.getJSONArray("images");
            // A new list replaces the old one on each reply, so images never pile up across
            // updates.
            mSingerInfo.images = new ArrayList<String>();
            for (int i = 0; i < images.length(); ++i) {
                mSingerInfo.images.add(images.getString(i));
            }
            mSingerInfo.charm = jsondata.getInt("charm");
            mSingerInfo.faceBookUrl = jsondata.getString("faceBookUrl");
            mSingerInfo.homePageUrl = jsondata.getString("homePageUrl");
            mSingerInfo.experience = jsondata.getInt("experience");
            mSingerInfo.experienceLevelUp = jsondata
                    .getInt("experienceLevelUp");
            mSingerInfo.background = jsondata.getString("background");

            mSingerInfo.currentLevelExperience = jsondata
                    .getInt("currentLevelExperience");
            mSingerInfo.member = jsondata.getInt("member");
            mSingerInfo.rank = jsondata.getInt("rank");
            mSingerInfo.auth = jsondata.getInt("auth");
            mSingerInfo.receivedCoins = jsondata.getBoolean("receivedCoins");

            // Records the singer's level under the uid, with an empty rich-man level, mirroring
            // the fan rank entries.
            UserInfoUtils.addUserLevel(infoManager, String.valueOf(mSingerInfo.uid), String.valueOf(mSingerInfo.singerLevel), "");
            MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_UPDATE_RSINGER);

            // Enters the channel only when the singer is not the logged-in user and no enter has
            // been sent since the last PInitEnv.
            if (mSingerInfo.uid != RoomModel.getInstance().getUID()) {
                if (!bSendEnterChannel) {
                    PEnterChannel();
                }
            }

        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi-RGetSingerInfo--JSONException---" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds a command object holding only "cmd". The result is used as the message text by
     * PInitEnv and PGetSingerInfo.
     */
    private String commond(String action) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", action);
        } catch (JSONException e) {
            MyLog.d(tag, "-ShowApi-commond--JSONException---" + e.getLocalizedMessage());
            e.printStackTrace();
            // On failure, returns null instead of JSON text, and that null is what gets forwarded.
            return null;
        }

        return object.toString();
    }
}
