/*
 * Pulls the signed part out of an Alipay answer of the form ...result={...} and verifies its RSA
 * signature with the given public key through Rsa.doCheck. The text between result={ and the last
 * } is split at &sign_type=. Everything before that marker is the signed content, and the quoted
 * value after &sign=" is the Base64 signature.
 */
package com.belleria.pay.pay.alipay;

/**
 * 验证支付宝返回结果的签名
 * 
 */
public class ResultChecker {

	/** 结果中没有签名（未付款） */
	public static final int RESULT_INVALID_PARAM = 0;
	/** 签名验证失败 */
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	/** 签名验证成功 */
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	/** 支付宝返回的原始数据 */
	private String mContent;
	/** 支付宝公钥 */
	private String mRsaPublic;

	/**
	 * 初始化构造器
	 * @param content 支付宝返回的原始数据
	 * @param rsaPublic 支付宝公钥
	 */
	public ResultChecker(String content, String rsaPublic) {
		this.mContent = content;
		this.mRsaPublic = rsaPublic;
	}

	/**
	 * 验证 result={...} 中订单的签名
	 * @return RESULT_CHECK_SIGN_FAILED 表示签名错误
	 */
	public int checkSign() {
		String resultTag = "result={";
		int resultStart = mContent.indexOf(resultTag);
		int resultEnd = mContent.lastIndexOf("}");
		// Example: for resultStatus={6001};memo={x};result={} the last } sits right after
		// result={, so resultEnd equals resultStart plus 8. That passes this check and gives an
		// empty result, which then lacks &sign_type= and is reported as invalid.
		if (resultStart < 0 || resultEnd < resultStart + resultTag.length()) {
			return RESULT_INVALID_PARAM;
		}
		String result = mContent.substring(resultStart + resultTag.length(), resultEnd);
		int signTypeStart = result.indexOf("&sign_type=");
		if (signTypeStart < 0) {
			return RESULT_INVALID_PARAM;
		}
		String signContent = result.substring(0, signTypeStart);
		String signTag = "&sign=\"";
		// The sign is searched only after sign_type, so a sign placed before it is not found and
		// counts as a failed check, not an invalid result.
		int signStart = result.indexOf(signTag, signTypeStart);
		int signEnd = signStart < 0 ? -1 : result.indexOf("\"", signStart + signTag.length());
		if (signEnd < 0) {
			return RESULT_CHECK_SIGN_FAILED;
		}
		String sign = result.substring(signStart + signTag.length(), signEnd);
		if (!Rsa.doCheck(signContent, sign, mRsaPublic)) {
			return RESULT_CHECK_SIGN_FAILED;
		}
		return RESULT_CHECK_SIGN_SUCCEED;
	}
}
