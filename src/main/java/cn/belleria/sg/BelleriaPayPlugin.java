/*
 * Bridges game-side calls to two payment SDKs and a payment-method picker dialog, and reports each
 * outcome to the game object "BelleriaPayListener" through UnitySendMessage. Each public method
 * parses its string arguments on the caller's thread and then posts the SDK or dialog work to the
 * activity's UI thread, so it returns before payment starts and results arrive later. Each
 * callback method maps to its own message method name, so the receiver tells outcomes apart by
 * method name rather than by payload. No state is kept between calls.
 */
package cn.belleria.sg;

import android.util.Log;

import cn.unijoy.plugin.UnijoyPlugin;

import com.belleria.pay.data.AlipayData;
import com.belleria.pay.data.ShenZhouFuData;
import com.belleria.pay.entity.GoodsEntity;
import com.belleria.pay.pay.PayDialogListener;
import com.belleria.pay.pay.PayListDialog;
import com.belleria.pay.pay.alipay.AlipayCallback;
import com.belleria.pay.pay.alipay.PayAlipay;
import com.belleria.pay.pay.shenzhoufu.PayShenZhouFu;
import com.belleria.pay.pay.shenzhoufu.ShenZhouFuCallback;

public class BelleriaPayPlugin {

	public void belleriaAlipayPay(final String orderNum, String goodsNameStr, String goodsPriceStr, String goodsDescribeStr, String rsaPublicKey,
			String rsaPrivateKey, String alipayPartner, String alipaySeller, String serverCallbackUrl){
		
		final GoodsEntity goodsEntity = new GoodsEntity();
		goodsEntity.setGoodsName(goodsNameStr);
		// A price string that is not numeric, or is null, throws here on the caller's thread
		// before any UI work is posted; "6.00" becomes 6.0f.
		goodsEntity.setGoodsPrice(Float.parseFloat(goodsPriceStr));
		goodsEntity.setGoodsDescribe(goodsDescribeStr);
		
		final AlipayData alipayData = new AlipayData(rsaPublicKey, rsaPrivateKey, alipayPartner, alipaySeller, serverCallbackUrl);
		
		// The pay call runs inside the posted Runnable, so the goods and key data built above must
		// be final locals to be captured.
		UnijoyPlugin.instance().getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				PayAlipay.getInstance().pay(orderNum, goodsEntity, UnijoyPlugin.instance().getActivity(), alipayData, new AlipayCallback() {
					
					@Override
					public void payFinish(int resultCode, String memo) {
						StringBuilder paramSB = new StringBuilder();
						// Result code and memo are joined with "$", e.g. code 1 and memo "done"
						// give "1$done"; the receiver should split on the first "$" because the
						// memo itself may contain one.
						paramSB.append(resultCode).append("$").append(memo);
						UnijoyPlugin.instance().UnitySendMessage("BelleriaPayListener","BelleriaAlipayCallbackPayFinish",paramSB.toString());
					}
					
					@Override
					public void payError() {
						UnijoyPlugin.instance().UnitySendMessage("BelleriaPayListener","BelleriaAlipayCallbackPayError","");
					}
					
					@Override
					public void installMobileSecurePay() {
						UnijoyPlugin.instance().UnitySendMessage("BelleriaPayListener","BelleriaAlipayCallbackInstallMobileSecurePay","");
					}
					
					@Override
					public void checkSignError(String callbackString) {
						UnijoyPlugin.instance().UnitySendMessage("BelleriaPayListener","BelleriaAlipayCallbackCheckSignError",callbackString);
					}
				});
			}
			
		});
	}

	/**
	 * Follows the same parse-then-post pattern as the Alipay method, but passes the merchant and
	 * key fields as one data object and reports a cancel case as well.
	 */
	public void belleriaShenZhouFuPay(final String orderNum, String goodsNameStr, String goodsPriceStr, String goodsDescribeStr, String version, String merId,
			String desKey, String merUserName, String merUserMail, String privateField, String privateKey, String sign, String serverCallbackUrl){


		final GoodsEntity goodsEntity = new GoodsEntity();
		goodsEntity.setGoodsName(goodsNameStr);
		goodsEntity.setGoodsPrice(Float.parseFloat(goodsPriceStr));
		goodsEntity.setGoodsDescribe(goodsDescribeStr);
		
		final ShenZhouFuData shenZhouFuData = new ShenZhouFuData(version, merId, serverCallbackUrl, desKey, merUserName, merUserMail, privateField, privateKey, sign);
		
		

		UnijoyPlugin.instance().getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				PayShenZhouFu.getInstance().pay(orderNum, goodsEntity, shenZhouFuData, UnijoyPlugin.instance().getActivity(), new ShenZhouFuCallback() {
					
					@Override
					public void payFinish(int state) {
						// The integer state is sent as its decimal string, the only payload this
						// SDK's result carries.
						UnijoyPlugin.instance().UnitySendMessage("BelleriaPayListener","BelleriaShenZhouFuCallbackPayFinish",String.valueOf(state));
					}
					
					@Override
					public void payError() {
						UnijoyPlugin.instance().UnitySendMessage("BelleriaPayListener","BelleriaShenZhouFuCallbackPayError","");
					}
					
					@Override
					public void payCancel() {
						UnijoyPlugin.instance().UnitySendMessage("BelleriaPayListener","BelleriaShenZhouFuCallbackPayCancel","");
					}
				});
			}
			
		});
	}
	
	/**
	 * index is a numeric string: "0" shows both methods, "1" only Alipay, "2" only ShenZhouFu, and
	 * any other number shows nothing.
	 */
	public void showPayList(final String index){
		Log.i(getClass().getName(), "showPayList run!!");
		UnijoyPlugin.instance().getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Log.i(getClass().getName(), "showPayList run in ui thread !!");
				PayListDialog dialog = new PayListDialog(UnijoyPlugin.instance().getActivity());
				// The picker only reports the user's choice; the game must then call the matching
				// pay method itself.
				PayDialogListener pdl = new PayDialogListener() {

					@Override
					public void payShenZhouFu() {
						UnijoyPlugin.instance().UnitySendMessage("BelleriaPayListener","BelleriaPayListShenZhouFu","");
					}

					@Override
					public void payAlipay() {
						UnijoyPlugin.instance().UnitySendMessage("BelleriaPayListener","BelleriaPayListAlipay","");
					}

					@Override
					public void onCancel() {
						UnijoyPlugin.instance().UnitySendMessage("BelleriaPayListener","BelleriaPayListCancel","");
					}
				};
				
				// Parsing happens inside run(), so a non-numeric index throws on the UI thread
				// rather than in the caller.
				int i = Integer.parseInt(index);
				Log.i(getClass().getName(), "showPayList showDialog !! : " + i);
				switch(i){
				case 0:
					dialog.show(pdl);
					break;
				case 1:
					dialog.showOnlyAlipay(pdl);
					break;
				case 2:
					dialog.showOnlyShenZhouFu(pdl);
					break;
				}
			}
			
		});
	}
}
