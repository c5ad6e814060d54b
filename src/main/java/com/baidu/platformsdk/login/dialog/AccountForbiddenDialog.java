/*
 * Shows an account-forbidden notice in a SingleButtonDialog. The title, description and phone
 * number come from a '#'-separated string, and each missing or empty part falls back to a string
 * resource. The only button dismisses the dialog and then calls the optional DismissCallback.
 */
package com.baidu.platformsdk.login.dialog;

import android.content.Context;
import android.view.View;

import com.baidu.platformsdk.account.widget.SingleButtonDialog;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.Arrays;

public final class AccountForbiddenDialog {

    /**
     * The indexes are 1-based, so the code subtracts one from each to reach its array slot.
     */
    static final class ForbiddenField {
        public static final int PHONE_INDEX = 1;
        public static final int TITLE_INDEX = 2;
        public static final int DESC_INDEX = 3;
        private static final int[] FIELD_ORDER = {PHONE_INDEX, TITLE_INDEX, DESC_INDEX};

        protected ForbiddenField() {
        }
    }

    public static void showAccountForbidden(final Context context, String forbiddenInfo, final DismissCallback callback) {
        final SingleButtonDialog dialog = new SingleButtonDialog(context);
        dialog.setButton(context.getString(ResourceUtil.getResourceId(context, "bdp_dialog_accountforbidden_ok", "string")), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog is dismissed before the callback runs.
                dialog.dismiss();
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        // forbiddenInfo is "phone#title#description"; missing or empty parts fall back to the defaults
        String[] carry = new String[ForbiddenField.DESC_INDEX];
        // Example: "p##d" splits to ["p", "", "d"], and the empty title takes the default. "p"
        // alone is padded to ["p", null, null] by copyOf, and any parts past the third are
        // dropped.
        if (!(forbiddenInfo == null || forbiddenInfo.isEmpty())) {
            carry = Arrays.copyOf(forbiddenInfo.split("#"), ForbiddenField.DESC_INDEX);
        }
        String phoneNumber = (carry[ForbiddenField.PHONE_INDEX + -1] == null || carry[ForbiddenField.PHONE_INDEX + -1].isEmpty()) ? context.getString(ResourceUtil.getResourceId(context, "bdp_dialog_accountforbidden_phonenumber", "string")) : carry[ForbiddenField.PHONE_INDEX + -1];
        String titleString = (carry[ForbiddenField.TITLE_INDEX + -1] == null || carry[ForbiddenField.TITLE_INDEX + -1].isEmpty()) ? context.getString(ResourceUtil.getResourceId(context, "bdp_dialog_accountforbidden_title", "string")) : carry[ForbiddenField.TITLE_INDEX + -1];
        String descString = (carry[ForbiddenField.DESC_INDEX + -1] == null || carry[ForbiddenField.DESC_INDEX + -1].isEmpty()) ? context.getString(ResourceUtil.getResourceId(context, "bdp_dialog_accountforbidden_desc", "string")) : carry[ForbiddenField.DESC_INDEX + -1];
        // The phone number goes at the end of the message, where the dialog's auto-link turns it
        // into a link.
        String messageString = descString + " " + phoneNumber;
        dialog.setTitle(titleString);
        // The message must be set before show, because the dialog reads it while inflating.
        dialog.message = messageString;
        dialog.show();
    }
}
