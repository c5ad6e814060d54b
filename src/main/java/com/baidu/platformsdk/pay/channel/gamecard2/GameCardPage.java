/*
 * Game card payment screen made of a row of card-type entries, a wrapping panel of amount buttons,
 * card number and password fields, a tip area and a pay button, all read from and reported to a
 * GameCardController. onBeforeInflate chooses the amount selected at first, and bindContent and
 * fillContent look up the views by resource name. onAfterInflate relies on those lookups to wire
 * the pay button and fill the panel, hints and texts. The selected channel and amount live in
 * channelIndex and amountIndex, and the page passes them to the controller when the pay button is
 * pressed with valid input.
 */
package com.baidu.platformsdk.pay.channel.gamecard2;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.error.PayViewUtils;
import com.baidu.platformsdk.pay.error.ResultCodes;
import com.baidu.platformsdk.pay.paycenter.PayCenterContentPage;
import com.baidu.platformsdk.pay.widget.LineFeedLayout;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.InputUtil;
import com.baidu.platformsdk.utils.ResourceLookup;

import java.util.List;

public final class GameCardPage extends PayCenterContentPage {
    private GameCardController controller;
    private ViewGroup amountGroup;
    private EditText cardNumberInput;
    private EditText cardPasswordInput;
    private LineFeedLayout lineFeedPanel;
    private Button payButton;
    private LinearLayout surplusInfoLayout;
    private TextView surplusInfoView;
    private TextView selectTitleView;
    private TextView selectContentView;
    private TextView sweetInfoView;
    /**
     * Holds the formatted amounts of the current channel, one label per amount button.
     */
    private String[] amountLabels;
    /**
     * This field is not reassigned in this class, so the first channel drives every lookup; it is
     * also matched against the ids of the card-type entries.
     */
    private int channelIndex = 0;
    /**
     * Indexes into the current channel's amount list. Each amount button's view id equals its
     * index, which is how selectAmount sets this field. It is -1 when the list is empty.
     */
    private int amountIndex = 0;

    public GameCardPage(PageHost pageHost, GameCardController controller) {
        super(pageHost, controller);
        this.controller = controller;
    }

    /**
     * Only a list with exactly one allowed length is shown in the input hints; a null, empty or
     * longer list leaves the hint without a suffix.
     */
    private static boolean hasSingleOption(List<Integer> items) {
        return items != null && items.size() == 1;
    }

    /**
     * Reads the index back from the view id set in onAfterInflate, highlights that button and
     * rewrites the surplus info. The two branches differ only in the string resource, chosen by
     * whether the amount reaches the controller's threshold.
     */
    private void selectAmount(View view) {
        amountIndex = view.getId();
        lineFeedPanel.setViewClickBg(view);
        String str;
        if (controller.hasEnoughBalance(channelIndex, view.getId())){
            str = ResourceLookup.getString(activity, "bdp_paycenter_tip_pay_info_inaccount");
            PayViewUtils.setForegroundSpan(surplusInfoView, str, 
                    ResourceLookup.getColor(activity, "bdp_color_666666"), str.length() - 1);
        } else {
            str = ResourceLookup.getString(activity, "bdp_paycenter_tip_unpay_info_inaccount");
            PayViewUtils.setForegroundSpan(surplusInfoView, str,
                    ResourceLookup.getColor(activity, "bdp_color_666666"), str.length() - 1);
        }
    }

    @Override
    public final void bindContent(ViewGroup container) {
        // the card-type row whose entries are highlighted after inflating
        amountGroup = (ViewGroup) container.findViewById(ResourceUtil.getIdentifier(activity,
                "bdp_paycenter_layout_curr_items", "id"));
    }

    /**
     * Resolves every widget that onAfterInflate writes to, looking up each id by name through
     * ResourceUtil.
     */
    @Override
    public final void fillContent(ViewGroup container) {
        lineFeedPanel = (LineFeedLayout) container.findViewById(ResourceUtil.getIdentifier(activity,
                "bdp_paycenter_layout_line_feed_panel", "id"));
        selectTitleView = (TextView) container.findViewById(ResourceUtil.getIdentifier(activity,
                "bdp_paycenter_tv_tip_select_title", "id"));
        selectContentView = (TextView) container.findViewById(ResourceUtil.getIdentifier(activity,
                "bdp_paycenter_tv_tip_select_content", "id"));
        surplusInfoLayout = (LinearLayout) container.findViewById(ResourceUtil.getIdentifier(activity,
                "bdp_paycenter_layout_tip_pay_surplus_info", "id"));
        surplusInfoView = (TextView) container.findViewById(ResourceUtil.getIdentifier(activity,
                "bdp_paycenter_tv_tip_pay_surplus_info", "id"));
        sweetInfoView = (TextView) container.findViewById(ResourceUtil.getIdentifier(activity,
                "bdp_paycenter_tv_tip_sweet_info", "id"));
        cardNumberInput = (EditText) container.findViewById(ResourceUtil.getIdentifier(activity,
                "bdp_paycenter_et_card_number", "id"));
        cardPasswordInput = (EditText) container.findViewById(ResourceUtil.getIdentifier(activity,
                "bdp_paycenter_et_card_password", "id"));
        payButton = (Button) container.findViewById(ResourceUtil.getIdentifier(activity,
                "bdp_paycenter_btn_game_card_pay", "id"));
    }

