/*
 * Card payment page for a GameCardChannel model. fillContent and bindContent look up the views.
 * onBeforeInflate picks a default amount index for the selected card. onAfterInflate wires the pay
 * button, highlights the selected card type and builds the amount buttons. It also sets the hint
 * text, the input hints and the title and content text. selectedChannelIndex and
 * selectedAmountIndex are shared by these steps and the click handlers. On pay, both input lengths
 * are checked against the card's allowed lengths before the model receives the selection.
 */
package com.baidu.platformsdk.pay.channel.gamecard;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.paycenter.PayCenterContentPage;
import com.baidu.platformsdk.pay.paycenter.ScreenSizeListenerProxy;
import com.baidu.platformsdk.pay.widget.LineFeedLayout;
import com.baidu.platformsdk.pay.widget.ScreenSizeObRelativeLayout;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.InputUtil;
import com.baidu.platformsdk.utils.ResourceLookup;

import java.util.List;

/**
 * 渠道卡的支付界面，只负责UI的变化
 */
public final class GameCardPayPanel extends PayCenterContentPage {
    /**
     * The same model the pay flow built and filled; this page reads its cards, amounts, ready flag
     * and order, and hands the selection back to it.
     */
    private GameCardChannel payData;

    public GameCardPayPanel( PageHost context, GameCardChannel gameCardChannel) {
        super(context, gameCardChannel);
        this.payData = gameCardChannel;
    }


    @Override
    public int getPortraitLayoutId() {
        // The portrait layout depends on the card count: 9 or more cards use the game-card body,
        // and fewer use the small-card body.
        return ResourceUtil.getIdentifier(activity, payData.cards.size() >= 9 ? "bdp_paycenter_pay_body_game_card"
                : "bdp_paycenter_pay_body_game_card_smallcard", "layout");
    }

    @Override
    public int getLandscapeLayoutId() {
        return ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_body_game_card_landscape", "layout");
    }

    private ScrollView listScroll;
    private LinearLayout itemsLayout;
    private TextView currentItemName;
    private LineFeedLayout amountPanel;
    private TextView titleText; // 标题
    private TextView contentText; // 内容
    private LinearLayout surplusLayout;
    private TextView surplusText; // 余量提示
    private TextView sweetInfoText; // 温馨提示
    private EditText cardNumberInput;
    private EditText cardPwdInput;
    private ViewGroup amountContainer;
    private Button payButton;
    /**
     * Index into payData.cards. Nothing in this class assigns it, so the first card is the one
     * shown and validated.
     */
    private int selectedChannelIndex = 0;
    /**
     * Index into the selected card's amounts, where -1 means none. It is set by onBeforeInflate
     * and replaced by onAmountSelected with the clicked button's id.
     */
    private int selectedAmountIndex = 0;
    /**
     * Formatted labels for the selected card's amounts, in the same order as payData.amounts for
     * that card.
     */
    private String[] amountOptions;

