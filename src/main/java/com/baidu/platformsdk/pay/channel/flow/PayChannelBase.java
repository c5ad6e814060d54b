/*
 * Base of every pay flow. Callers fill the public order, amount, host and factory fields and set
 * the channel group. Then startChannel asks the subclass's checkReady and either shows a failure
 * toast or calls its startPay. After submitting, a subclass calls one of the startPayTask
 * variants. Each variant builds a PayResultPoller over the same order and host, starts it, and
 * sends a message carrying the result, the order number and a pay code. reportPayFailure instead
 * returns result -3003 with the launching order and calls finishAll on the host.
 */
package com.baidu.platformsdk.pay.channel.flow;

import android.content.Intent;
import android.widget.Toast;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.message.MessageCodes;
import com.baidu.platformsdk.message.MessageUtils;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.error.ChannelsHolder;
import com.baidu.platformsdk.pay.error.ExtraActions;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayAmountInfo;
import com.baidu.platformsdk.pay.result.PayResult;
import com.baidu.platformsdk.pay.result.PayResultPoller;

import java.util.List;

/**
 * 非虚方法控制提交支付、轮询与上报流程，虚方法由各渠道实现
 *
 */
public abstract class PayChannelBase {

    //调用startPay 进行充值业务需要保存的参数
    public OrderInfo payParams;
    public PayAmountInfo payAmountInfo;
    public ChannelsHolder payOrderInfo;
    public ExtraActions payMethod;

    //外部管理用的上下文环境
    public PageHost payContext;
    public PayChannelFactory payFlow;
    protected PayChannelGroup channelConfig;

    //非外部提供，由每个渠道自己提供
    public PayChannel<?> selectedChannel;
    /**
     * Poller of the latest started task; each startPayTask variant replaces it with a new one.
     */
    protected PayResultPoller currentPayTask;
    /**
     * Amount set through setAmount; syncAmount copies it into payParams.channelPayCent.
     */
    protected long amount;
    public boolean isWaiting;
    /** Whether the Baidu bean balance pays part of this order (set by the pay mode view). */
    public boolean useBaiduBean;

    /**
     * Linear search of the channel group by id that returns the first match. It returns null when
     * nothing matches and also when the list is empty. channelConfig must be set first, and
     * typeCode must not be null because equals is called on it.
     */
    protected final PayChannel<?> findChannel(String typeCode) {
        if (channelConfig.channels.size() == 0) {
            return null;
        }

        List<PayChannel<?>> channels = channelConfig.channels;
        for (int i = 0; i < channels.size(); i++) {
            if (typeCode.equals(channels.get(i).id)) {
                return channels.get(i);
            }
        }
        return null;
    }

    /**
     * Decides whether the flow may start; a subclass may set selectedChannel here, as the named
     * flow does.
     */
    protected abstract boolean checkReady();

    protected abstract void startPay();

    public final void setAmount(long amount) {
        this.amount = amount;
    }

    public final void setChannelConfig(PayChannelGroup channelConfig) {
        this.channelConfig = channelConfig;
    }

    /**
     * Called by the pay button once the fields are set, before the flow starts; nothing to do here.
     */
    public void init() {
    }

    /**
     * Requires selectedChannel to be set, because its queryTime feeds the poller and its payType
     * feeds the report. Polling starts before the result message is sent.
     */
    public final void startPayTask(PayResult payResult, String notifyText, String orderNo) {
        currentPayTask = new PayResultPoller(this, payContext, payResult, payParams, channelConfig, selectedChannel.queryTime, notifyText, orderNo);
        currentPayTask.startPolling();
        reportPayResult(payResult, orderNo, selectedChannel.payType);
    }

    /**
     * Passes payType on to the poller, but the report still uses selectedChannel's payType, not
     * this argument.
     */
    public final void startPayTaskWithType(PayResult payResult, String notifyText, String orderNo, int payType) {
        currentPayTask = new PayResultPoller(this, payContext, payResult, payParams, channelConfig, selectedChannel.queryTime, notifyText, orderNo, payType);
        currentPayTask.startPolling();
        reportPayResult(payResult, orderNo, selectedChannel.payType);
    }

    // 注意：该方法使用的payCode是外部指定的
    // 如果payCode与PayChannel中指定payCode不同，可使用该方法
    public final void startPayTaskWithMessage(PayResult payResult, String notifyText, String orderNo, String payCode) {
        // Works without a selected channel: the poller gets no channel group and a fixed 30 where
        // a channel's queryTime would go. The report uses the caller's payCode.
        currentPayTask = new PayResultPoller(this, payContext, payResult, payParams, null, 30, notifyText, orderNo);
        currentPayTask.startPolling();
        reportPayResult(payResult, orderNo, payCode);
    }

    protected final void reportPayResult(PayResult result, String orderId, String payCode) {
        // Message code 57 is used when payParams.isRecharge is true, otherwise 58.
        int messageCode = (payParams.isRecharge ? 57 : 58);
        MessageUtils.send(payContext.activity, MessageCodes.forCode(messageCode).build(result, orderId, payCode));
    }

    protected final void syncAmount() {
        payParams.channelPayCent = this.amount;
    }

    public final void startChannel(){
        // A failed check only shows a toast; startPay is not called and nothing is reported.
        if(!checkReady()){
            Toast.makeText(payContext.activity, ResourceUtil.getIdentifier(payContext.activity,"bdp_paycenter_channel_check_fail","string"),Toast.LENGTH_SHORT).show();
        }else {
            startPay();
        }
    }

    protected final void reportPayFailure(){
        // Reads the order the activity was started with, stored under the "order" extra. It hands
        // the order back with code -3003 and the submit message before calling finishAll.
        Intent intent = payContext.activity.getIntent();
        PayOrderInfo orderInfo = intent.getParcelableExtra("order");
        String message=payContext.activity.getString(ResourceUtil.getIdentifier(payContext.activity ,"bdp_passport_pay_submit","string"));
        payContext.setResultWithData(-3003,message,orderInfo);
        payContext.finishAll();
    }
}
