/*
 * Wraps an in-app billing helper for a Unity game: the constructor starts setup, purchase()
 * launches the purchase flow, the purchase listener reports the result, hands Unity a notify URL
 * and immediately consumes the item, and the consume listener reports that result. Reports go to
 * the game object in mEventHandler as "msgReceiver" messages shaped
 * "code=N&ret=...&desc=...&sign=", with code 1 for setup, 2 for purchase and 3 for consume.
 * iabHelper is the shared state: it becomes null after dispose or failed setup, and purchase and
 * consume do nothing while it is null. Activity results reach the helper through an
 * overrideActivity callback registered only after setup succeeds.
 */
package com.velvoVio;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Purchase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class iabWrapper {
	String TAG = "iabWrapper";

	IabHelper iabHelper;
	Activity mActivity;
	String mEventHandler;

	final String GOOGLE_NOTIFY = "http://payment.game.example:7799/notify/001001003";
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// A failed purchase carries the helper's message as desc and an empty sign.
			if (result.isFailure())
				UnityPlayer.UnitySendMessage(mEventHandler, "msgReceiver", "code=2&ret=false&desc=" + result.getMessage() + "&sign=");
			else {
				String purchaseJson = "";
				String purchaseSign = "";
				if (purchase != null) {
					JSONObject json = null;
					try {
						json = purchase2Json(purchase);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					purchaseJson = json.toString();
					purchaseSign = purchase.getSignature();
					
				}

				Log.d("iabWrapper.onIabPurchaseFinished", "json="+purchaseJson);
				
				// The developer payload set in purchase() is sent as orderId, with the full
				// purchase object nested as google_data.
				String jsonString = "{\"orderId\":\"" + purchase.getDeveloperPayload() + "\",\"google_data\":" + purchaseJson + "}";
				Log.i(TAG, GOOGLE_NOTIFY+"?protocol=" + jsonString);
				// Only '+' is escaped, since an unescaped '+' in a query string is read as a
				// space; other characters pass through unencoded and Unity makes the request.
				Log.i(TAG, GOOGLE_NOTIFY+"?protocol=" + jsonString.replace("+", "%2B"));
				UnityPlayer.UnitySendMessage(mEventHandler, "SendPayNotify", GOOGLE_NOTIFY+"?protocol=" + jsonString.replace("+", "%2B"));
				
				// 消耗
				consume("inapp", purchaseJson, purchaseSign);
				
				// The success report is sent after consume has been posted, and the consume result
				// follows separately as code 3.
				UnityPlayer.UnitySendMessage(mEventHandler, "msgReceiver", "code=2&ret=true&desc=" + purchaseJson + "&sign=" + purchaseSign);
			}
		}

	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning");
				// Double quotes in the original JSON are turned into single quotes so the payload
				// has none; consume() turns them back.
				UnityPlayer.UnitySendMessage(mEventHandler, "msgReceiver", "code=3&ret=true&desc=" + purchase.getOriginalJson().replace('"', '\'') + "&sign=" + purchase.getSignature());
			} else
				UnityPlayer.UnitySendMessage(mEventHandler, "msgReceiver", "code=3&ret=false&desc=&sign=");
		}
	};

	public iabWrapper(final String base64EncodedPublicKey, String gameObjectStr) {
		if (iabHelper == null) {
			mActivity = UnityPlayer.currentActivity;
			mEventHandler = gameObjectStr;
			iabHelper = new IabHelper(mActivity, base64EncodedPublicKey);
			iabHelper.enableDebugLogging(true);
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					Log.d("iabResult", result.toString());
					// On failure the helper is disposed, so later purchase and consume calls
					// become no-ops.
					if (!result.isSuccess()) {
						UnityPlayer.UnitySendMessage(mEventHandler, "msgReceiver", "code=1&ret=false&desc=" + result.toString());
						dispose();
					} else {
						UnityPlayer.UnitySendMessage(mEventHandler, "msgReceiver", "code=1&ret=true&desc=" + result.toString());
						overrideActivity.registerOnActivityResultCBFunc(new overrideActivity.cbEvent() {

							@Override
							public boolean cbEvent(int requestCode, int resultCode, Intent data) {
								// Returns false once the helper is null, so the result is reported
								// as not handled here.
								return iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data);
							}
						});
					}
				}
			});
		}
	}


	/**
	 * Performs a blocking GET, reads the whole body line by line with the platform separator and
	 * only logs it; errors are logged, not thrown, and the finally block closes the reader and
	 * shuts down the connection manager. Being blocking network I/O, it must not run on the
	 * Android main thread.
	 */
	public void purchaseGet(String url) {
		BufferedReader in = null;
		HttpClient client = new DefaultHttpClient();
		try {
			Log.i(TAG, "~~~~~~~~~1");
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();
			String page = sb.toString();
			Log.i(TAG, "purchaseGet:" + page);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Builds a fixed Purchase from literal data and the same wrapper JSON as the purchase
	 * listener, but URL-encodes the whole string in UTF-8 and sends it directly through
	 * purchaseGet instead of via Unity.
	 */
	void test() throws UnsupportedEncodingException{
		Purchase p = null;
		try {
			Log.d(TAG, "test");
			p = new Purchase("inapp", "{\"orderId\":\"GPA.1341-3194-3533-19519\",\"packageName\":\"com.example.tankgame\",\"productId\":\"5\",\"purchaseTime\":1449896393411,\"purchaseState\":0,\"developerPayload\":\"tkzhg-2015121213152300009\",\"purchaseToken\":\"PURCHASE_TOKEN_PLACEHOLDER\"}",
			
			"KHnW13uYOFSYw+YxBg5iYBrtYnFQgNmj1E2dAXpjjFchm6lrUFzNqcXe13GNkxKKg5QLH1OhCwGOcNmkgwGA8tW5f9dw2cXqriqzsXFWhb2ylDvrHY8IkGSCg+DDSO+5Qz+8SndvBRVwiFQPhmNIBck+1xGiHIx9ikHCuVWDDL+cthYOedG5mqmOs9n5LwFBVSHZWTjfnKiIAC+18sfeam7N9k8HS0tFw9CTbSnUsmDOKA/pE04ubdfrtlBkz7+Llu56JN38Ic50NSSDrMLBUvdAHgk/hZb6zrf5s1Xo6elm4ar9S0G/GxCwpo0pGOSEV2Mp+6g9x3RdWrbwCKX61A==");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject json = null;
		try {
			json = purchase2Json(p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String jsonString = "{\"orderId\":\"" + p.getDeveloperPayload() + "\",\"google_data\":" + json.toString() + "}";
		Log.i(TAG, GOOGLE_NOTIFY+"?protocol=" + URLEncoder.encode(jsonString, "UTF-8"));
		purchaseGet(GOOGLE_NOTIFY+"?protocol=" + URLEncoder.encode(jsonString, "UTF-8"));
	}
	
	/**
	 * productId comes from getSku; originalJson is nested as a string, so its quotes appear
	 * escaped in the output.
	 */
	JSONObject purchase2Json(Purchase purchase) throws JSONException{
		String googleOrderId = purchase.getOrderId();
		String googlePackageName = purchase.getPackageName();
		String googleProductId = purchase.getSku();
		String googleDeveloperPayload = purchase.getDeveloperPayload();
		long googlePurchaseTime = purchase.getPurchaseTime();
		int googlePurchaseState = purchase.getPurchaseState();
		String googlePurchaseToken = purchase.getToken();
		String googleOriginalJson = purchase.getOriginalJson();
		String googleSignature = purchase.getSignature();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("orderId", googleOrderId);  
        jsonObject.put("packageName", googlePackageName);  
        jsonObject.put("productId", googleProductId); 
        jsonObject.put("developerPayload", googleDeveloperPayload); 
        jsonObject.put("purchaseTime", googlePurchaseTime); 
        jsonObject.put("purchaseState", googlePurchaseState); 
        jsonObject.put("purchaseToken", googlePurchaseToken); 
        jsonObject.put("originalJson", googleOriginalJson); 
        Log.d("googleOriginalJson", googleOriginalJson);
        jsonObject.put("signature", googleSignature); 
		return jsonObject;
	}
	
	public void purchase(String productID, String reqCode, String payload) {
		// A non-numeric reqCode throws NumberFormatException before the helper check.
		int requestCode = Integer.parseInt(reqCode);
		if (iabHelper != null)
			iabHelper.launchPurchaseFlow(mActivity, productID, requestCode, mPurchaseFinishedListener, payload);
	}

	/**
	 * Restores the double quotes replaced in the consume listener, so JSON that Unity echoes back
	 * can be parsed again.
	 */
	public void consume(String itemType, String purchaseData, String dataSignature) {
		purchaseData = purchaseData.replace('\'', '"');
		if (iabHelper != null) {
			Purchase purchase = null;
			try {
				purchase = new Purchase(itemType, purchaseData, dataSignature);
			} catch (Exception e) {
				// A Purchase that cannot be built from the data is reported at once as a failed
				// consume.
				UnityPlayer.UnitySendMessage(mEventHandler, "msgReceiver", "code=3&ret=false&desc=&sign=");
			}
			if (purchase != null) {
				final Purchase purchaseCopy = purchase;
				// consumeAsync is posted to the UI thread; its result arrives in
				// mConsumeFinishedListener.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() { iabHelper.consumeAsync(purchaseCopy, mConsumeFinishedListener); }
				});
			}
		}
	}

	/**
	 * Can be called repeatedly; after the first call the helper is null and later calls only
	 * reassign null.
	 */
	public void dispose() {
		if (iabHelper != null)
			iabHelper.dispose();
		iabHelper = null;
	}
}
