/*
 * Static view helpers for the pay screens: they show toasts from a literal or from a string
 * resource name, and they apply spans to a SpannableString set on a TextView. Each span method
 * replaces the view's whole text. The character offsets passed in must lie within the length of
 * text.
 */
package com.baidu.platformsdk.pay.error;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.LogUtils;

public final class PayViewUtils {
    public static void logPayInfo(Class<?> theClass, OrderInfo orderInfo) {
        theClass.getSimpleName();
        LogUtils.log();
        theClass.getSimpleName();
        new StringBuilder("ChannelPayCent :").append(orderInfo.channelPayCent);
        LogUtils.log();
        theClass.getSimpleName();
        new StringBuilder("TotalPriceCent :").append(orderInfo.totalPriceCent);
        LogUtils.log();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * msgKey is a resource name, resolved at runtime to a string id through ResourceUtil.
     */
    public static void showToastRes(Context context, String msgKey) {
        Toast.makeText(context, ResourceUtil.getId(context, msgKey, "string"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Bold, colour and 1.2x size all cover start to end. The first two use EXCLUSIVE_INCLUSIVE, so
     * they extend over text inserted at end, while the size span does not.
     */
    public static void setHighlightSpan(TextView txtView, String text, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(-719255), start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtView.setText(spannableString);
    }

    /**
     * The span always begins at index 1, so the first character keeps its default colour. For
     * example, "A123" with endIndex 4 colours "123".
     */
    public static void setForegroundSpan(TextView textView, String text, int color, int endIndex) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(color), 1, endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Like setForegroundSpan, but with an explicit start and a span that extends at its end.
     */
    public static void setForegroundSpanRange(TextView textView, String text, int color, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }
}
