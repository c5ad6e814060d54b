/*
 * Holds three name strings taken from a user session and picks one of them for display, masking it
 * when StringUtils reports that masking is needed. It is Parcelable, and it writes and reads the
 * fields in the same title, subtitle, primary order. That order must stay aligned so that CREATOR
 * rebuilds the same values.
 */
package com.baidu.platformsdk.pay.error;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.utils.StringUtils;

public final class PayDisplayInfo implements Parcelable {
    String titleText;
    String subtitleText;
    String primaryText;

    private PayDisplayInfo() {
    }

    /**
     * detail must be non-null; userName, displayName and customName map to title, subtitle and
     * primary.
     */
    public static PayDisplayInfo fromOrderDetail(UserSession detail) {
        PayDisplayInfo info = new PayDisplayInfo();
        info.titleText = detail.userName;
        info.subtitleText = detail.displayName;
        info.primaryText = detail.customName;
        return info;
    }

    /**
     * Priority is primaryText, then subtitleText, then titleText, skipping null or empty values.
     * If all three are empty, the empty string still goes through the mask check.
     */
    public final String getDisplayText() {
        String result;
        if (!TextUtils.isEmpty(primaryText)) {
            result = primaryText;
        } else if (!TextUtils.isEmpty(subtitleText)) {
            result = subtitleText;
        } else if (!TextUtils.isEmpty(titleText)) {
            result = titleText;
        } else {
            result = "";
        }

        if (StringUtils.needsMask(result))
            result = StringUtils.mask(result);

        return result;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleText);
        dest.writeString(subtitleText);
        dest.writeString(primaryText);
    }

    /**
     * A raw Parcelable.Creator is used, so createFromParcel returns Object. Its reads must match
     * the order used by writeToParcel.
     */
    public static final Parcelable.Creator<PayDisplayInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            PayDisplayInfo info = new PayDisplayInfo();
            info.titleText = source.readString();
            info.subtitleText = source.readString();
            info.primaryText = source.readString();
            return info;
        }

        @Override
        public final Object[] newArray(int size) {
            return new PayDisplayInfo[size];
        }
    };
}
