/*
 * Lazily created singleton that starts an Alipay payment. pay() first checks the goods, order
 * number, partner and seller, then asks MobileSecurePayHelper whether the secure payment service
 * is present. Only if it is does it build the signed order string with createOrder and hand it to
 * MobileSecurePayer together with an AlipayHandle. The result then arrives in AlipayHandle, which
 * calls back through the same AlipayCallback.
 */
package com.belleria.pay.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.belleria.pay.data.AlipayData;
import com.belleria.pay.data.PayConfig;
import com.belleria.pay.entity.GoodsEntity;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * 阿里支付
 * 
 */
public class PayAlipay {
	
    /**
     * 获取实例
     * @return 支付宝付款Helper
     */
    public static PayAlipay getInstance() {
        // The instance is created on first call and then reused; getInstance has no
        // synchronization.
        if (instance == null) {
            instance = new PayAlipay();
        }
        return instance;
    }
    public static PayAlipay instance;
    
    /**
     * 构造函数
     */
    private PayAlipay() {
    }
    
    /**
     * 生成订单数据
     * @param strOrder 订单号
     * @param goods 交易商品信息
     * @param alipayData 支付宝数据
     * @return 订单数据
     */
	private String createOrder(String strOrder, GoodsEntity goods, AlipayData alipayData) {
        // Builds key="value" pairs joined by &, each value wrapped in double quotes.
        StringBuilder order = new StringBuilder();
        order.append("partner=\"" + alipayData.getPartner() + "\"&");
        order.append("seller=\"" + alipayData.getSeller() + "\"&");
        order.append("out_trade_no=\"" + strOrder + "\"&");
        order.append("subject=\"" + goods.getGoodsName() + "\"&");
        order.append("body=\"" + goods.getGoodsDescribe() + "\"&");
        // Example: a price of 12.5 is formatted with Locale.US as "12.50", and the default price
        // of 1 becomes "1.00".
        String priceFormat = "%1$.2f";
        // 金额固定使用小数点格式，不随设备语言变化
        order.append("total_fee=\"" + String.format(Locale.US, priceFormat, goods.getGoodsPrice())+ "\"&");
        order.append("notify_url=\"" + alipayData.getNotifyURL() + "\"");
        
        if (PayConfig.DEBUG) {
            Log.i(PayConfig.TAG, "AliPay---------------创建订单完成");
        }
        
        // 进行加密工作
        String sign = Rsa.sign(order.toString(), alipayData.getRsaPrivate());
        // The signature is URL-encoded before being placed inside quotes in the order string.
        sign = URLEncoder.encode(sign);
        // sign and sign_type are appended after signing, so the signature covers only the fields
        // up to notify_url.
        order.append("&sign=\"" + sign + "\"&");
        order.append("sign_type=\"RSA\"");
        
        if (PayConfig.DEBUG) {
            Log.i(PayConfig.TAG, "AliPay---------------加密数据完成");
        }
        
        return order.toString();
    }
    
    /**
     * 进行付款工作
     * @param activity 当前接收的上下文
     * @param strOrder 订单号
     * @param goods 支付商品信息
     * @param alipayData 支付宝支付数据
     * @param callback 支付回调接口
     */
    public void pay(String strOrder, GoodsEntity goods, Activity activity,
                    AlipayData alipayData, AlipayCallback callback) {
    	
        if (PayConfig.DEBUG) {
            Log.i(PayConfig.TAG, "检查支付数据");
        }
        /*
         * 检查支付数据合理性：
         * 商品信息、订单号、商户号、商家账号不能为空
         */
        if (goods == null) {
            // These checks run before any service check, so bad input throws at once and no
            // callback method is called; a null alipayData throws when getPartner is read.
            throw new NullPointerException("Pay Data NOT BE Empty");
        }
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(strOrder)) {
        	throw new NullPointerException("Order Number Must NOT BE Empty");
        }
        if (TextUtils.isEmpty(alipayData.getPartner())) {
            throw new NullPointerException("Partner ID Must NOT BE Empty");
        }
        if (TextUtils.isEmpty(alipayData.getSeller())) {
            throw new NullPointerException("Seller ID Must NOT BE Empty");
        }
        
        if (PayConfig.DEBUG) {
            Log.i(PayConfig.TAG, "准备检查安全服务");
        }
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(activity);
        // 检测安全控件是否已经安装
        boolean isMobile_spExist = mspHelper.detectMobile_sp(callback);
        // When the service is missing, pay() ends here without building an order or calling
        // payError.
        if (!isMobile_spExist) {
        	if (PayConfig.DEBUG) {
        		Log.i(PayConfig.TAG, "未安装支付宝安全服务");
        	}
        } else {
        	if (PayConfig.DEBUG) {
        		Log.i(PayConfig.TAG, "检查安全服务完成，支付宝安全服务正常");
        	}
	        if (PayConfig.DEBUG) {
	        	Log.i(PayConfig.TAG, "准备订单数据");
	        }
	        // 生成订单数据
	        String order = createOrder(strOrder, goods, alipayData);
	        if (PayConfig.DEBUG) {
	        	Log.i(PayConfig.TAG, "生成订单数据："+order);
	        }
	        
	        //安装流程结束，准备进行支付
	        if (PayConfig.DEBUG) {
	        	Log.i(PayConfig.TAG, "准备执行支付");
	        }
	        final MobileSecurePayer msp = new MobileSecurePayer();
	        AlipayHandle alipayHandle = new AlipayHandle(callback, alipayData);
	        // RQF_PAY is the same code that AlipayHandle.handleMessage switches on, so the result
	        // message must come back with this what value to be handled.
	        boolean bRet = msp.pay(order, alipayHandle, AlixId.RQF_PAY, activity);
	        if (bRet) {
	            if (PayConfig.DEBUG) {
	                Log.i(PayConfig.TAG, "支付正常执行");
	            }
	        } else {
	            if (PayConfig.DEBUG) {
	                Log.i(PayConfig.TAG, "支付执行失败");
	            }
	            // payError is called only when msp.pay returns false and a callback was given.
	            if (callback != null) {
	            	callback.payError();
	            }
	        }
        }
    }
}