    @Override
    public final int getLandscapeLayoutId() {
        return ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_body_game_card_landscape", "layout");
    }

    @Override
    public final int getPortraitLayoutId() {
        return ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_body_game_card", "layout");
    }

    @Override
    public final void onAfterInflate() {
        // The surplus row is shown only when the controller pays through the surplus dialog.
        if (!controller.surplusEnabled) {
            surplusInfoLayout.setVisibility(View.GONE);
        } else {
            surplusInfoLayout.setVisibility(View.VISIBLE);
        }

        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation runs in sequence: the password is checked only after the card number
                // passes, so each click shows at most one error toast.
                host.hideKeyboard();
                boolean isNumberValided = false;
                boolean isPasswordValided = false;

                // Both inputs are trimmed, so their lengths are measured without surrounding
                // spaces.
                final String cardNumber = cardNumberInput.getText().toString().trim();
                final String cardPwd = cardPasswordInput.getText().toString().trim();
                final GameCardController payController = controller;
                final int currentChannel = channelIndex;

                List<Integer> list = payController.getCardNumberLimits(currentChannel);
                // Rejects an empty number, or one whose length is not among the channel's allowed
                // card number lengths.
                if (TextUtils.isEmpty(cardNumber)
                        || !ResultCodes.isCodeInList(cardNumber.length(), list)) {
                    Toast.makeText(
                            activity,
                            ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_card_number_error",
                                    "string"), Toast.LENGTH_SHORT).show();
                } else {
                    isNumberValided = true;
                }

