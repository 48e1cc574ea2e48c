/*
 * Reports the three ways the card entry dialog closes: submit with card details, cancel, or any
 * other dismissal.
 */
package com.belleria.pay.pay.shenzhoufu;

public interface ShenZhouFuDialogListener {
    /**
     * 用户点击【Confirm】按钮，提交卡号和密码
     */
    void onOkClick(String num, String psw);

    /**
     * 用户点击【Cancel】按钮，会关闭对话框
     */
    void onCancelClick();

    /**
     * 用户使用返回键
     */
    void onBackClick();
}
