/*
 * Builds the order text for mobile payment and signs it. getOrderInfo joins the merchant fields
 * and the order's id, subject, body and price as key="value" pairs linked by &. sign makes an RSA
 * signature over that text, and getSignType gives the matching sign_type pair.
 */
package com.wellador.cyvideo.activity.pay.alipay;

/**
 * 支付宝订单信息和签名. 商户的合作者身份和私钥不在本项目中: 没有私钥时签名为空, 订单不能成交.
 */
public class PayConfig {
	// 商户PID和收款账号, 私钥: 由商户配置, 此处为空
	public static final String PARTNER = "";
	public static final String SELLER = "";
	public static final String RSA_PRIVATE = "";

	/**
	 * 创建订单信息
	 */
	public static String getOrderInfo(String orderId, String subject, String body, String price) {
		// The last three pairs are the same for every order; only the four arguments vary.
		return "partner=\"" + PARTNER + "\"" + "&seller_id=\"" + SELLER + "\"" + "&out_trade_no=\"" + orderId + "\""
				+ "&subject=\"" + subject + "\"" + "&body=\"" + body + "\"" + "&total_fee=\"" + price + "\""
				+ "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\"" + "&_input_charset=\"utf-8\"";
	}

	/**
	 * 对订单信息签名; 没有商户私钥时返回空串
	 */
	public static String sign(String content) {
		if (RSA_PRIVATE.length() == 0)
			return "";
		try {
			// The key is read as the Base64 of a PKCS#8 private key; a decode or key error falls
			// to the catch and gives an empty signature.
			java.security.spec.PKCS8EncodedKeySpec spec = new java.security.spec.PKCS8EncodedKeySpec(
					android.util.Base64.decode(RSA_PRIVATE, android.util.Base64.DEFAULT));
			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
			signature.initSign(java.security.KeyFactory.getInstance("RSA").generatePrivate(spec));
			signature.update(content.getBytes("UTF-8"));
			// The signature bytes are returned as a single line of Base64 with no line breaks.
			return android.util.Base64.encodeToString(signature.sign(), android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
