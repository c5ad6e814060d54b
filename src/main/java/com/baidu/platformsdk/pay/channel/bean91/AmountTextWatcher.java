/*
 * Strips a leading zero from the amount field after each edit. Setting the text fires the watcher
 * again, so "007" becomes "07" and then "7".
 */
package com.baidu.platformsdk.pay.channel.bean91;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class AmountTextWatcher implements TextWatcher {
    final BeanPayPage page;

    AmountTextWatcher(BeanPayPage beanPayPage) {
        page = beanPayPage;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        // Empty or blank input is left alone, so clearing the field does not loop.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text.startsWith("0")) {
            page.amountInput.setText(text.subSequence(1, text.length()));
        }
    }
}
