/*
 * Loads the filtered pay-channel groups for a PaymentSession and decides which of them the user
 * sees. The default channel comes from baiduBean. The prior channel and each business channel are
 * dropped when they are GameCardPay while session.isChannelEnabled() is false, or when
 * hasOptionAtLeast fails for the order's totalPriceCent. visibleChannels holds the prior channel
 * first, then the business list. After that, activity config is loaded through PriorChannelStore,
 * and session.begin() runs from the onLoaded callback. The public fields are only filled after a
 * successful load callback.
 */
package com.baidu.platformsdk.pay.chooser;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.cashier.PaymentSession;
import com.baidu.platformsdk.pay.channel.ChannelGroup;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.channel.PayChannelFilter;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.marquee.PriorChannelCallback;
import com.baidu.platformsdk.pay.marquee.PriorChannelStore;
import com.baidu.platformsdk.utils.ResourceLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付渠道的业务逻辑部分.
 */
public final class ChannelChooser {

    PaymentSession session;

    // 默认渠道.
    public PayChannelGroup defaultChannel;

    // 上次使用过的渠道.
    public PayChannelGroup priorChannel;

    // 业务渠道列表.
    public List<PayChannelGroup> channels;

    // 客户端展示用渠道列表，包含了业务渠道列表和上次使用渠道.
    public List<PayChannelGroup> visibleChannels;

    public ChannelChooser(PaymentSession session) {
        this.session = session;
    }

    /**
     * 加载渠道配置.
     */
    public void loadChannels() {
        // On failure, neither branch calls session.begin(). A user cancel shows an empty alert
        // message, and any other code shows the localized "get paychannel failed" tip.
        PayChannelFilter.loadFilteredChannels(session.getContext(), new ICallback(){
            public void onCallback(int code, String msg, Object extra) {
                ChannelGroup channelGroup = (ChannelGroup) extra;
                if (code == 0) {
                    onLoadChannelsSuccess(channelGroup);
                    return;
                } else if (ResultCodes.isUserCancel(code)) {
                    session.showAlertMessage("");
                } else {
                    session.showAlertMessage(ResourceLookup.getString(
                            session.getContext(), "bdp_paycenter_tips_paychannel_get_fail"));
                }
            }
        });
    }
    
    private void onLoadChannelsSuccess(ChannelGroup channelGroup) {
        
        this.defaultChannel = channelGroup.baiduBean;
        
        // The prior channel goes through the same two filters as the business list, so it is never
        // shown when it would be filtered out of that list.
        PayChannelGroup newPriorChannel = channelGroup.selected;
        if (newPriorChannel != null) {
            if (!session.isChannelEnabled() && PayChannelFilter.isChannelType(
                    "GameCardPay", newPriorChannel)) {
                newPriorChannel = null;
            }else if (!PayChannelFilter.hasOptionAtLeast(newPriorChannel, 
                    session.channelInfo.totalPriceCent)) {
                newPriorChannel = null;
            }
        }
        priorChannel = newPriorChannel;

        List<PayChannelGroup> newChannels = channelGroup.channels;
        if (newChannels != null){
            // The filtered result goes into a new list, so channelGroup.channels itself is not
            // modified.
            List<PayChannelGroup> filteredChannels = new ArrayList<PayChannelGroup>();
            for (int i = 0; i < newChannels.size(); i++) {
                PayChannelGroup channel = newChannels.get(i);
                if (!session.isChannelEnabled() 
                		&& PayChannelFilter.isChannelType("GameCardPay", channel)) {
                    continue;
                }
                if (!PayChannelFilter.hasOptionAtLeast(channel, session.channelInfo.totalPriceCent)) {
                    continue;
                }
                filteredChannels.add(channel);
            }
            newChannels = filteredChannels;
        }
        channels = newChannels;

        // When channels are disabled for the session, or the prior-channel preference is off, the
        // prior channel is folded into the head of the business list and priorChannel is cleared.
        if (!session.isChannelEnabled() || !isPriorChannelEnabled()) {
            if (priorChannel != null) {
                channels.add(0, priorChannel);
                priorChannel = null;
            }
        }

        // Example: prior A and channels [B, C] give visibleChannels [A, B, C] with priorChannel
        // set. With the preference off, channels becomes [A, B, C], priorChannel is null, and
        // visibleChannels is again [A, B, C].
        visibleChannels = new ArrayList<PayChannelGroup>();
        if (priorChannel != null) {
            visibleChannels.add(priorChannel);
        }

        if ((channels != null) && !channels.isEmpty()) {
            visibleChannels.addAll(channels);
        }

        PriorChannelStore store = new PriorChannelStore();
        ICallback onLoaded = new ICallback() {
            @Override
            public void onCallback(int code, String msg, Object extra) {
                session.begin();
            }
        };
        // onLoaded is handed to PriorChannelCallback together with the store and the visible list,
        // so the session starts from that callback chain.
        if (visibleChannels != null && !visibleChannels.isEmpty()) {
            store.channelConfig.loadActivityConfig(session.getContext(),
                    new PriorChannelCallback(store, session, visibleChannels, onLoaded));
            return;
        }
        // With nothing visible, the activity lookup is skipped and onLoaded runs straight away. It
        // ignores the Integer.MIN_VALUE code, so the session still begins.
        CallbackAdapter.wrap(onLoaded).onCallback(Integer.MIN_VALUE, null, null);
    }

    /**
     * Reads "isOpenPriorChannel" from the private "bdp_pref" preferences with a default of false,
     * so the prior channel is folded into the list unless the flag has been stored as true.
     */
    public boolean isPriorChannelEnabled() {
        SharedPreferences preferences = session.getContext().getSharedPreferences(
                "bdp_pref", Context.MODE_PRIVATE);
        return preferences.getBoolean("isOpenPriorChannel", false);
    }
}