    @Override
    public void fillContent(ViewGroup paybody) {
        amountPanel = (LineFeedLayout) paybody.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_line_feed_panel", "id"));
        titleText = (TextView) paybody.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_tip_select_title", "id"));
        contentText = (TextView) paybody.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_tip_select_content", "id"));
        surplusLayout = (LinearLayout) paybody.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_tip_pay_surplus_info",
                "id"));
        surplusText = (TextView) paybody.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_tip_pay_surplus_info", "id"));
        sweetInfoText = (TextView) paybody.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_tip_sweet_info", "id"));
        cardNumberInput = (EditText) paybody.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_et_card_number", "id"));
        cardPwdInput = (EditText) paybody.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_et_card_password", "id"));
        payButton = (Button) paybody.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_btn_game_card_pay", "id"));
    }

    @Override
    public void bindContent(ViewGroup paybody) {
        // the card-type row whose entries onAfterInflate highlights
        amountContainer = (ViewGroup) paybody.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_curr_items", "id"));
        // Portrait only. When the layout reports a small size, the scrolling card list is hidden
        // and the single item row showing the current card's title appears. When the size grows
        // back, the two swap again.
        if (!landscapeLayout) {
            listScroll = (ScrollView) paybody.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_list_parent_sc", "id"));
            itemsLayout = (LinearLayout) paybody.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_layout_curr_items", "id"));
            currentItemName = (TextView) paybody.findViewById(ResourceUtil.getIdentifier(activity, "bdp_paycenter_tv_curr_item_name", "id"));
            screenLayout.setOnInputSoftModeListener(new ScreenSizeListenerProxy(this, new ScreenSizeObRelativeLayout.SizeChangeListener() {
                @Override
                public void onSizeChanged(boolean smallSize) {
                    currentItemName.setText(payData.getTitle(selectedChannelIndex));
                    listScroll.setVisibility(smallSize ? View.GONE : View.VISIBLE);
                    itemsLayout.setVisibility(smallSize ? View.VISIBLE : View.GONE);
                }
            }));
        }
    }

    private void onAmountSelected(View view) {
        // Each amount button's view id is its list index, set in onAfterInflate, so the id doubles
        // as the amount index.
        selectedAmountIndex = view.getId();
        amountPanel.setViewClickBg(view);
        // Chooses the in-account or not-in-account text from canAfford for the selected card and
        // amount, then styles it through setForegroundSpan.
        String surplusMsg = ResourceLookup.getString(activity, payData.canAfford(selectedChannelIndex, view.getId()) ? "bdp_paycenter_tip_pay_info_inaccount" : "bdp_paycenter_tip_unpay_info_inaccount");
        PayViewUtils.setForegroundSpan(surplusText, surplusMsg,
                ResourceLookup.getColor(activity, "bdp_color_666666"), surplusMsg.length() - 1);
    }

    @Override
    public void onBeforeInflate() {
        GameCardChannel data = payData;
        int selectedCard = selectedChannelIndex;

        // 设置默认的选中金额
        List<Long> amounts = data.amounts.get(selectedCard);
        // A null amount list gives an empty array, so the copy loop does nothing and the index
        // ends up -1.
        long[] amountValue = amounts == null ? new long[0] : new long[amounts.size()];
        for (int i = 0; amountValue.length != 0 && i < amounts.size(); i++) {
            amountValue[i] = amounts.get(i);
        }
        // When not ready, the default is the amount nearest 5000, and the larger one wins a tie.
        // If every amount is below 5000 the last index stays, and with no amounts it is -1. For
        // [3000, 6000, 10000], 6000 is 1000 above and 3000 is 2000 below, so index 1 is picked.
        // For [4500, 6000], 500 below beats 1000 above, so index 0 is picked.
        if (!data.ready) {
            selectedAmountIndex = amountValue.length - 1;
            for (int i = 0; i < amountValue.length; i++) {
                if (amountValue[i] == 5000) {
                    selectedAmountIndex = i;
                    break;
                } else if (amountValue[i] > 5000) {
                    long ls = amountValue[i] - 5000;
                    if (i == 0 || ls <= 5000 - amountValue[i - 1]) {
                        selectedAmountIndex = i;
                        break;
                    } else {
                        selectedAmountIndex = i - 1;
                        break;
                    }
                }
            }
        } else {
            // When ready, the first amount is preselected, or -1 if there are none.
            selectedAmountIndex = amountValue.length == 0 ? -1 : 0;
        }
    }

    @Override
    public void onAfterInflate() {
        // 根据卡的不同类型和购买的不同状态显示余量提示
        if (!payData.ready) {
            surplusLayout.setVisibility(View.GONE);
        } else {
            surplusLayout.setVisibility(View.VISIBLE);
        }
        // 提交按钮
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                throttleClick(v);
                String cardNum = cardNumberInput.getText().toString().trim();
                String cardPwd = cardPwdInput.getText().toString().trim();
                // The number is checked before the password, so only the first failing field shows
                // its toast.
                if (validateCardNumber(GameCardPayPanel.this, cardNum) && validateCardPwd(GameCardPayPanel.this, cardPwd)) {
                    GameCardChannel data = payData;
                    int selectedCard = selectedChannelIndex;
                    int selectedGrade = selectedAmountIndex;

                    // ready sends the selection through showPayOption; otherwise it goes straight
                    // to notifyListener, which reaches the pay flow's listener.
                    if (data.ready) {
                        data.showPayOption(selectedCard, selectedGrade, cardNum, cardPwd);
                    } else {
                        data.notifyListener(selectedCard, selectedGrade, cardNum, cardPwd);
                    }
                }
            }
        });

        // 高亮当前选中的卡类型
        for (int index = 0; index < amountContainer.getChildCount(); index++) {
            TextView child = (TextView) amountContainer.getChildAt(index);

            // The padding is saved and put back because setting a background can replace a view's
            // padding with the padding of the drawable.
            int pLeft = child.getPaddingLeft();
            int pRight = child.getPaddingRight();
            int pTop = child.getPaddingTop();
            int pBotton = child.getPaddingBottom();

            if (child.getId() == selectedChannelIndex) {
                child.setTextColor(Color.WHITE);
                child.setBackgroundResource(ResourceUtil.getIdentifier(activity, "bdp_paycenter_selector_info", "drawable"));
            } else {
                child.setTextColor(Color.BLACK);
                child.setBackgroundColor(Color.TRANSPARENT);
            }

            child.setGravity(Gravity.CENTER);
            child.setPadding(pLeft, pTop, pRight, pBotton);
        }

        // 数据填充、设置号渠道、金额、标题、默认输入、提示输入等
        GameCardChannel data = payData;
        int selectedCard = selectedChannelIndex;

        // 金额选项
        List<Long> amounts = data.amounts.get(selectedCard);
        this.amountOptions = MoneyUtils.formatAmounts(amounts);
        amountPanel.removeAllViews();
        for (int index = 0; index < amountOptions.length; index++) {
            TextView child = (TextView) inflater.inflate(ResourceUtil.getIdentifier(activity,
                    "bdp_paycenter_item_game_amount", "layout"), null);
            // This id is the amount index that onAmountSelected reads back.
            child.setId(index);
            child.setText(String.format(
                    ResourceLookup.getString(activity, "bdp_paycenter_pay_money_unit"),
                    amountOptions[index]));
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAmountSelected(v);
                }
            });

            // 将要加载的View放入到LineFeedLayout中
            amountPanel.addView(child);
            // Only the preselected button goes through onAmountSelected, which sets its background
            // and the surplus hint. With -1, no button does.
            if (index == selectedAmountIndex) {
                onAmountSelected(child);
            }
        }

        // 温馨提示
        String sweet = data.getItem(selectedCard).hintText;
        String prefix = ResourceLookup.getString(activity,
                "bdp_paycenter_tip_card_info_title");
        String sweetInfo = prefix + sweet;
        // Only the prefix, from index 0 to the prefix length, gets the highlight colour.
        PayViewUtils.setForegroundSpanRange(sweetInfoText, sweetInfo,
                ResourceLookup.getColor(activity, "bdp_color_ff3300"), 0, prefix.length());

        // 卡号密码默认内容的显示
        cardNumberInput.setText("");
        // These are the same length lists that validateCardNumber and validateCardPwd check input
        // against.
        List<Integer> numberLengths = data.getCardValues(selectedChannelIndex);
        StringBuffer numberHint = new StringBuffer(ResourceLookup.getString(activity,
                "bdp_paycenter_pay_card_number_limit"));
        // A length appears in the hint only when exactly one length is allowed. With two or more,
        // such as 15 or 17, the hint shows no number.
        if (isSingleLength(numberLengths)) {
            numberHint.append("(" + String.format(ResourceLookup.getString(activity,
                    "bdp_paycenter_tip_card_number"), numberLengths.get(0)) + ")");
        }
        cardNumberInput.setHint(numberHint);
        cardNumberInput.setHintTextColor(ResourceLookup.getColor(activity, "bdp_color_text_hint"));

        cardPwdInput.setText("");
        List<Integer> pwdLengths = data.getCardIds(selectedChannelIndex);
        StringBuffer pwdHint = new StringBuffer(ResourceLookup.getString(activity,
                "bdp_paycenter_pay_card_pwd_limit"));
        if (isSingleLength(pwdLengths)) {
            pwdHint.append("(" + String.format(ResourceLookup.getString(activity,
                    "bdp_paycenter_tip_card_pass"), pwdLengths.get(0)) + ")");
        }
        cardPwdInput.setHint(pwdHint);
        cardPwdInput.setHintTextColor(ResourceLookup.getColor(activity, "bdp_color_text_hint"));

        // 显示充值金额和余量的钱
        titleText.setText(data.ready ? ResourceLookup.getString(data.getContext(),
                "bdp_paycenter_current_consume_pay") : String.format(
                ResourceLookup.getString(data.getContext(), "bdp_paycenter_pay_select_card_amount_tips"),
                data.getTitle(selectedCard)));
        contentText.setText(data.ready ? String.format(ResourceLookup.getString(data.getContext(),
                "bdp_paycenter_pay_money_unit"), MoneyUtils.formatAmount(data.balance))
                : String.format(ResourceLookup.getString(data.getContext(), "bdp_paycenter_exchange_ratio"), data.payInfo.payType, data.payInfo.productName));

        // 竖屏时处理输入框
        if (DisplayUtils.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
            InputUtil.prepare(cardNumberInput, activity);
            InputUtil.prepare(cardPwdInput, activity);
        }
    }

    /**
     * Rejects an empty number, or one whose length is not in the card's list, and shows a toast.
     * Only the length is checked, not the characters.
     */
    private static boolean validateCardNumber(GameCardPayPanel panel, String cardNum) {
        // 验证卡号
        GameCardChannel data = panel.payData;
        int selectedCard = panel.selectedChannelIndex;
        List<Integer> values = data.getCardValues(selectedCard);
        if (TextUtils.isEmpty(cardNum) || !ResultCodes.isCodeInList(cardNum.length(), values)) {
            // 卡号长度不符合，提示卡号错误
            Toast.makeText(panel.activity, ResourceUtil.getIdentifier(panel.activity,
                    "bdp_paycenter_pay_card_number_error", "string"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The same length-only check as for the number, against the card's password lengths.
     */
    private static boolean validateCardPwd(GameCardPayPanel panel, String cardPwd) {
        // 验证密码内容
        GameCardChannel data = panel.payData;
        int selectedCard = panel.selectedChannelIndex;
        List<Integer> ids = data.getCardIds(selectedCard);
        if (TextUtils.isEmpty(cardPwd) || !ResultCodes.isCodeInList(cardPwd.length(), ids)) {
            // 密码长度不符合，提示密码错误
            Toast.makeText(panel.activity, ResourceUtil.getIdentifier(panel.activity,
                    "bdp_paycenter_pay_card_pwd_error", "string"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * A null list, or a list with any count other than one, is not single.
     */
    private static boolean isSingleLength(List<Integer> lengths) {
        return lengths != null && lengths.size() == 1;
    }
}
