/*
 * Gathers integer service identifiers as constants in one interface, so any class can refer to
 * them by name or by implementing the interface. Each value is distinct. They rise from 0x01 but
 * leave gaps at 0x0E, 0x10 to 0x12, 0x30 and 0x36 to 0x3B, and the last group is declared out of
 * numeric order.
 */
package com.wellador.cyvideo.protocol;

/**
 * Interface fields are implicitly public, static and final, so the explicit modifiers change
 * nothing, and each value is a compile-time constant copied into the code that reads it.
 */
public interface SVID {
    public static final int LBS_SVID = 0x01;
    public static final int SESSION_SVID = 0x02;
    public static final int UINFO_SVID = 0x03;
    public static final int LINKD_SVID = 0x04;
    public static final int CLIENT_SVID = 0x05;
    public static final int SLIST_SVID = 0x06;
    public static final int SDB_SVID = 0x07;
    public static final int SMANAGER_SVID = 0x08;
    public static final int ONLINE_SVID = 0x09;
    public static final int UDB_SVID = 0x0A;
    public static final int JIFEN_SVID = 0x0B;    //积分服务ID
    public static final int SNAP_SVID = 0x0C;    //快照服务ID
    public static final int CATALOG_SVID = 0x0D;    //目录服务ID
    /**
     * 0X and 0x are the same hexadecimal prefix, so this value is 15; 14 is not assigned.
     */
    public static final int HEART_SVID = 0X0F;    //心跳服务
    public static final int ECHO_SVID = 0x13;
    public static final int DATACENTER_SVID = 0x14;    //数据中心ID
    public static final int IM_SVID = 0x15;  //即时通讯服务ID
    public static final int WB_SVID = 0x16;    //白板服务,Whiteboard
    public static final int PLUGIN_SVID = 0x17; //插件服务ID
    public static final int SESS_LOGS_DC_SVID = 0x18;    //session日志收集服务      24
    public static final int SESS_INIT_DC_SVID = 0x19;    //session初始化信息服务    25
    public static final int SESS_JOIN_DC_SVID = 0x1A; //用户进入/退出频道服务  26
    public static final int LINK_JOIN_DC_SVID = 0x1B; //用户进入/退出频道linkd服务  27
    public static final int LINK_PROXY_DC_SVID = 0x1C;//linkd信息上报服务   28
    public static final int SERVER_STATU_DC_SVID = 0x1D;//服务器信息上报服务   29
    public static final int IMCONFIG_SVID = 0x1E;    //即时通讯 配置 服务       30
    public static final int IMCACHE_SVID = 0x1F;    //即时通讯 缓存 服务   31
    public static final int IMADMIN_SVID = 0x20;    //即时通讯 管理 服务   32
    public static final int IMDATACENTER_SVID = 0X21;    //即时通讯 数据中心  33
    public static final int RTMPPLAY_SVID = 0x22;    //rtmp回放服务  34
    public static final int RTMPSTREAM_SVID = 0x23;    //rtmp流服务  35
    public static final int RTMPMANAGER_SVID = 0x24;    //rtmp管理服务  36
    public static final int VOTE_SVID = 0x25;  //计票系统 vote服务
    public static final int FLOWER_SVID = 0x26;    //鲜花系统 FlowerService 服务
    public static final int LOTTERY_SVID = 0X27;    //抽奖服务
    public static final int SESS_FRONT_END_SVID = 0x28;    //用户事件处理服务
    public static final int SESS_FRONT_MANAGER_SVID = 0x29;    //用户管理服务
    public static final int SESS_VOICE_SVID = 0x2A;    //麦序系统
    public static final int BROADCAST_SVID = 0x2B;    //广播服务
    public static final int SESS_LOGIC_SVID = 0x2C;    //逻辑处理中心(sess_logic)
    public static final int SESS_TREE_SVID = 0x2D;    //session_树形管理
    public static final int SESS_MASTER_SVID = 0x2E;    //session 主服务(sess_master)   46
    public static final int SESS_UPDATE_SVID = 0x2F;    //session 升级服务(sess_update)   47
    public static final int VIDEO_GATEWAY_SVID = 0x33;    //视频前端  51
    public static final int VIDEO_PUBLISHER_SVID = 0x34;    //视频发布器 52
    public static final int VIDEO_PLAYER_SVID = 0x35;    //视频播放器 53
    /**
     * Declared before 0x3C, 0x3D and 0x3F, with 0x31 and 0x32 after them. Declaration order has no
     * effect on the values, so adding a constant here requires checking the whole list for a
     * duplicate.
     */
    public static final int PLUGIN_MANAGER_SVID = 0x3E;    //插件管理器
    public static final int SESS_MANAGER_SVID = 0x3C;    //session 管理服务ID
    public static final int SESS_NOTIFY_SVID = 0x3D;    //session 事件通知服务ID
    public static final int SESS_UINFO_SVID = 0x3F;    //session 用户信息服务ID
    public static final int SESS_CONVERTER_SVID = 0x31;    //session 转换服务ID
    public static final int GIFTSYSTEM_SVID = 0x32;    //礼物系统服务
}
