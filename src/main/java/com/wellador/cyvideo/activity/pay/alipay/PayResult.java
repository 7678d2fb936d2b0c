/*
 * Splits the raw reply on ";" and keeps the text inside the braces of the resultStatus and result
 * parts. Each stays "" when it is missing or not in key={value} form.
 */
package com.wellador.cyvideo.activity.pay.alipay;

/**
 * 解析支付宝返回的结果: resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String part : rawResult.split(";")) {
			// resultStatus is tested first because it also starts with "result"; in the other
			// order its part would fall into the result branch, fail the "result={" prefix and set
			// result to "".
			if (part.startsWith("resultStatus"))
				resultStatus = getValue(part, "resultStatus");
			else if (part.startsWith("result"))
				result = getValue(part, "result");
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// For example, "result={abc}" gives "abc"; the last } is used, so braces inside the value
		// are kept.
		int end = content.lastIndexOf("}");
		return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : "";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
