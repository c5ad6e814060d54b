/*
 * Maps pay-channel ids to the names of their drawable icons, and maps a channel group's actionType
 * to a corner-mark drawable resolved at runtime. The name table is filled once in the static
 * initializer, and the methods shown here only read it.
 */
package com.baidu.platformsdk.pay.chooser;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道图标.
 */
public final class ChannelIcons {

    /**
     * Keys are channel ids, such as those in PayChannelGroup.id, and values are drawable names,
     * not resource ids. Those names are turned into ids later through ResourceUtil.
     */
    private static Map<String, String> iconNames = new HashMap<String, String>();

    static {
        iconNames.put("AliPay", "bdp_paycenter_img_zhifubao");
        iconNames.put("RechargeCardPay", "bdp_paycenter_img_chongzhika");
        iconNames.put("QuickPay", "bdp_paycenter_img_credit");
        iconNames.put("Mo9Pay", "bdp_paycenter_img_mo9");
        iconNames.put("TencentPay", "bdp_paycenter_img_caifutong");
        iconNames.put("GameCardPay", "bdp_paycenter_img_youxika");
        iconNames.put("KubiPay", "bdp_paycenter_img_kubi");
        iconNames.put("Bean91Pay", "bdp_paycenter_img_91bi");
        iconNames.put("FreeBaiduBean", "bdp_paycenter_img_freebaidubean");
        iconNames.put("QQWalletPay", "bdp_paycenter_img_qwallet");
        iconNames.put("WeixinWallet", "bdp_paycenter_img_weixin");
        iconNames.put("YiBaoCashCardPay", "bdp_paycenter_img_cashcard");
    }

    /**
     * 获取标记图片ID.
     *
     * @param context context
     * @param channel channel
     * @return 相应的标记图片ID
     */
    public static int getMarkResId(Context context, PayChannelGroup channel) {
        String name;

        // actionType 4 falls through to 99, so both show the "minus" mark.
        switch (channel.actionType) {
            case 1:
                name = "bdp_bg_pay_icon_mark_discount";
                break;
            case 2:
                name = "bdp_bg_pay_icon_mark_rebate";
                break;
            case 3:
                name = "bdp_bg_pay_icon_mark_recommend";
                break;
            case 4: // No break.
            case 99:
                name = "bdp_bg_pay_icon_mark_minus";
                break;
            default:
                // Any other actionType, including 0, returns 0. ChannelListView treats 0 as no
                // mark and hides the mark view.
                return 0;
        }        
        // The mark drawable is looked up by name at runtime rather than through a compiled R
        // constant.
        return ResourceUtil.getResourceId(context, name, "drawable");
    }

    /**
     * 获取渠道图标名.
     *
     * @param iconId icon ID
     * @return 相应的图标名
     */
    public static String getIconName(String iconId) {
        // An id that is not in the table returns null, as HashMap.get does for absent keys.
        return iconNames.get(iconId);
    }

}
