/*
 * Message codes; RQF_PAY is the what value AlipayHandle handles.
 */
package com.belleria.pay.pay.alipay;

/**
 * 支付宝唯一标识ID类
 * 
 */
public final class AlixId {

    public static final int BASE_ID = 0x0000000;
    public static final int RQF_PAY = BASE_ID + 1;
    public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
