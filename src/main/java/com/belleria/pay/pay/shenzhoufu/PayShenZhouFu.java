/*
 * Collects prepaid card details through a dialog and submits a payment order to a remote card
 * payment gateway. pay shows the dialog with the goods price; confirming hands the card number and
 * password to sendOrder, while cancel or back goes straight to the callback's payCancel. sendOrder
 * runs postInfo on a new thread, which builds a form of order fields, a DES-encoded card string
 * and an MD5 digest, posts it, and reads an integer status from the reply. The status comes back
 * through a Handler to payFinish on the thread that called sendOrder, with -1 when no status could
 * be read.
 */
package com.belleria.pay.pay.shenzhoufu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belleria.pay.data.PayConfig;
import com.belleria.pay.data.ShenZhouFuData;
import com.belleria.pay.entity.GoodsEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PayShenZhouFu {

    /**
     * The endpoint can be replaced at startup through the system property shenzhoufu.url;
     * otherwise the built-in gateway address is used.
     */
    private static final String SHENZHOUFU_URL = System.getProperty("shenzhoufu.url", "http://pay3.shenzhoufu.com/interface/version3/serverconnszx/entry-noxml.aspx");
    /**
     * Sent as the verifyType field and also folded into the MD5 digest, so both uses take the same
     * value from this one constant.
     */
    private static final String SHENZHOUFU_VERIFYTYPE = "1";

    public static PayShenZhouFu instance;

    /**
     * Creates the single instance lazily on the first call and returns the same object afterwards.
     */
    public static PayShenZhouFu getInstance() {
        if (instance == null) {
            instance = new PayShenZhouFu();
        }
        return instance;
    }

    //Singleton, so private
    private PayShenZhouFu() {
    }

    /**
     * 显示神州付卡号和密码输入对话框，用户确认后启动支付
     */
    public void pay(final String orderNum, final GoodsEntity goods, final ShenZhouFuData shenZhouFuData, final Context context, final ShenZhouFuCallback callback) {
        if (PayConfig.DEBUG) Log.i(PayConfig.TAG, "显示神州付支付输入界面");
        // OK starts the network order, while cancel and back both report payCancel, so the caller
        // receives the same event for either.
        final ShenZhouFuDialog dialog = new ShenZhouFuDialog(context, new ShenZhouFuDialogListener() {
            @Override
            public void onOkClick(String cardNum, String cardPsw) {
                if (PayConfig.DEBUG)
                    Log.i(PayConfig.TAG, "准备执行支付");
                sendOrder(orderNum, goods, shenZhouFuData, cardNum, cardPsw, callback, context);  //用户点击【OK】按钮启动后台交易
            }

            @Override
            public void onCancelClick() {
                if (PayConfig.DEBUG)
                    Log.i(PayConfig.TAG, "用户取消支付");
                callback.payCancel(); //用户点击【Cancel】按钮关闭对话框，提示用户取消支付
            }

            @Override
            public void onBackClick() {
                if (PayConfig.DEBUG)
                    Log.i(PayConfig.TAG, "用户取消支付");
                callback.payCancel(); //用户点击【返回】按钮关闭对话框，提示用户取消支付
            }
        });
        // The price is cast to int for display only, so 12.5 shows as 12; postInfo computes the
        // amount sent from the float price.
        dialog.show((int) goods.getGoodsPrice());
    }

    /**
     * 启动一个后台交易，向神州付发送订单数据
     */
    private void sendOrder(final String orderNum, final GoodsEntity goods, final ShenZhouFuData shenZhouFuData, final String payCardNumber, final String payCardPassword, final ShenZhouFuCallback callback, final Context context) {
        if (PayConfig.DEBUG) Log.i(PayConfig.TAG, "启动后台支付线程");

        // The Handler is built here, on the click thread that runs sendOrder, so handleMessage and
        // payFinish run on that thread rather than on the worker.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (PayConfig.DEBUG)
                    Log.i(PayConfig.TAG, "收到支付回复消息");
                // Only what == 1 is handled, which matches the message the worker posts; a null or
                // non-Integer obj throws on the cast and leaves state at -1.
                if (msg.what == 1) {
                    int state = -1;
                    try {
                        state = (Integer) msg.obj;
                        if (PayConfig.DEBUG)
                            Log.i(PayConfig.TAG, "收到支付回复状态码: " + state);
                    } catch (Exception e) {
                        if (PayConfig.DEBUG)
                            Log.i(PayConfig.TAG, "解析支付回复状态码错误");
                    }
                    callback.payFinish(state);
                }
            }
        };

        // Runs the blocking HTTP post off the calling thread and sends the result back as the
        // message object.
        new Thread(new Runnable() {
            public void run() {
                int state = postInfo(orderNum, goods, shenZhouFuData, payCardNumber, payCardPassword);

                Message msg = handler.obtainMessage(1, state);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 发送订单数据到神州付
     */
    private int postInfo(final String orderNum, final GoodsEntity goods, final ShenZhouFuData shenZhouFuData, final String payCardNumber, final String payCardPassword) {
        // The state is replaced only by a parsed reply body, so a non-200 status, a missing
        // entity, a non-numeric body or an exception before parsing all yield -1.
        int state = -1;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            if (PayConfig.DEBUG) Log.i(PayConfig.TAG, "准备拼接订单数据");
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("version", shenZhouFuData.getVersion() + ""));
            nvps.add(new BasicNameValuePair("merId", shenZhouFuData.getMerId() + ""));

            //支付金额，需要乘以100
            int payMoney = Math.round(goods.getGoodsPrice() * 100);
            nvps.add(new BasicNameValuePair("payMoney", payMoney + ""));
            nvps.add(new BasicNameValuePair("orderId", orderNum));
            nvps.add(new BasicNameValuePair("returnUrl", shenZhouFuData.getNotifyUrl()));
            //构造加密数据
            String data = payMoney / 100 + "@" + payCardNumber + "@" + payCardPassword;
            String cardInfo = DESUtil.encode(data, shenZhouFuData.getDesKey());
            nvps.add(new BasicNameValuePair("cardInfo", cardInfo));
            nvps.add(new BasicNameValuePair("merUserName", shenZhouFuData.getMerUserName()));
            nvps.add(new BasicNameValuePair("merUserMail", shenZhouFuData.getMerUserMail()));
            nvps.add(new BasicNameValuePair("privateField", shenZhouFuData.getPrivateField()));
            nvps.add(new BasicNameValuePair("verifyType", SHENZHOUFU_VERIFYTYPE));
            nvps.add(new BasicNameValuePair("cardTypeCombine", "0"));
            // The digest input is these values joined with no separators in this fixed order,
            // ending with the private key. merUserName, merUserMail and cardTypeCombine are sent
            // but left out of the digest, and changing the order here changes the digest.
            String md5Str = MD5Util.MD5(shenZhouFuData.getVersion() + shenZhouFuData.getMerId() + payMoney + orderNum + shenZhouFuData.getNotifyUrl() + cardInfo + shenZhouFuData.getPrivateField() + SHENZHOUFU_VERIFYTYPE + shenZhouFuData.getPrivateKey());
            nvps.add(new BasicNameValuePair("md5String", md5Str));
            nvps.add(new BasicNameValuePair("signString", shenZhouFuData.getSign()));

            if (PayConfig.DEBUG)
                Log.i(PayConfig.TAG, "拼接订单数据完成! 订单数据:\n" + nvps.toString());

            if (PayConfig.DEBUG) Log.i(PayConfig.TAG, "准备发送订单数据");
            HttpPost httpPost = new HttpPost(SHENZHOUFU_URL);
            // The form is encoded as UTF-8, so non-ASCII values such as user names are sent as
            // UTF-8 bytes.
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            if (PayConfig.DEBUG)
                Log.i(PayConfig.TAG, "发送订单数据完成，网络状态码: " + statusCode);

            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // The whole body must be a bare integer; parseInt throws on any other text,
                    // and the catch then leaves state at -1.
                    state = Integer.parseInt(EntityUtils.toString(entity));
                }
            }
            // Release the connection.
            if (httpPost != null && !httpPost.isAborted()) {
                httpPost.abort();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().closeExpiredConnections();
            }
        } catch (Exception e) {
            if (PayConfig.DEBUG)
                Log.e(PayConfig.TAG, "发送订单数据过程出现错误! " + e.getMessage());
        } finally {
            // A new DefaultHttpClient is built for each post, so its connection manager is shut
            // down on every path, including after exceptions.
            httpClient.getConnectionManager().shutdown();
        }
        return state;
    }
}
