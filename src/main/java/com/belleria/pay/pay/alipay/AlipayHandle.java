/*
 * Receives the Alipay result message on the Handler's thread, verifies its signature with the
 * public key from AlipayData, then parses the status code and memo out of the result text and
 * reports them to the AlipayCallback. A failed signature check goes to checkSignError and stops
 * there. A parse failure reports payFinish with -1 and the raw text. Messages whose what is not
 * RQF_PAY are ignored.
 */
package com.belleria.pay.pay.alipay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belleria.pay.data.AlipayData;
import com.belleria.pay.data.PayConfig;

/**
 * 处理支付宝付款信息并交给监听者处理
 * 
 */
public class AlipayHandle extends Handler {
	/** 支付订单回调操作类 */
	private AlipayCallback callback;
	/** 阿里支付数据 */
	private AlipayData alipayData;

	/**
	 * 初始化构造器
	 * @param callback 支付订单回调操作类
	 * @param alipayData 所需要使用的支付宝数据
	 */
	public AlipayHandle(AlipayCallback callback, AlipayData alipayData) {
		this.callback = callback;
		this.alipayData = alipayData;
	}

	@Override
	public void handleMessage(Message msg) {
		// The cast runs before the switch, so every message sent here must carry a String or null
		// in obj.
		String strRet = (String) msg.obj;
		if (PayConfig.DEBUG) {
			Log.i(PayConfig.TAG, "支付结束，收到支付宝消息: "+strRet);
		}
		switch (msg.what) {
		case AlixId.RQF_PAY: {
			if (PayConfig.DEBUG) {
				Log.i(PayConfig.TAG, "准备验证订单");
			}
			ResultChecker resultChecker = new ResultChecker(strRet, alipayData.getRsaPublic());
			// 判断签名是否正确
			if (resultChecker.checkSign() == ResultChecker.RESULT_CHECK_SIGN_FAILED) {
				if (PayConfig.DEBUG) {
					Log.i(PayConfig.TAG, "订单验证错误");
				}
				if (callback != null) {
					callback.checkSignError(strRet);
				}
				break;
			}
			if (PayConfig.DEBUG) {
				Log.i(PayConfig.TAG, "订单验证成功");
			}
			if (PayConfig.DEBUG) {
				Log.i(PayConfig.TAG, "准备解析支付宝消息");
			}
			try {
				if (PayConfig.DEBUG) {
					Log.i(PayConfig.TAG, "解析支付状态码");
				}
				String resultStateStr = "resultStatus={";
				// Example: for "resultStatus={9000};memo={ok};result={...}", start is the index
				// after "resultStatus={" and end is the index of "};memo", so the substring is
				// "9000" and resultState is 9000.
				int resultStateStart = strRet.indexOf(resultStateStr);
				resultStateStart += resultStateStr.length();
				int resultStateEnd = strRet.indexOf("};memo");
				// If a marker is missing or the text between markers is not an integer, substring
				// or parseInt can throw, and the catch below reports -1.
				int resultState = Integer.parseInt(strRet.substring(
						resultStateStart, resultStateEnd));
				if (PayConfig.DEBUG) {
					Log.i(PayConfig.TAG, "解析支付状态码结束，状态码: "+resultState);
				}
				if (PayConfig.DEBUG) {
					Log.i(PayConfig.TAG, "解析支付状态描述");
				}
				String memo = "memo={";
				int memoStart = strRet.indexOf(memo);
				memoStart += memo.length();
				// With the same example, memo is the text between "memo={" and "};result=", here
				// "ok".
				int memoEnd = strRet.indexOf("};result=");
				memo = strRet.substring(memoStart, memoEnd);
				if (PayConfig.DEBUG) {
					Log.i(PayConfig.TAG, "解析支付状态描述结束，状态描述: "+memo);
				}
				callback.payFinish(resultState, memo);
			} catch (Exception e) {
				if (PayConfig.DEBUG) {
					Log.i(PayConfig.TAG, "解析过程出现错误! "+e.getMessage());
				}
				// The raw message is passed instead of a memo so the caller still gets the full
				// result text.
				callback.payFinish(-1, strRet);
			}
			break;
		}
		default:
			break;
		}
	}
}
