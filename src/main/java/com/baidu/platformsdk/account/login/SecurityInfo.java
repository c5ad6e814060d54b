/*
 * Parcelable holder of a security-info string and an int type. writeToParcel and CREATOR use the
 * same order, an int then a string, so a change to one must be matched in the other.
 */
package com.baidu.platformsdk.account.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 安全信息
 */
public final class SecurityInfo implements Parcelable {

    /**
     * Package-private; SecurityInfoRequest sets it to 2.
     */
    int type;

    // 安全信息值
    public String info;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeString(info);
    }

    public static final Creator<SecurityInfo> CREATOR = new Creator<SecurityInfo>() {
        @Override
        public final SecurityInfo createFromParcel(Parcel in) {
            SecurityInfo info = new SecurityInfo();
            info.type = in.readInt();
            info.info = in.readString();
            return info;
        }

        @Override
        public final SecurityInfo[] newArray(int size) {
            return new SecurityInfo[size];
        }
    };
}
