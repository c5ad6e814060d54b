/*
 * Controls the game-card pay page: it builds landscape or portrait panels, checks each time the
 * page comes to the top that cards and order info are present, and turns the user's chosen card,
 * face value and card details into a confirm dialog and then a submit callback. Cards are looked
 * up by index in cards and face values by index in amounts, and each card's rate converts a face
 * value into payable money compared against balance. Both panels call back into this controller,
 * so cards and payInfo must be set before the page becomes visible or it closes itself.
 */
package com.baidu.platformsdk.pay.channel.gamecard;

import android.os.Bundle;
import android.view.View;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.controller.PageView;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.OrderInfo;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.paycenter.ExtendPayDialog;
import com.baidu.platformsdk.pay.paycenter.PayCenterController;
import com.baidu.platformsdk.utils.ResourceLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 游戏点卡支付逻辑实现
 */
public final class GameCardChannel extends PayCenterController {

    // 可用点卡列表
    List<PayChannel<?>> cards;
    // 可筛选的点卡列表
    List<PayChannel<?>> filteredCards;
    // 待支付金额，够付的面额才筛选出来
    long balance;
    // 点卡支付监听
    CardPaySubmitListener listener;
    // 点卡面额
    List<List<Long>> amounts;
    // 订单信息
    OrderInfo payInfo;
    boolean ready;

//////////////////////////////////////// 构造方法 ///////////////////////////////////////////////

    public GameCardChannel(PageHost host) {
        super(host);
    }

/////////////////////////////////////// 创建UI相关 //////////////////////////////////////////////

    /** 横屏点卡渠道页面  */
    @Override
    public final PageView createChildController(PageHost holder) {
        // Both orientations use the same content layout and differ only in the mode layout and the
        // landscape flag.
        GameCardPayPanel panel = new GameCardPayPanel(holder, this);
        panel.landscapeLayout = true;
        panel.extraLayoutId = ResourceUtil.getResId(context, "bdp_paycenter_layout_paymode_game_card_land", "layout");
        panel.contentLayoutId = ResourceUtil.getResId(context, "bdp_paycenter_paycontent_card_game", "layout");
        return panel;
    }

    /** 竖屏点卡渠道页面 */
    @Override
    public final PageView createPortraitController(PageHost holder) {
        GameCardPayPanel panel = new GameCardPayPanel(holder, this);
        panel.landscapeLayout = false;
        panel.extraLayoutId = ResourceUtil.getResId(context, "bdp_paycenter_layout_paymode_game_card", "layout");
        panel.contentLayoutId = ResourceUtil.getResId(context, "bdp_paycenter_paycontent_card_game", "layout");
        return panel;
    }

    /** 当前页面展示时 */
    @Override
    public final void onVisibilityChanged(boolean top, Bundle extra) {
        super.onVisibilityChanged(top, extra);
        // The data is checked again every time the page returns to the top, not only on first
        // show.
        if (top) {
            refreshPage();
        }
    }

    /** 数据齐全时完成加载，否则提示错误并关闭页面 */
    @Override
    public final void refreshPage() {
        if (isReady()) {
            finishLoad();
        } else {
            // The toast is shown before the page is popped so the user still sees why the page went away.
            PayViewUtils.showToastRes(host.activity, "bdp_paycenter_tips_paychannel_error");
            host.popAndShow();
        }
    }

    //////////////////////////////////// 基本信息UI相关 ////////////////////////////////

    private boolean isReady() {
        // The page only counts as loaded once the order info and at least one card that covers it
        // are set; refreshPage closes the page otherwise.
        return this.cards != null && !this.cards.isEmpty() && this.payInfo != null;
    }

    public final String getTitle(int whichCard) {
        // getItem casts and indexes cards without checks, so whichCard must be a valid index.
        return this.getItem(whichCard).name;
    }

    private double getRate(int whichCard) {
        // 兑换比例
        GameCardOrder data = this.getItem(whichCard).payInfo;
        return data.rate;
    }

    public final List<Integer> getCardValues(int whichCard) {
        // Returns the card-number lengths from the card's order data, despite the method name.
        return getItem(whichCard).payInfo.cardNumberLengths;
    }

    public final List<Integer> getCardIds(int whichCard) {
        // Returns the card-password lengths from the card's order data, despite the method name.
        return getItem(whichCard).payInfo.cardPwdLengths;
    }

