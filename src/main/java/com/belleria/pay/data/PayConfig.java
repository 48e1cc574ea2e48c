package com.belleria.pay.data;

/**
 * 支付基础配置
 * 
 */
public final class PayConfig {
    
    /** LOG使用的TAG */
    public final static String TAG = "Belleria Alipay Lib";
    /** 控制调试信息输出开关 */
    public static boolean DEBUG = false;
}
