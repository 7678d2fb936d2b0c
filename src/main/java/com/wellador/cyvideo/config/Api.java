package com.wellador.cyvideo.config;

/**
 * The fields are public and non-final, so any caller can overwrite an address at runtime, and
 * every later reader sees the new value.
 */
public class Api 
{
	//排行
	public static String NewLiveXmlUrl = "http://www." + Config.GetDomain() +"/m/live_new.xml";
	public static String HotLiveXmlUrl = "http://www." + Config.GetDomain() +"/m/live_hot.xml";
	public static String SwitchLiveXmlUrl = "http://www." + Config.GetDomain() +"/m/lblist.xml";
	
	/**
	 * Ranking feeds come in three families (follow, gross, flower), each with day, week, month and
	 * total variants. The total variant's file name ends in "all", not "total".
	 */
	public static String Rank_Follow_Day_XmlUrl = "http://www." + Config.GetDomain() +"/m/rank/followday.xml";
	public static String Rank_Follow_Week_XmlUrl = "http://www." + Config.GetDomain() +"/m/rank/followweek.xml";
	public static String Rank_Follow_Month_XmlUrl = "http://www." + Config.GetDomain() +"/m/rank/followmonth.xml";
	public static String Rank_Follow_Total_XmlUrl = "http://www." + Config.GetDomain() +"/m/rank/followall.xml";
	
	public static String Rank_Gross_Day_XmlUrl = "http://www." + Config.GetDomain() +"/m/rank/grossday.xml";
	public static String Rank_Gross_Week_XmlUrl = "http://www." + Config.GetDomain() +"/m/rank/grossweek.xml";
	public static String Rank_Gross_Month_XmlUrl = "http://www." + Config.GetDomain() +"/m/rank/grossmonth.xml";
	public static String Rank_Gross_Total_XmlUrl = "http://www." + Config.GetDomain() +"/m/rank/grossall.xml";
	
	public static String Rank_Flower_Day_XmlUrl = "http://www." + Config.GetDomain() +"/m/rank/flowerday.xml";
	public static String Rank_Flower_Week_XmlUrl = "http://www." + Config.GetDomain() +"/m/rank/flowerweek.xml";
	public static String Rank_Flower_Month_XmlUrl = "http://www." + Config.GetDomain() +"/m/rank/flowermonth.xml";
	public static String Rank_Flower_Total_XmlUrl = "http://www." + Config.GetDomain() +"/m/rank/flowerall.xml";
	
	//请求登录
	public static String LoginRequestUrl = "http://www." + Config.GetDomain() + "/business/mobile/api/login";
	
	//注册
	public static String SignupRequestUrl = "http://www." + Config.GetDomain() + "/business/mobile/api/register";
	
	//更新用户信息
	public static String UpdateUinfoRequestUrl = "http://www." + Config.GetDomain() + "/business/mobile/api/modifyinfo";
	
	//上传图片
	public static String UploadPhoto_RequestUrl = "http://www." + Config.GetDomain() + "/business/mobile/api/upload";
	
	//网站帐号登录
	public static String ST_LoginRequestUrl = "http://www." + Config.GetDomain() + "/business/mobile/stapi/stlogin";
	
	//QQ登录接口
	public static String Third_LoginRequestUrl = "http://www." + Config.GetDomain() + "/free/mobile/signup/qqlogin";
	
	//图片头地址
	public static String HeadRequestUrl = "http://www." + Config.GetDomain() + "/PubImgSour/";
	
	//基础地址
	public static String BaseRequestUrl = "http://www." + Config.GetDomain() + "/";
	
	//VIP图片头地址
	public static String VIPIMG_HEADURL = "http://www." + Config.GetDomain() + "/PubImgSour/vip/";
	
	//客服中心
	public static String FAQ_RequestUrl = "http://www." + Config.GetDomain() + "/m/faq.html";

	//服务中心
	public static String Service_RequestUrl = "http://www." + Config.GetDomain() + "/m/faq/faq_service.html";
	
	/* 获得vip列表
	 */
	public static String VIP_MALL_RequestUrl = "http://www." + Config.GetDomain() + "/account/member/vippricelist";
	
}
