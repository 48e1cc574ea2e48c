/*
 * Shows an Android AlertDialog listing payment methods and turns the user's choice into a call on
 * a PayDialogListener. The constructor reads the two method names from string resources into
 * PAY_NAME. show() lists both names, and PayListClickListener maps the tapped index to payAlipay
 * or payShenZhouFu. The two showOnly methods list a single name and call the matching method
 * directly. In all three, cancelling the dialog calls onCancel.
 */
package com.belleria.pay.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belleria.pay.R;

/**
 * 弹出支付方式的列表弹出框
 * 
 */
public class PayListDialog {
	
	/** 获取支付方式列表集合 */
	public final String PAY_NAME[];
	
	/**
	 * Used by every show method to build the dialog and read strings, so it must be a context that
	 * can host a dialog.
	 */
	private Context mContext;
	
	/**
	 * 初始化构造函数
	 * @param context 上下文
	 */
	public PayListDialog(Context context) {
		this.mContext = context;
		// The order matters: index 0 is Alipay and index 1 is ShenZhouFu, matching the cases in
		// PayListClickListener.onClick.
		PAY_NAME = new String[]{ context.getString(R.string.pay_alipay_name),
				context.getString(R.string.pay_shenzhoufu_name)};
	}
	
	public void showOnlyAlipay(final PayDialogListener listener) {
		String[] payList = new String[] { mContext.getString(R.string.pay_alipay_name) };
		AlertDialog.Builder tDialog = new AlertDialog.Builder(mContext);
		// The list has one item, so any tap means Alipay and the index is not checked.
		tDialog.setItems(payList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.payAlipay();
			}
		});
		tDialog.setIcon(R.drawable._info);
		tDialog.setTitle(mContext.getString(R.string.pay_type_select));
		// Fires when the dialog is cancelled, for example with Back; picking an item dismisses the
		// dialog without calling this.
		tDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		tDialog.show();
	}
	
	public void showOnlyShenZhouFu(final PayDialogListener listener) {
		String[] payList = new String[] { mContext.getString(R.string.pay_shenzhoufu_name) };
		AlertDialog.Builder tDialog = new AlertDialog.Builder(mContext);
		// With a single ShenZhouFu item, any tap goes straight to payShenZhouFu.
		tDialog.setItems(payList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.payShenZhouFu();
			}
		});
		tDialog.setIcon(R.drawable._info);
		tDialog.setTitle(mContext.getString(R.string.pay_type_select));
		tDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		tDialog.show();
	}
	
	/**
	 * 显示支付方式弹出框
	 * @param listener 一个支付列表弹出框监听器
	 */
	public void show(final PayDialogListener listener) {
		AlertDialog.Builder tDialog = new AlertDialog.Builder(mContext);
		// Tapping entry 0 gives which = 0 and calls payAlipay; entry 1 gives which = 1 and calls
		// payShenZhouFu.
		tDialog.setItems(PAY_NAME, new PayListClickListener(listener));
		tDialog.setIcon(R.drawable._info);
		tDialog.setTitle(mContext.getString(R.string.pay_type_select));
		tDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		tDialog.show();
	}
	
    /**
     * 一个内部类，将原本外部需要按数字来判断的判断方式修改为对应的方法回调
     * 
     */
    class PayListClickListener implements DialogInterface.OnClickListener {
        /** 一个支付列表弹出框监听器 */
        private PayDialogListener listener;
        
        /**
         * 初始化构造函数
         * @param listener 一个支付列表弹出框监听器
         */
        public PayListClickListener(PayDialogListener listener) {
            this.listener = listener;
        }
        
        /* (non-Javadoc)
         * @see android.content.DialogInterface.OnClickListener#onClick(
         * android.content.DialogInterface, int)
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    listener.payAlipay();
                    break;
                case 1:
                    listener.payShenZhouFu();
                    break;
                // Only two entries exist, so other indexes are ignored and no listener method
                // runs.
                default:
                    break;
            }
        }
    }
}
