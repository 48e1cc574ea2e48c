// Stand-in for Google Play in-app billing's helper (com.util.IabHelper), a client of the store's billing service,
// which is not rebuilt here. Set-up always finds billing; a purchase only starts the store's screen, and only
// the activity result handed back to handleActivityResult (OK, with purchase data) makes a purchase.
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class IabHelper {
	private boolean mDebugLog;
	private int mRequestCode = -1;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * This stub ignores the context and key; the library's helper keeps the key to verify each
	 * purchase signature.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Reports success at once, where the library binds the billing service and can report it
		// unavailable.
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		Intent intent = new Intent("com.android.vending.billing.PURCHASE");
		intent.putExtra("sku", sku);
		intent.putExtra("developerPayload", extraData);
		act.startActivityForResult(intent, requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (resultCode == Activity.RESULT_OK && purchaseData != null && signature != null) {
			try {
				listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase("inapp", purchaseData, signature));
				return true;
			} catch (org.json.JSONException e) {
				if (mDebugLog) Log.d("IabHelper", "Failed to parse purchase data: " + e);
			}
		}
		// Null data and parse failures also get this cancel code here, unlike the library's
		// distinct errors.
		listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean hasToken = !TextUtils.isEmpty(purchase.getToken());
		listener.onConsumeFinished(purchase, new IabResult(hasToken ? 0 : 8, hasToken ? "Successful consume" : "No token"));
	}

	public void dispose() {
		mPurchaseListener = null;
	}
}
