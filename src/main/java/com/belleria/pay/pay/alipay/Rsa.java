/*
 * Signs and verifies strings with SHA1withRSA, taking keys as Base64 text: a PKCS#8 private key
 * for sign and an X.509 public key for doCheck. Both hash the content's UTF-8 bytes, so signer and
 * verifier must use the exact same string. Any exception is caught and logged only in debug. It
 * then becomes null from sign and false from doCheck, which callers cannot tell apart from a wrong
 * signature.
 */
package com.belleria.pay.pay.alipay;

import android.util.Base64;
import android.util.Log;

import com.belleria.pay.data.PayConfig;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA签名与验签（SHA1WithRSA）
 * 
 */
public class Rsa {

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * 用商户私钥对内容签名
	 * @param content 待签名内容
	 * @param privateKey Base64编码的PKCS8私钥
	 * @return Base64编码的签名，出错时返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP gives one unbroken line of Base64, whereas Base64.DEFAULT would insert a
			// line feed every 76 characters.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			if (PayConfig.DEBUG) {
				Log.e(PayConfig.TAG, "签名出现错误! " + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * 用支付宝公钥验证签名
	 * @param content 被签名的内容
	 * @param sign Base64编码的签名
	 * @param publicKey Base64编码的X509公钥
	 * @return 签名是否正确
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
			PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(pubKey);
			signature.update(content.getBytes("UTF-8"));
			// Base64.DEFAULT decoding tolerates line breaks, and a signature that is not valid
			// Base64 throws and so yields false.
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			if (PayConfig.DEBUG) {
				Log.e(PayConfig.TAG, "验签出现错误! " + e.getMessage());
			}
		}
		return false;
	}
}
