/*
 * Takes the groups from PayChannelLoader and shapes them into a ChannelGroup for display. It first
 * drops groups that do not apply to the logged-in account type or to a device without a carrier
 * code. It then moves the last-used group and the BaiduBeanPay group into their own fields and
 * leaves the rest in list order. Every group check goes through isChannelType, which compares IDs
 * without regard to case.
 */
package com.baidu.platformsdk.pay.channel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.CallbackAdapter;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.utils.DisplayUtils;

import java.util.List;

public final class PayChannelFilter {
    
    /**
     * Only Mo9Pay groups are limited: the result is true when any sub-channel's maxAmount is at
     * least amount, and false otherwise. Every other group returns true. Example: maxAmounts 100
     * and 500 give true for 300 and false for 600.
     */
    public static boolean hasOptionAtLeast(PayChannelGroup channel, long amount) {
        List channels = channel.channels;
        if (isChannelType("Mo9Pay", channel)) {
            for (int i = 0; i < channels.size(); i += 1) {
                PayChannel<?> paychannel = (PayChannel<?>) channels.get(i);
                if (paychannel.maxAmount >= amount) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    /**
     * A null or empty group ID never matches.
     */
    public static boolean isChannelType(String paymentType, PayChannelGroup channel) {
        String id = channel.id;
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return paymentType.equalsIgnoreCase(id);
    }
    
    @SuppressWarnings("unchecked")
    public static void loadFilteredChannels(final Context context, 
            final ICallback<ChannelGroup> callback) {
        // The loader's list is changed in place. The removal loops run backward, so removing index
        // i does not shift elements not yet visited.
        new PayChannelLoader().loadChannels(context, new ICallback<List<PayChannelGroup>>() {
            
            @Override
            public void onCallback(int errorCode, String msg, List<PayChannelGroup> data) {
                List<PayChannelGroup> channels = data;
                if (channels != null) {
                    ChannelGroup group = new ChannelGroup();
                    
                    UserSession session = LoginManager.InstanceHolder.instance.getLoginUser();
                    // KubiPay is removed for account type 2 and Bean91Pay for type 1; with no
                    // logged-in user, both stay.
                    if (session != null && session.accountInfo.type == 2) {
                        for (int i = channels.size() - 1; i >= 0; i -= 1) {
                            PayChannelGroup channel2 = channels.get(i);
                            if (isChannelType("KubiPay", channel2)) {
                                channels.remove(i);
                            }
                        }
                    }
                    
                    session = LoginManager.InstanceHolder.instance.getLoginUser();
                    if (session != null && session.accountInfo.type == 1) {
                        for (int i = channels.size() - 1; i >= 0; i -= 1) {
                            PayChannelGroup channel2 = channels.get(i);
                            if (isChannelType("Bean91Pay", channel2)) {
                                channels.remove(i);
                            }
                        }
                    }
                    
                    // An empty carrier code removes the QuickPay and YiBaoCashCardPay groups.
                    String carrierCode = DisplayUtils.getCarrierCode(context);
                    if (TextUtils.isEmpty(carrierCode)) {
                        for (int i = channels.size() - 1; i >= 0; i -= 1) {
                            PayChannelGroup channel2 = channels.get(i);
                            if (isChannelType("QuickPay", channel2) || 
                                    isChannelType("YiBaoCashCardPay", channel2)) {
                                channels.remove(i);
                            }
                        }
                    }
                    
                    // preference
                    PayChannelGroup preference = null;
                    for (int i = 0; i < channels.size(); i += 1) {
                        PayChannelGroup channel2 = channels.get(i);
                        // "lpcg" in "bdp_pref" holds a group ID, and the first group matching it
                        // becomes selected and leaves the list. If that group is BaiduBeanPay,
                        // baiduBean below stays null.
                        String lpcg = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).getString("lpcg", "");
                        if (!TextUtils.isEmpty(lpcg) && lpcg.equalsIgnoreCase(channel2.id)) {
                            preference = channels.get(i);
                            channels.remove(i);
                            break;
                        }
                    }
                    group.selected = preference;
                    
                    // baidu bean
                    PayChannelGroup baiduBean = null;
                    for (int i = 0; i < channels.size(); i += 1) {
                        PayChannelGroup channel2 = channels.get(i);
                        if (isChannelType("BaiduBeanPay", channel2)) {
                            baiduBean = channels.get(i);
                            channels.remove(i);
                            break;
                        }
                    }
                    group.baiduBean = baiduBean;
                    
                    group.channels = channels;
                    CallbackAdapter.wrap(callback).onCallback(0, null, group);
                } else {
                    // Integer.MIN_VALUE with null data signals that no channel list was loaded.
                    CallbackAdapter.wrap(callback).onCallback(Integer.MIN_VALUE, null, null);
                }
            }
            
        });
    }
    
}
