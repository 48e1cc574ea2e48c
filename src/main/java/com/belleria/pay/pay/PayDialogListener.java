package com.belleria.pay.pay;

/**
 * 支付列表弹出框监听器
 * 
 */
public interface PayDialogListener {
	
	/** 用户选择了使用支付宝支付 */
	public void payAlipay();
	/** 用户选择了使用神州付支付 */
	public void payShenZhouFu();
	/** 用户取消了支付 */
	public void onCancel();
}
