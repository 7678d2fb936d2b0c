/*
 * Holds app-wide settings in mutable static fields and derives host names from the current domain,
 * which Api reads once when it is loaded.
 */
package com.wellador.cyvideo.config;

public class Config {

    /**
     * 测试模式
     */
    public static boolean DEBUG = false;

    /**
     * 域名服务器地址
     */
    public static String domain = "videosite.example";
    /**
     * 1表示android
     */
    public static int OS_TYPE = 1;
    //版本号
    public static String APP_VERSION = "1.0.2";
    /**
     * 上传文件的地址
     */
    public static String uploadUrl = "http://uploads.example/upload/image";
    /**
     * 密码后缀盐值
     */
    public static String PASSWORD_SUFFIX="<password-salt-placeholder>";
    ////////////////////////////////////

    private static String LoginLbsUrl="gateway.";
    public static int LoginLbsPort=3001;

    /**
     * 获取默认域名
     */
    public static String GetDomain() {
        // With DEBUG set, every call resets domain, discarding any value assigned to it at
        // runtime.
        if (DEBUG) {
            domain = "videosite.example";
        }
        return domain;
    }

    /**
     * Prefixes "gateway." to the domain, e.g. gateway.videosite.example; the port is kept
     * separately in LoginLbsPort.
     */
    public static String getLoginLBSUrl(){
        return LoginLbsUrl+GetDomain();
    }
    /**
     * Returns a format pattern, not a finished URL: the %d must still be filled with a user id,
     * e.g. through String.format.
     */
    public static String GetUsrPhotoURL(){
        return "http://api2." + GetDomain() + "/user/getimg.php?uid=%d&type=100";
    }
}
