/*
 * Defines int result codes that tell apart the outcomes of payment, follow, purchase, notification
 * and data requests, plus a few dialog and view actions. All values lie from 0x41 to 0x66 and no
 * two are equal; 0x50 and 0x51 are unused. A new code should take an unused value, because code
 * that separates outcomes by value could not distinguish two constants that share one.
 */
package com.wellador.cyvideo.config;

public class RequestConstant {

    // 微信支付
    public static final int REQUEST_WECHAT_PAY_STATUS_SUCCESS=0x42;
    /**
     * Within each payment pair the failure code is one below the success code: 0x41/0x42,
     * 0x43/0x44 and 0x4E/0x4F.
     */
    public static final int REQUEST_WECHAT_PAY_STATUS_FAIL=0x41;

    public static final int REQUEST_WECHAT_BY_SERVICE_SUCCESS=0x44;
    public static final int REQUEST_WECHAT_BY_SERVICE_Fail=0x43;

    // 支付宝
    public static final int SDK_PAY_FLAG_ALIPAY =0x52;
    public static final int REQUEST_ALIPAY_BY_SERVICE_SUCCESS=0x4F;
    public static final int REQUEST_ALIPAY_BY_SERVICE_Fail=0x4E;
    public static final int SUBMIT_DATA_TO_SERVICE_FOR_PAY_RESPONSE=0x4D;

    // 取消直播广播通知
    public static final int UNLIVE_NOTIFICATION_SUCCESS=0x53;
    // 直播广播通知
    public static final int LIVE_NOTIFICATION_SUCCESS=0x54;

    // 请求礼物列表价格成功
    public static final int REQUEST_GOODSLIST_PRICE_SUCCESS=0x56;
    // 关注成功
    public static final int FOLLOW_ME_SUCCESS=0x58;
    // 取消关注成功
    public static final int UN_FOLLOW_ME_SUCCESS=0x57;
    // 购买守护成功
    public static final int REQUEST_BUY_GUARD_SUCCESS=0x59;
    // 守护价格
    public static final int REQUEST_GUARD_PRICE_SUCCESS=0x5A;

    // 根据sid获取主播详细信息
    public static final int REQUEST_SINGER_INFO_BY_SID_SUCCESS=0x5B;

    /**
     * 0x55 fills the gap between the live notification codes 0x53/0x54 and the gift price code
     * 0x56.
     */
    public static final int BINF_NOTIFICATION_SUCCESS=0x55;

    // 以访客身份进入房间时请求获取房间里car
    public static final int REQUEST_GET_CAR_IN_ROOM_SUCCESS=0x5C;
    // 登陆user时获取自己的车
    public static final int REQUEST_GET_CAR_IN_ME_SUCCESS=0x5D;

    // 获取用户信息成功
    public static final int REQUEST_GET_USERINFO_SUCCESS=0x5E;

    // 购买VIP成功
    public static final int REQUEST_BUY_VIP_SUCCESS=0x5F;
    // 获取VIP数据成功
    public static final int REQUEST_MALL_VIP_DATA_SUCCESS=0x60;

    // 购买车成功
    public static final int REQUEST_BUY_CAR_SUCCESS=0x61;
    // 获取车数据成功
    public static final int REQUEST_MALL_CAR_DATA_SUCCESS=0x62;
    // 获取排行榜成功
    public static final int REQUEST_RANK_DATA_SUCCESS=0x63;
    // 获取关注的用户成功
    public static final int REQUEST_MYATTENTION_DATA_SUCCESS=0x64;

    // 请求成功
    public static final int REQUEST_SUCCESS=0x65;
    // 请求失败
    public static final int REQUEST_FAIL=0x66;

    // dialog:获取个人信息成功
    public static final int REQUEST_GET_BUSERINFO_SUCCESS=0x48;
    // dialog:显示个人信息成功
    public static final int SHOW_USERINFO_BASIC_DIALOG=0x49;
    // 视频view，关闭singerDialog
    public static final int CLOSE_VIDEO_VIEW_SINGERINFO_DIALOG=0x4A;
    // 以访客身份进入房间,开通守护成功
    public static final int REQUEST_OPEN_GUARD_IN_LIVE_SUCCESS=0x4C;

    // 关闭视频界面
    public static final int CLOSE_VIDEO_VIEW_EXTERNAL=0x4B;

    // singerDialog背景关注 关注成功
    public static final int  REQUEST_ATTENTION_INFO_IN_USERBASIC=0x47;


    public static final int SUBMIT_COMPLAINT_SUCCESS=0x46;

    /**
     * The lowest assigned values, 0x45 and 0x46, are here; the bottom of the range, 0x41, is taken
     * by the WeChat failure code.
     */
    public static final int REQUEST_GET_MAXGIFTRECORD_SUCCESS=0x45;

}//end-class
