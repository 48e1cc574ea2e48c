/*
 * Binds to the service for the IAlixPay action in the package com.alipay.android.app. Once
 * connected, it runs Pay on a new thread, unbinds, and posts the answer string to the given
 * Handler under the given what code. The boolean returned is only bindService's answer, and the
 * payment result arrives later through the Handler. When Pay throws, the exception's toString is
 * sent as the message object instead.
 */
package com.belleria.pay.pay.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.alipay.android.app.IAlixPay;
import com.belleria.pay.data.PayConfig;

/**
 * 绑定支付宝安全支付服务并执行支付
 * 
 */
public class MobileSecurePayer {

	/**
	 * 执行支付，结果以Message(what, obj=结果字符串)发送给handler
	 * @return 是否成功绑定服务
	 */
	public boolean pay(final String order, final Handler handler, final int what, final Activity activity) {
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				final IAlixPay alixPay = IAlixPay.Stub.asInterface(service);
				// Captured because inside the Runnable below, this would name the Runnable, not
				// the connection to unbind.
				final ServiceConnection self = this;
				// A new thread keeps the Pay call off the main thread, where onServiceConnected is
				// delivered.
				new Thread(new Runnable() {
					public void run() {
						String result;
						try {
							result = alixPay.Pay(order);
						} catch (Exception e) {
							if (PayConfig.DEBUG) {
								Log.e(PayConfig.TAG, "调用支付服务出现错误! " + e.getMessage());
							}
							result = e.toString();
						}
						// Unbinding comes before sending, so the connection is released whether
						// Pay returned or threw.
						activity.unbindService(self);
						handler.sendMessage(handler.obtainMessage(what, result));
					}
				}).start();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(IAlixPay.class.getName());
		intent.setPackage(MobileSecurePayHelper.SECURE_PAY_PACKAGE);
		// When bindService gives false, no connection is made and nothing is ever sent to the
		// handler.
		return activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
}
