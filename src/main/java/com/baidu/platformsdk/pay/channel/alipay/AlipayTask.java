/*
 * Runs an Alipay SDK payment off the main thread. startPayment checks the order string, shows a
 * paying message, and starts PayThread, which blocks in payV2 and posts the outcome to handler.
 * The handler turns that outcome into a PayResult for the callback. Because handler is built with
 * the no-argument constructor, it binds to the looper of the thread that calls startPayment, so
 * that thread needs a looper for results to arrive.
 */
package com.baidu.platformsdk.pay.channel.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.generic.MainThreadCallback;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.Map;

public final class AlipayTask {

    // what: 1 = payment returned a result map, 5 = the payment call threw
    Handler handler = new Handler() {
        // Hides loading through dispatchNotify before any result is dispatched. Message 1 maps
        // resultStatus to a result, message 5 reports fail with no message, and any other value
        // reports submit.
        @Override
        public void handleMessage(Message msg) {
            try {
                callback.dispatchNotify();

                AlipayResult result = new AlipayResult((Map<String, String>) msg.obj);

                switch (msg.what) {
                    case 1:
                        try {
                            LogUtils.log();

                            // Status "9000" maps to success and "8000" to submit, each with a
                            // local string. "6001" maps to cancel with the SDK's memo, and
                            // anything else maps to fail with the memo.
                            String resultStatus = result.resultStatus;

                            LogUtils.log("Alipay trade status", resultStatus);

                            if (resultStatus.equals("9000")) {
                                callback.dispatchResult(PayResult.success, activity.getResources().getString(
                                        ResourceUtil.getResId(activity, "bdp_passport_pay", "string")));
                                break;
                            } else if (resultStatus.equals("8000")) {
                                callback.dispatchResult(PayResult.submit, activity.getResources().getString(
                                        ResourceUtil.getResId(activity, "bdp_passport_pay_submit", "string")));
                                break;
                            } else if (resultStatus.equals("6001")) {
                                callback.dispatchResult(PayResult.cancel, result.memo);
                            } else {
                                callback.dispatchResult(PayResult.fail, result.memo);
                            }

                            break;
                        } catch (Exception e) {
                            // Reached, for example, when the map lacks "resultStatus", so the null
                            // status throws on equals; the payment is then reported as submit with
                            // no message.
                            e.printStackTrace();

                            callback.dispatchResult(PayResult.submit, null);
                            break;
                        }
                    case 5:
                        callback.dispatchResult(PayResult.fail, null);
                        break;
                    default:
                        callback.dispatchResult(PayResult.submit, null);
                        break;
                }

                super.handleMessage(msg);
            } catch (Exception ex) {
                // An exception thrown here, including one from the callback, is only printed, so
                // the callback may never receive a result.
                ex.printStackTrace();
            }
        }
    };

    Activity activity;
    String orderInfo;
    MainThreadCallback<String> callback;

    /**
     * The class lock covers only this setup, because the payment itself runs on PayThread after
     * the method returns. An empty order string fails at once with a local string, and a null
     * callback means no thread is started.
     */
    public synchronized static void startPayment(final Activity activity, String orderInfo, final MainThreadCallback<String> callback) {
        if (TextUtils.isEmpty(orderInfo)) {
            callback.dispatchResult(PayResult.fail, activity.getResources().getString(
                    ResourceUtil.getResId(activity, "bdp_null_orderinfo", "string")));
            return;
        }

        AlipayTask task = new AlipayTask(activity, orderInfo, callback);

        if (TextUtils.isEmpty(task.orderInfo)) {
            task.callback.dispatchResult(PayResult.fail, task.activity.getResources().getString(
                    ResourceUtil.getResId(task.activity, "bdp_null_orderinfo", "string")));
            return;
        }

        if (task.callback != null) {
            task.callback.dispatchMessage(task.activity.getResources().getString(
                    ResourceUtil.getResId(task.activity, "bdp_payment_process_paying", "string")));

            new PayThread(task).start();
        }
    }

    /**
     * Private, so startPayment is the only place a task is created.
     */
    private AlipayTask(Activity activity, String orderInfo, MainThreadCallback<String> callback) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

}
