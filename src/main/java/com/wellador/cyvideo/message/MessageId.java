/*
 * Holds the int message ids carried as Message.what through MessageManager and matched by
 * MessageFilter. Interface fields are implicitly public static final, so each id is a compile-time
 * constant usable in switch cases. The ids fall in 0x10xx, 0x20xx and 0x30xx ranges but are
 * declared out of numeric order; only the values matter, and every value here is distinct, which
 * new ids must keep so one filter does not catch another id's messages.
 */
package com.wellador.cyvideo.message;

/**
 * 存放程序中需要使用的消息命令
 */
public interface MessageId {
	
	//////////////////////////系统事件///////////////////
	int CY_MSG_ID_SYNC_CLOUD_FINISH = (0X2003);	// 同步数据
	/**
	 * Socket online, offline and connecting take consecutive ids 0x2004 to 0x2006, after the sync
	 * id 0x2003.
	 */
	int CY_MSG_ID_SOCKET_ONLINED = (0X2004);		// 上线
	int CY_MSG_ID_SOCKET_OFFLINED = (0X2005);		// 下线
	int CY_MSG_ID_SOCKET_CONNECTING = (0X2006);		// 连接中
	
	int CY_MSG_ID_BATTERY_CHANGED = (0X2007);		 // 手机当前电量发生变化
	
	/////////////////////////////////////////////////////
	/**
	 * 检测权限问题完成
	 */
	int CY_MSG_ID_CHECK_QUESTIONSTATE = (0X1011);

	/**
	 * 检测结束后问题解决完成，继续下一步操作
	 */
	int CY_MSG_ID_CHECK_QUESTIONSTATEED = (0X1012);
	
	/**
	 * 被踢
	 */
	int CY_MSG_ID_KICK = (0X1010);
	
	/**
	 * 获取自己的信息完成，可进行其他操作
	 */
	int CY_MSG_ID_GET_MYINFO_COMPLETE = (0X1003);
	
	/**
	 * 用户注销,回到登陆界面
	 */
	int CY_MSG_ID_LOGOUT = (0X1004);
	
	/**
	 * 网络环境恢复，可以进行其他操作
	 */
	int CY_MSG_ID_NET_AVAILABLE  = (0x1008);
	
	/**
	 * 网络不可用
	 */
	int CY_MSG_ID_NET_UNAVAILABLE = (0x1007);
	
	/**
	 * 连接主服务器
	 */
	int CY_MSG_ID_SERVER_CONNECTED = (0x1005);

	/**
	 * 服务器断开了连接
	 */
	int CY_MSG_ID_SERVER_DISCONNECT = (0x1006);
	
	int CY_MSG_ID_NET_CONNECT_FAIL = (0x1009);
	
	/**
	 * 登录服务器连接结果
	 */
	int CY_MSG_ID_LOGIN_RESULT = (0x1016);
	/** 
	 * 连接第三方服务器
	 */
	int CY_MSG_ID_LOGIN_SERVER_CONNECTED = (0x1015);
	/**
	 * Offline is 0x1014 and online 0x1013, the reverse of their declaration order.
	 */
	int CY_MSG_ID_OFFLINE = (0x1014);
	int CY_MSG_ID_ONLINE = (0x1013);
	
	int CY_MSG_ID_CLOSE_ROOM = (0x1018);
	
	int CY_MSG_ID_ENTERROOM_RELOAD = (0x1017);
	
	/** 更新单场直播信息 */
	int CY_MSG_ID_UPDATE_SINGLEINFO = (0x1019);
	/** 直播者关注数 */
	int CY_MSG_ID_UPDATE_RSINGER = (0x1020);
	/** 获取视频授权token成功 */
	int MSG_ID_GETVIEDTOKEN_SUCCESS = (0x1021);
	/** 获取视频授权token失败 */
	int MSG_ID_GETVIEDTOKEN_ERROR = (0x1022);
	/** 关注回调 */
	int CY_MSG_ID_FOLLOW_SUCCESS = (0x1024);
	/** 取消关注回调 */
	int CY_MSG_ID_UNFOLLOW_SUCCESS = (0x1025);
	/** 更新token */
	int CY_MSG_ID_UPDATE_TOKEN = (0x1026);
	
	/**
	 * Hex literals are plain ints: 0x2022 is 8226, the value msg.what carries for this id.
	 */
	int CY_MSG_ID_WORLDMSG_RESP = (0x2022);
	int CY_MSG_ID_PRIVATEMSG_RESP = (0x2023);
	
	int CY_MSG_ID_PUSHSESSDATA = (0x2024);
	
	int CY_MSG_ID_SENDFLOWERSUCCESS = (0x2025);
	int CY_MSG_ID_SENDFLOWERFAIL = (0x2026);
	
	int CY_MSG_ID_ENTERROOMSUCCESS = (0x2027);
	/** 送礼物成功回调*/
	int CY_MSG_ID_SENDGIFTSUCCESS = (0x2028);
	int CY_MSG_ID_SENDGIFTFAIL = (0x2029);
	/** 收到送花回调*/
	int CY_MSG_ID_RECEIVERFLLOWER = (0x2030);
	/** 私聊回调*/
	int CY_MSG_ID_PRIVATECHAT = (0x1023);
	/**
	 * 0x2032 is declared below 0x2035, so the broadcast ids are not in numeric order.
	 */
	int MSG_ID_BROADCAST_SENDGIFT = (0x2031);
	int MSG_ID_SYSTEM_INFO = (0x2033);
	int MSG_ID_QUITROOM = (0x2034);
	int MSG_ID_BROADCAST_NO_CARINFO = (0x2035);
	int MSG_ID_BROADCAST_CARINFO = (0x2032);
	/**
	 * Opens the 0x30xx range; its other ids up to 0x3013 follow in mixed order.
	 */
	int MSG_ID_CLEAR_COMBOX = (0x3001);
	int MSG_GET_FLOWER_MAX_DATA = (0x3010);
	int MSG_GET_FLOWER_NUMBER = (0x3011);
	int MSG_ENTER_ROOM_ALL_MESSAGE = (0x3012);
	/**
	 * 开始礼物动画
	 */
	int MSG_ID_BROADCAST_PLAYGIFTANI = 0X3009;
	
	/**
	 * 广播赠送礼物广播消息，发送给所有连接状态的用户，用法为“主播名赠送给用户名乙个礼物名称”
	 */
	int MSG_SEND_GIFT_BROAD_CAST_TO_ALL = 0X3013;
	/**
	 * 获取守护价格成功
	 */
	int MSG_ID_GET_GUARD_PRICE_SUCCESS = 0X3004;
	/**
	 * 获取守护价格失败
	 */
	int MSG_ID_GET_GUARD_PRICE_FAIL = 0X3005;
	/**
	 * 获取守护列表成功
	 */
	int MSG_ID_GET_SINGER_GUARD_SUCCESS = 0X3002;
	/**
	 * 获取守护信息失败
	 */
	int MSG_ID_GET_SINGER_GUARD_FAIL = 0X3003;
	/**
	 * 开通守护成功
	 */
	int MSG_ID_OPEN_GUARD_SUCCESS = 0X3006;
	/**
	 * 开通守护失败
	 */
	int MSG_ID_OPEN_GUARD_FAIL = 0X3007;
	/**
	 * 获取粉丝排行成功
	 */
	int MSG_ID_GET_FANS_RANK_SUCCESS = 0X3008;
}
