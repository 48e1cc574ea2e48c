/*
 * Checks whether the package com.alipay.android.app is installed by asking the package manager for
 * its info. When that lookup fails, it shows a confirm dialog and returns false. Only a tap on the
 * dialog's positive button calls the callback's installMobileSecurePay. MobileSecurePayer reuses
 * the package name constant for its bind intent.
 */
package com.belleria.pay.pay.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belleria.pay.R;
import com.belleria.pay.data.PayConfig;

/**
 * 检查支付宝安全支付服务是否已安装
 * 
 */
public class MobileSecurePayHelper {

	/** 支付宝安全支付服务的包名 */
	static final String SECURE_PAY_PACKAGE = "com.alipay.android.app";

	private Activity mActivity;

	public MobileSecurePayHelper(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 检测安全支付服务是否安装，未安装时提示用户安装
	 * @param callback 支付回调，用户确认安装时调用installMobileSecurePay
	 * @return 是否已安装
	 */
	public boolean detectMobile_sp(final AlipayCallback callback) {
		// getPackageInfo throws NameNotFoundException when the package is absent, so reaching the
		// return means it is installed.
		try {
			mActivity.getPackageManager().getPackageInfo(SECURE_PAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			if (PayConfig.DEBUG) {
				Log.i(PayConfig.TAG, "未找到支付宝安全支付服务");
			}
		}
		// show() does not block, so false is returned while the dialog is still open, and
		// cancelling it calls nothing.
		new AlertDialog.Builder(mActivity)
				.setTitle(R.string.confirm_install_hint)
				.setMessage(R.string.confirm_install)
				.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.installMobileSecurePay();
					}
				})
				.setNegativeButton(R.string.Cancel, null)
				.show();
		return false;
	}
}
