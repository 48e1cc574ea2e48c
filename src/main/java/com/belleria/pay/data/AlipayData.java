package com.belleria.pay.data;

/**
 * 支付宝数据
 * 
 */
public class AlipayData {
	
    /** 支付宝公钥 */
    private final String RSA_PUBLIC;
    /** 支付宝私钥 */
    private final String RSA_PRIVATE;
    /** 商户号PID */
    private final String PARTNER;
    /** 商家账号 */
    private final String SELLER;
    /** 回调通知地址 */
    private final String NOTIFY_URL;

    /**
     * 初始化构造器（所有参数都必须）
     * @param rsaPublic 支付宝公钥
     * @param rsaPrivate 支付宝私钥
     * @param partner 商户号PID
     * @param seller 商家账号
     * @param notifyURL 回调通知地址
     */
    public AlipayData(String rsaPublic, String rsaPrivate, String partner,
                      String seller, String notifyURL) {
        // All five values are stored as given and none is checked here; pay() rejects only an
        // empty partner or seller, so other empty values surface later.
        this.RSA_PUBLIC = rsaPublic;
        this.RSA_PRIVATE = rsaPrivate;
        this.PARTNER = partner;
        this.SELLER = seller;
        this.NOTIFY_URL = notifyURL;
    }
	
    public String getRsaPublic() {
        return RSA_PUBLIC;
    }
    
    /**
     * Used to sign outgoing orders in createOrder, while the public key verifies returned results
     * in AlipayHandle.
     */
    public String getRsaPrivate() {
        return RSA_PRIVATE;
    }
    
    public String getPartner() {
        return PARTNER;
    }
    
    public String getSeller() {
        return SELLER;
    }
    
    public String getNotifyURL() {
        return NOTIFY_URL;
    }
}