    private String getExchangeTips(int whichCard) {
        double rate = this.getRate(whichCard);
        // For rate 0.9 the discount is (1 - 0.9) * 100 = 10 and the percent is 90, so the tip
        // shows 10% and 90%; intValue drops any fraction.
        int discount = MoneyUtils.multiplyMoney(MoneyUtils.subtractMoney(1.0, rate).doubleValue(), 100.0).intValue();
        int percent = MoneyUtils.multiplyMoney(rate, 100.0).intValue();
        return String.format(ResourceLookup.getString(this.getContext(), "bdp_paycenter_tip_pay_dialog_exchange_tips"), discount + "%", percent + "%");
    }

    /////////////////////////// 过滤掉点卡面值不够钱付的情况 //////////////////////////////////

    /** 面值和兑换比率 */
    final List<Long> filterAffordable(PayChannel<?> cardChannel) {
        List<Long> availAmounts = new ArrayList<Long>();
        GameCardOrder data = (GameCardOrder) cardChannel.payInfo;
        List<Long> list = data.amounts;
        for (int i = 0; i < list.size(); i++) {
            // A face value is kept when value times rate reaches balance, e.g. 50 at rate 0.9
            // gives 45 and is kept only if balance is 45 or less; kept values stay in their
            // original order.
            double amount = list.get(i).longValue() * data.rate;
            if (amount >= balance) {
                availAmounts.add(list.get(i));
            }
        }
        return availAmounts;
    }

    ////////////////////////////////////////提交支付 //////////////////////

    private long getAmount(int whichCard, final int whichAmount) {
        long value = 0;
        List<Long> list = this.amounts.get(whichCard);
        // A null list or an index past its end gives 0 instead of throwing; whichCard itself must
        // still be within amounts.
        if ((list != null) && whichAmount < list.size()) {
            value = list.get(whichAmount);
        }
        return value;
    }

    final void notifyListener(int whichCard, int whichAmount, String cardId, String cardPwd) {
        // Without a listener the submission is silently dropped.
        if (this.listener != null) {
            this.listener.onCardSubmit(this.getItem(whichCard), this.getAmount(whichCard, whichAmount), cardId, cardPwd);
        }
    }

    final void showPayOption(final int whichCard, final int whichAmount, final String cardNumber, final String cardPwd) {
        final long amount = this.getAmount(whichCard, whichAmount);
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the dialog before reporting the card; cancel only closes it.
                GameCardChannel.this.dismissDialog();
                GameCardChannel.this.notifyListener(whichCard, whichAmount, cardNumber, cardPwd);
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameCardChannel.this.dismissDialog();
            }
        };
        // The cast truncates toward zero. For example, amount 100 at rate 0.9 gives 90. With
        // balance 80, the pay dialog shows 10 left over after paying.
        long amountPay = (long) (this.getRate(whichCard) * amount);
        // If the card covers the balance, the pay dialog shows the leftover; otherwise the card
        // dialog shows the converted value the card adds.
        if (amountPay >= this.balance) {
            String accountBalance = MoneyUtils.formatAmount(amountPay - this.balance);
            this.showPayDialog(ExtendPayDialog.CardType.GAME_CARD, MoneyUtils.formatAmount(amount), MoneyUtils.formatAmount(this.balance), accountBalance,
                    this.getExchangeTips(whichCard), confirmListener, cancelListener);
        } else {
            String accountBalance = MoneyUtils.formatAmount((long) (amount * this.getRate(whichCard)));
            this.showCardDialog(ExtendPayDialog.CardType.GAME_CARD, MoneyUtils.formatAmount(amount), MoneyUtils.formatAmount(this.balance), accountBalance,
                    this.getExchangeTips(whichCard), confirmListener, cancelListener);
        }
    }

    public final boolean canAfford(int whichCard, final int whichAmount) {
        long amountPay = 0;
        // Uses the same truncated product as showPayOption, so both agree; a face value missing at
        // the index gives 0, which passes only when balance is 0 or less.
        amountPay = (long) (this.getRate(whichCard) * getAmount(whichCard, whichAmount));
        return amountPay >= balance;
    }

    final PayChannel<GameCardOrder> getItem(int whichCard) {
        @SuppressWarnings("unchecked")
        PayChannel<GameCardOrder> item = (PayChannel<GameCardOrder>) this.cards.get(whichCard);
        return item;
    }
}
