/*
 * Background thread that makes the blocking payV2 call. It posts message 1 carrying the result
 * map, or message 5 with no map when the call throws, to the task's handler.
 */
package com.baidu.platformsdk.pay.channel.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

final class PayThread extends Thread {

    final AlipayTask task;

    PayThread(final AlipayTask task) {
        super();

        this.task = task;
    }

    @Override
    public void run() {
        try {
            PayTask payTask = new PayTask(task.activity);
            Map<String, String> result = payTask.payV2(task.orderInfo, true);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;

            task.handler.sendMessage(msg);
        } catch (Exception e) {
            task.handler.sendEmptyMessage(5);
        }
    }

}
