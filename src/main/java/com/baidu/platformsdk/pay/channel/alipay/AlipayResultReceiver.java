/*
 * One-shot receiver registered by launchAlipayApp for the Alipay app's result broadcast. It reads
 * a PayResult from the "RESULT_STATUS" extra, adds the cancel text only when the result is cancel,
 * and finishes the order with its serial, or "" when the order is null.
 */
package com.baidu.platformsdk.pay.channel.alipay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.platformsdk.pay.request.CashOrderResponse;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.utils.ResourceLookup;

final class AlipayResultReceiver extends BroadcastReceiver {

    final AlipayFastChannel channel;
    final CashOrderResponse order;

    AlipayResultReceiver(AlipayFastChannel channel, CashOrderResponse order) {
        super();

        this.channel = channel;
        this.order = order;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering before doing any work stops a later broadcast from finishing the same
        // order a second time.
        channel.payContext.unregisterReceiver(this);

        PayResult result = (PayResult) intent.getSerializableExtra("RESULT_STATUS");

        String msg = result == PayResult.cancel ?
                ResourceLookup.getString(context, "bdp_passport_pay_cancel") : "";

        channel.startPayTask(result, msg, order != null ? order.cashOrderSerial : "");
    }

}
