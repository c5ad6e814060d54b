/*
 * Holds a phone binding's state and carries it between components as a Parcelable. Only CREATOR
 * can build an instance, since the constructor is private.
 */
package com.baidu.platformsdk.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息类，支持parcelable
 * user information，parcelable mode
 */
public final class UserInfo implements Parcelable {
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public final UserInfo createFromParcel(Parcel in) {
            UserInfo account = new UserInfo();

            // Fields must be read in exactly the order writeToParcel writes them: bindType,
            // phoneNo, code, verified, checked, token. Any mismatch shifts every later value.
            account.bindType = in.readInt();
            account.phoneNo = in.readString();
            account.code = in.readString();
            account.verified = (in.readInt() == 1);
            account.checked = (in.readInt() == 1);
            account.token = in.readString();

            return account;
        }

        @Override
        public final UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    private UserInfo() {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(bindType);
        out.writeString(phoneNo);
        out.writeString(code);
        // Booleans go out as 1 or 0 ints, and any value other than 1 reads back as false.
        out.writeInt(verified ? 1 : 0);
        out.writeInt(checked ? 1 : 0);
        out.writeString(token);
    }

    private int bindType;
    private String phoneNo;
    private String code;
    private boolean verified;
    public boolean checked;
    private String token;
}
