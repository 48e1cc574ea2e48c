/*
 * Immutable holder for the ShenZhouFu merchant settings: version, merchant number, notify address,
 * keys, user name and mail, private field and sign. The constructor sets every field once and the
 * getters return the stored values unchanged, so one instance can be shared by any code that
 * builds a ShenZhouFu request.
 */
package com.belleria.pay.data;

/**
 * 神州付数据
 * 
 */
public class ShenZhouFuData {
    /** 支持协议版本 */
    private final String VERSION;
    /** 商户号 */
    private final String MER_ID;
    /** 支付通知地址 */
    private final String NOTIFY_URL;
    /** 秘钥 */
    private final String DES_KEY;
    /** 真实姓名 */
    private final String MER_USERNAME;
    /** 邮箱地址 */
    private final String MER_USERMAIL;
    /** 商户号私有数据 */
    private final String PRIVATE_FIELD;
    /** 密钥 */
    private final String PRIVATE_KEY;
    /** 签名 */
    private final String SIGN;

    /**
     * All nine parameters are Strings stored as given, with no null or empty check, so passing
     * them in the wrong order still compiles and only shows up as wrong values from the getters.
     */
    public ShenZhouFuData(String version, String merId, String notifyUrl,
			String desKey, String merUserName, String merUserMail,
			String privateField, String privateKey, String sign) {
		// Each field is final, so this constructor is the only place these values can be set.
		this.VERSION = version;
		this.MER_ID = merId;
		this.NOTIFY_URL = notifyUrl;
		this.DES_KEY = desKey;
		this.MER_USERNAME = merUserName;
		this.MER_USERMAIL = merUserMail;
		this.PRIVATE_FIELD = privateField;
		this.PRIVATE_KEY = privateKey;
		this.SIGN = sign;
	}
    
    /**
     * 获取版本号
     * @return 版本号
     */
    public String getVersion() {
        return VERSION;
    }
    
    /**
     * 获取商户号
     * @return 商户号
     */
    public String getMerId() {
    	return MER_ID;
    }
    
    /**
     * 获取支付通知地址
     * @return 支付通知地址
     */
    public String getNotifyUrl() {
        return NOTIFY_URL;
    }
    
    /**
     * 获取加密秘钥
     * @return 秘钥
     */
    public String getDesKey() {
        return DES_KEY;
    }
    
    /**
     * 获取真实姓名
     * @return 真实姓名
     */
    public String getMerUserName() {
        return MER_USERNAME;
    }
    
    /**
     * 获取邮箱地址
     * @return 邮箱地址
     */
    public String getMerUserMail() {
        return MER_USERMAIL;
    }
    
    /**
     * 获取私有域
     * @return 私有域字段
     */
    public String getPrivateField() {
        return PRIVATE_FIELD;
    }
    
    /**
     * 获取密钥
     * @return 密钥
     */
    public String getPrivateKey() {
        return PRIVATE_KEY;
    }
    
    /**
     * 获取签名
     * @return 签名
     */
    public String getSign() {
        return SIGN;
    }
}
