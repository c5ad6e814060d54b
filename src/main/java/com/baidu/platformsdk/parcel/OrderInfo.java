/*
 * Carries nine order-related fields across an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order and with the same encodings,
 * because a Parcel is read back by position. Booleans travel as ints.
 */
package com.baidu.platformsdk.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class OrderInfo implements Parcelable {
    public int status;
    public String title;
    public boolean enabled;
    public String url;
    public String icon;
    public boolean visible;
    public String message;
    public String detail;
    public String extra;

    public static final Creator<OrderInfo> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.status = source.readInt();
            orderInfo.title = source.readString();
            // Only 1 reads as true. writeToParcel emits 1 or 0, so any other int from a different
            // writer becomes false.
            orderInfo.enabled = (source.readInt() == 1);
            orderInfo.url = source.readString();
            orderInfo.icon = source.readString();
            orderInfo.visible = (source.readInt() == 1);
            orderInfo.message = source.readString();
            orderInfo.detail = source.readString();
            orderInfo.extra = source.readString();

            return orderInfo;
        }

        @Override
        public Object[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here mirrors createFromParcel exactly: adding or reordering a write shifts
        // every later read.
        dest.writeInt(status);
        dest.writeString(title);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeInt(visible ? 1 : 0);
        dest.writeString(message);
        dest.writeString(detail);
        dest.writeString(extra);
    }
}
