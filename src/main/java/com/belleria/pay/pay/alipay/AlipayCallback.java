package com.belleria.pay.pay.alipay;

/**
 * 支付结果回调
 * 
 */
public interface AlipayCallback {
	
	/**
	 * 支付完成
	 * @param memo 原始数据
	 * @param resultState 交易结果状态码
	 */
	public void payFinish(int resultState, String memo);
	/** 没有安装支付宝安全服务 */
	public void installMobileSecurePay();
	/**
	 * 验证订单完毕后发现与原始message不一致
	 * @param memo 原始数据
	 */
	public void checkSignError(String memo);
	/** 支付执行失败 */
	public void payError();
}
