/*
 * Holds a static registry from channel key strings to creators of the matching pay-flow classes.
 * It also offers a null check on the arguments needed to start paying and keeps the one flow this
 * instance currently owns. The registry is filled once in a static block, and each creator's
 * create builds a new flow on every call. start runs a flow's startChannel and then keeps that
 * flow as the current one, dropping any earlier flow through clearFlow.
 */
package com.baidu.platformsdk.pay.channel.flow;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.pay.cashier.PaymentSession;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.channel.alipay.AlipayFastChannel;
import com.baidu.platformsdk.pay.channel.bean91.Bean91Channel;
import com.baidu.platformsdk.pay.channel.bean91.KubiChannel;
import com.baidu.platformsdk.pay.channel.gamecard.GameCardPayChannel;
import com.baidu.platformsdk.pay.channel.mo9credit.Mo9CreditChannel;
import com.baidu.platformsdk.pay.channel.qqwallet.QQWalletChannel;
import com.baidu.platformsdk.pay.channel.gamecard2.CardChannel;
import com.baidu.platformsdk.pay.channel.tencentwap.TencentWapChannel;
import com.baidu.platformsdk.pay.channel.weixin.WeixinWalletChannel;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.HashMap;

public final class PayChannelFactory {

    public PaymentSession context;
    private PayChannelBase payFlow;

    /**
     * The base create returns null, and every registry entry overrides it. The constructor is
     * package-private, so subclasses must live in this package.
     */
    public static class ChannelCreator {
        ChannelCreator() {
        }

        public PayChannelBase create() {
            return null;
        }
    };

    /**
     * Nine keys, each mapped to a creator. A key that is not present gives null from get, and
     * putting an existing key again would replace its creator.
     */
    public static HashMap<String, ChannelCreator> channelFactories = new HashMap<String, ChannelCreator>();
    static {
        channelFactories.put("AliPay", new ChannelCreator() {
            @Override
            public PayChannelBase create() {
                return new AlipayFastChannel();
            }
        });
        channelFactories.put("Mo9Pay", new ChannelCreator() {
            @Override
            public PayChannelBase create() {
                return new Mo9CreditChannel();
            }
        });
        channelFactories.put("TencentPay", new ChannelCreator() {
            @Override
            public PayChannelBase create() {
                return new TencentWapChannel();
            }
        });
        channelFactories.put("RechargeCardPay", new ChannelCreator() {
            @Override
            public PayChannelBase create() {
                return new CardChannel();
            }
        });
        channelFactories.put("Bean91Pay", new ChannelCreator() {
            @Override
            public PayChannelBase create() {
                return new Bean91Channel();
            }
        });
        channelFactories.put("KubiPay", new ChannelCreator() {
            @Override
            public PayChannelBase create() {
                return new KubiChannel();
            }
        });
        channelFactories.put("GameCardPay", new ChannelCreator() {
            @Override
            public PayChannelBase create() {
                return new GameCardPayChannel();
            }
        });
        channelFactories.put("QQWalletPay", new ChannelCreator() {
            @Override
            public PayChannelBase create() {
                return new QQWalletChannel();
            }
        });
        channelFactories.put("WeixinWallet", new ChannelCreator() {
            @Override
            public PayChannelBase create() {
                return new WeixinWalletChannel();
            }
        });

    }

    /**
     * Returns false when any argument is null. The toast is shown only when the host itself is
     * present, because the toast needs the host's activity.
     */
    public static boolean validatePayParams(OrderInfo payParams, PayChannelGroup channel, PageHost host) {
        if (payParams == null || channel == null || host == null) {
            if (host != null) {
                PayViewUtils.showToastRes(host.activity, "bdp_paycenter_tips_un_order");
            }
            return false;
        }
        return true;
    }

    /**
     * Only drops the reference to the previous flow; nothing here stops that flow's poller or any
     * pending request.
     */
    public final void clearFlow() {
        if (payFlow != null) {
            getClass();
            new StringBuilder("destory mPayFlow ").append(payFlow);
            LogUtils.logFlow();
            payFlow = null;
        }
    }

    /**
     * startChannel runs before the flow is stored, so a flow whose check fails is still kept as
     * the current one.
     */
    public final void start(PayChannelBase flow) {
        flow.startChannel();
        setFlow(flow);
    }

    public final void setFlow(PayChannelBase channelFlow) {
        // Clearing first means this factory references at most one flow at a time.
        clearFlow();
        this.payFlow = channelFlow;
    }
}
