/*
 * Receives how a card payment ended: a status code, a cancellation or an error.
 */
package com.belleria.pay.pay.shenzhoufu;

public interface ShenZhouFuCallback {
    //支付请求结束，并且获得支付返回状态码
    void payFinish(int state);
    //用户取消了本次支付
    void payCancel();
    //支付出现错误
    void payError();
}
