/*
 * Runs the game card payment page. It holds the channel list, one amount list per channel, an
 * exchange-rate record and a threshold, and it builds a GameCardPage with either the landscape or
 * the portrait layout. The page reads card limits and amounts through this controller. Once the
 * card fields pass validation, the page calls confirmPay or notifyConfirm. confirmPay shows a
 * dialog whose confirm button leads to notifyConfirm, which hands the chosen channel, amount and
 * card data to the listener. Each time the page becomes visible, refreshPage checks that payItems
 * and exchangeRate are set; if not, it shows a toast and leaves through host.popAndShow.
 */
package com.baidu.platformsdk.pay.channel.gamecard2;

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

import java.util.ArrayList;
import java.util.List;

public final class GameCardController extends PayCenterController {
    /**
     * Receives the confirmed payment; when it is null, notifyConfirm does nothing.
     */
    PayConfirmListener listener;
    List<PayChannel<?>> payItems;
    List<PayChannel<?>> cachedItems;
    /**
     * Holds one amount list per channel, indexed like payItems; getAmount treats a null entry as a
     * channel with no amounts.
     */
    List<List<Long>> amountLists;
    OrderInfo exchangeRate;
    /**
     * Each card amount is compared against this value, which picks between confirmPay's two
     * dialogs, decides hasEnoughBalance and filters getAvailableAmounts.
     */
    long threshold;
    /**
     * When true, the page routes payment through confirmPay's dialog and shows the surplus info
     * row; otherwise the page calls notifyConfirm directly.
     */
    boolean surplusEnabled = false;

    public GameCardController(PageHost pageHost) {
        super(pageHost);
    }

    /**
     * Returns 0 when the channel has no list or amountIndex is past its end; for example, amounts
     * [1000, 5000] with amountIndex 2 give 0. channelIndex itself must be a valid index into
     * amountLists.
     */
    private long getAmount(int channelIndex, int amountIndex) {
        List<Long> amounts = amountLists.get(channelIndex);
        if (amounts == null || amountIndex >= amounts.size()) {
            return 0L;
        }
        return amounts.get(amountIndex);
    }

    private boolean hasData() {
        return payItems != null && exchangeRate != null;
    }

    final void confirmPay(final int channelIndex, final int amountIndex,
            final String cardNumber, final String cardPassword) {
        long amountAll = getAmount(channelIndex, amountIndex);
        // Confirming closes the dialog and then passes the captured indexes and card data on;
        // cancelling only closes it.
        View.OnClickListener doListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                notifyConfirm(channelIndex, amountIndex, cardNumber, cardPassword);
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        };

        // Below the threshold, the card dialog gets the full amount as its info text; otherwise
        // the pay dialog gets the remainder, so amountAll 5000 with threshold 3000 gives 2000.
        // Both dialogs also receive amountAll and threshold, formatted.
        if (amountAll < threshold) {
            String info = MoneyUtils.formatAmount(amountAll);

            showCardDialog(ExtendPayDialog.CardType.PHONE_CARD, MoneyUtils.formatAmount(amountAll),
                    MoneyUtils.formatAmount(threshold), info, null, doListener, cancelListener);
        } else {
            String info = MoneyUtils.formatAmount(amountAll - threshold);

            showPayDialog(ExtendPayDialog.CardType.PHONE_CARD, MoneyUtils.formatAmount(amountAll),
                    MoneyUtils.formatAmount(threshold), info, null, doListener, cancelListener);
        }
    }

    /**
     * A missing amount counts as 0, so this passes for it only when threshold is 0 or less.
     */
    public final boolean hasEnoughBalance(int channelIndex, int amountIndex) {
        return getAmount(channelIndex, amountIndex) >= threshold;
    }

    /**
     * The landscape and portrait pages share the content layout and differ only in landscapeLayout
     * and the extra layout id.
     */
    @Override
    public final PageView createChildController(PageHost pageHost) {
        GameCardPage pageView = new GameCardPage(pageHost, this);
        pageView.landscapeLayout = true;
        pageView.extraLayoutId =
                ResourceUtil.getIdentifier(context, "bdp_paycenter_layout_paymode_czcard_land", "layout");
        pageView.contentLayoutId =
                ResourceUtil.getIdentifier(context, "bdp_paycenter_paycontent_card_chongzhi", "layout");
        return pageView;
    }

    @Override
    public final PageView createPortraitController(PageHost pageHost) {
        GameCardPage pageView = new GameCardPage(pageHost, this);
        pageView.landscapeLayout = false;
        pageView.extraLayoutId =
                ResourceUtil.getIdentifier(context, "bdp_paycenter_layout_paymode_czcard", "layout");
        pageView.contentLayoutId =
                ResourceUtil.getIdentifier(context, "bdp_paycenter_paycontent_card_chongzhi", "layout");
        return pageView;
    }

    /**
     * Gives the allowed card number lengths. The page checks the length of the trimmed input
     * against this list and shows the value in the input hint when the list has a single entry.
     * The channel's payInfo must be a CardInfo.
     */
    public final List<Integer> getCardNumberLimits(int index) {
        CardInfo cardInfo = (CardInfo) getPayItem(index).payInfo;
        return cardInfo.indexes;
    }

    final void notifyConfirm(int channelIndex, int amountIndex, String cardNumber,
            String cardPassword) {
        if (listener != null) {
            listener.onConfirm(getPayItem(channelIndex), getAmount(channelIndex, amountIndex),
                    cardNumber, cardPassword);
        }
    }

    /**
     * Gives the allowed password lengths, which the page uses the same way as getCardNumberLimits.
     */
    public final List<Integer> getPasswordLimits(int index) {
        CardInfo cardInfo = (CardInfo) getPayItem(index).payInfo;
        return cardInfo.counts;
    }

    /**
     * This cast is unchecked and takes every entry of payItems to carry CardInfo.
     */
    final PayChannel<CardInfo> getPayItem(int index) {
        return (PayChannel<CardInfo>) payItems.get(index);
    }

    /**
     * Returns a new list that keeps only amounts of at least threshold, in their original order;
     * for example, [1000, 3000, 5000] with threshold 3000 gives [3000, 5000].
     */
    final List<Long> getAvailableAmounts(int index) {
        List<Long> amounts = new ArrayList<Long>();
        List<Long> allAmounts = ((CardInfo) getPayItem(index).payInfo).amounts;
        for (int i = 0; i < allAmounts.size(); i++) {
            if (allAmounts.get(i) >= threshold) {
                amounts.add(allAmounts.get(i));
            }
        }
        return amounts;
    }

    @Override
    public final void onVisibilityChanged(boolean visible, Bundle arguments) {
        super.onVisibilityChanged(visible, arguments);
        // Reloads every time the page is shown, not only the first time.
        if (visible) {
            refreshPage();
        }
    }

    @Override
    public final void refreshPage() {
        // The page reads exchangeRate.payType and the channel list when it fills, so without both
        // values it shows a warning and leaves through popAndShow.
        if (hasData()) {
            finishLoad();
        } else {
            PayViewUtils.showToastRes(host.activity, "bdp_paycenter_tips_paychannel_error");

            host.popAndShow();
        }
    }

}
