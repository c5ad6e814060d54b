package com.baidu.platformsdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.pay.cashier.PayController;
import com.baidu.platformsdk.pay.cashier.PayPasswordListener;
import com.baidu.platformsdk.pay.cashier.StartPaymentListener;
import com.baidu.platformsdk.pay.error.ChannelsHolder;
import com.baidu.platformsdk.pay.error.ExtraActions;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.setpassword.SetPayPasswordController;
import com.baidu.platformsdk.task.PaymentDispatcher;

/**
 * The pay center: the cashier pages for the order in extra "order" (callback URL in extra
 * "callback_url"). The pages set the result (intent_key_callback_result_code: 0 success, -3002
 * failed, -3003 submitted) for the activity that opened it (PlatformSdk's pay entry).
 */
public class PayCenterActivity extends Activity {
    private PageHost host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        // Made before any controller, because every controller takes the host.
        host = PageHost.create(this, container);

        // Extra "order" must be present: toOrderInfo and toChannelsHolder read it without a null
        // check.
        PayOrderInfo order = getIntent().getParcelableExtra("order");
        PayController controller = new PayController(host);
        controller.payInfo = toChannelsHolder(order, getIntent().getStringExtra("callback_url"));
        controller.payChannel = toOrderInfo(order);
        controller.balanceSource = PaymentDispatcher.getSession();
        controller.configInfo = new ExtraActions();
        SetPayPasswordController cashierView = new SetPayPasswordController(host);
        cashierView.listener = new PayPasswordListener(controller);
        // Set before StartPaymentListener runs, since that starts the payment at once.
        controller.cashierView = cashierView;
        host.pushController(cashierView, null);
        new StartPaymentListener(controller).onAction();
    }

    static OrderInfo toOrderInfo(PayOrderInfo order) {
        OrderInfo info = new OrderInfo();
        info.productId = order.getCooperatorOrderSerial();
        info.orderId = order.getCooperatorOrderSerial();
        info.productName = order.getProductName();
        info.totalPriceCent = order.getTotalPriceCent();
        info.payType = order.getRatio();
        info.bankCode = order.getCpUid();
        info.channelName = order.isPurchaseBaiduGoods;
        // A positive price makes the amount fixed and skips the amount page. At 0 the user picks
        // the amount (see QQWalletChannel).
        info.isRecharge = order.getTotalPriceCent() > 0;
        return info;
    }

    static ChannelsHolder toChannelsHolder(PayOrderInfo order, String callbackUrl) {
        ChannelsHolder holder = new ChannelsHolder();
        holder.extInfo = order.getExtInfo();
        holder.callbackUrl = callbackUrl;
        return holder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on to the host's pages, which started the other activities.
        host.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The host goes back through its own pages first. The activity closes only when it has
        // none left.
        if (!host.goBack()) {
            super.onBackPressed();
        }
    }
}