                if (isNumberValided) {
                    List<Integer> list2 = payController.getPasswordLimits(currentChannel);
                    if (TextUtils.isEmpty(cardPwd) || !ResultCodes.isCodeInList(cardPwd.length(), list2)) {
                        Toast.makeText(
                                activity,
                                ResourceUtil.getIdentifier(activity, "bdp_paycenter_pay_card_pwd_error",
                                        "string"), Toast.LENGTH_SHORT).show();
                    } else {
                        isPasswordValided = true;
                    }

                    if (isPasswordValided) {
                        int payChannel = channelIndex;
                        int payAmount = amountIndex;

                        // With surplus enabled, the controller first shows its confirmation
                        // dialog; otherwise the listener is notified at once.
                        if (controller.surplusEnabled) {
                            payController.confirmPay(payChannel, payAmount, cardNumber, cardPwd);
                        } else {
                            payController.notifyConfirm(payChannel, payAmount, cardNumber, cardPwd);
                        }
                    }
                }

            }

        });

        // Highlights the card-type entry whose id equals channelIndex; every child of amountGroup
        // must be a TextView.
        for (int index = 0; index < amountGroup.getChildCount(); index++) {
            TextView textView = (TextView) amountGroup.getChildAt(index);
            // The padding is saved before the background changes and reapplied afterwards, because
            // setting a background on an Android view can replace its padding with the drawable's.
            int paddingBottom = textView.getPaddingBottom();
            int paddingTop = textView.getPaddingTop();
            int paddingRight = textView.getPaddingRight();
            int paddingLeft = textView.getPaddingLeft();

            if (textView.getId() == channelIndex) {
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(ResourceUtil.getIdentifier(activity,
                        "bdp_paycenter_selector_info", "drawable"));
            } else {
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.TRANSPARENT);
            }

            textView.setGravity(Gravity.CENTER);
            textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        // The labels come from the same amount list that onBeforeInflate scanned, so amountIndex
        // points into them.
        amountLabels = MoneyUtils.formatAmounts(controller.amountLists.get(channelIndex));

        // Clearing the panel first keeps a repeated fill from duplicating the buttons.
        lineFeedPanel.removeAllViews();
        for (int index = 0; index < amountLabels.length; index++) {
            TextView textView =
                    (TextView) inflater.inflate(ResourceUtil.getIdentifier(activity,
                            "bdp_paycenter_item_game_amount", "layout"), null);
            // The id also serves as the amount index that selectAmount reads.
            textView.setId(index);
            textView.setText(String.format(ResourceLookup.getString(activity, "bdp_paycenter_pay_money_unit"),
                            amountLabels[index]));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(v);
                }
            });
            lineFeedPanel.addView(textView);

            // Selects the preselected amount as its button is added; when amountIndex is -1, no
            // button is selected.
            if (index == amountIndex) {
                selectAmount(textView);
            }
        }

        String tip_prefix = ResourceLookup.getString(activity, "bdp_paycenter_tip_card_info_title");
        String fullText = tip_prefix + controller.getPayItem(channelIndex).hintText;
        // Only the prefix, from character 0 to its length, gets the highlight colour; the channel
        // hint text after it keeps the default colour.
        PayViewUtils.setForegroundSpanRange(sweetInfoView, fullText,
                ResourceLookup.getColor(activity, "bdp_color_ff3300"), 0, tip_prefix.length());

        // The fields are cleared on each fill, so card data from an earlier visit is not kept.
        cardNumberInput.setText("");
        List<Integer> cardNumbers = controller.getCardNumberLimits(channelIndex);
        StringBuffer sb = new StringBuffer(
                ResourceLookup.getString(activity, "bdp_paycenter_pay_card_number_limit"));
        // For example, limits [16] add the single length 16, formatted into the tip string and
        // placed in parentheses after the base hint; limits [16, 19] add nothing.
        if (hasSingleOption(cardNumbers)) {
            sb.append("(" +
                            String.format(
                                    ResourceLookup.getString(activity, "bdp_paycenter_tip_card_number"),
                                    cardNumbers.get(0)) + ")");
        }
        cardNumberInput.setHint(sb);
        cardNumberInput.setHintTextColor(ResourceLookup.getColor(activity, "bdp_color_text_hint"));

        cardPasswordInput.setText("");
        List<Integer> cardPasswords = controller.getPasswordLimits(channelIndex);
        sb = new StringBuffer(
                ResourceLookup.getString(activity, "bdp_paycenter_pay_card_pwd_limit"));
        if (hasSingleOption(cardPasswords)) {
            sb.append("(" +
                            String.format(
                                    ResourceLookup.getString(activity, "bdp_paycenter_tip_card_pass"),
                                    cardPasswords.get(0)) + ")");
        }
        cardPasswordInput.setHint(sb);
        cardPasswordInput.setHintTextColor(ResourceLookup.getColor(activity, "bdp_color_text_hint"));

        // With surplus enabled, the title and content describe the current consumption and the
        // threshold amount. Otherwise they name the channel and show the exchange ratio built from
        // exchangeRate's payType and productName.
        selectTitleView.setText(controller.surplusEnabled ? ResourceLookup.getString(
                controller.getContext(), "bdp_paycenter_current_consume_pay")
                : String.format(ResourceLookup.getString(controller.getContext(),
                        "bdp_paycenter_pay_select_card_amount_tips"), controller.getPayItem(channelIndex).name));
        selectContentView.setText(controller.surplusEnabled ? String.format(ResourceLookup.getString(
                controller.getContext(), "bdp_paycenter_pay_money_unit"),
                MoneyUtils.formatAmount(controller.threshold)) : String.format(ResourceLookup.getString(
                controller.getContext(), "bdp_paycenter_exchange_ratio"),
                controller.exchangeRate.payType, controller.exchangeRate.productName));

        // Input modes are applied only when DisplayUtils.getOrientation returns 1.
        if (DisplayUtils.getOrientation(activity) == 1) {
            InputUtil.applyInputMode(cardNumberInput, activity);
            InputUtil.applyInputMode(cardPasswordInput, activity);
        }
    }

    @Override
    public final void onBeforeInflate() {
        // A null amount list becomes an empty array, which leaves amountIndex at -1.
        List<Long> amountList = controller.amountLists.get(channelIndex);
        long[] amounts;
        if (amountList == null) {
            amounts = new long[0];
        } else {
            amounts = new long[amountList.size()];
            for (int index = 0; index < amountList.size(); index++) {
                amounts[index] = amountList.get(index);
            }
        }

        // preselect the amount nearest to 5000, or the first one when paying with surplus
        amountIndex = amounts.length - 1;
        // The search starts from the last amount, so when every amount is below 5000 the largest
        // one is kept. The loop stops at the first amount above 5000, so it finds the nearest
        // amount only when the list is ascending. Surplus mode sets 0 on the first pass, but an
        // empty list still leaves -1.
        for (int index = 0; index < amounts.length; index++) {
            if (controller.surplusEnabled) {
                amountIndex = 0;
                break;
            }
            if (amounts[index] == 5000L) {
                amountIndex = index;
                break;
            }
            // Compares how far this amount lies above 5000 with how far the previous one lies
            // below it, and a tie goes to the higher amount. With [1000, 3000, 6000], 1000 is not
            // greater than 2000, so index 2 is chosen; with [1000, 4500, 6000], 1000 exceeds 500,
            // so index 1 is chosen.
            if (amounts[index] > 5000L) {
                long tmp = amounts[index] - 5000L;
                if (index > 0) {
                    long diff = 5000L - amounts[index - 1];
                    if (tmp > diff) {
                        amountIndex = index - 1;
                    } else {
                        amountIndex = index;
                    }
                } else {
                    // The first amount already exceeds 5000 and has no lower neighbour, so it is
                    // taken.
                    amountIndex = index;
                }
                break;
            }
        }

    }

}
