// Stand-in for the Alipay secure-payment service (another app on the device). It pays nothing: it keeps the
// order it is given and answers that the user left the payment (6001), unless a test's own call sets the answer.
package com.alipay.android.app;

public class AlixPayStandIn extends IAlixPay.Stub {
	public String lastOrder;
	private String answer = "resultStatus={6001};memo={用户中途取消支付};result={}";

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	@Override
	public String Pay(String orderInfo) {
		lastOrder = orderInfo;
		return answer;
	}
}
