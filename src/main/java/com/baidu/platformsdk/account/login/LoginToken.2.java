package com.baidu.platformsdk.account.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 登录信息
 */
final class LoginToken implements Parcelable {

    /**
     * 帐号类别
     */
    public int type;

    // 用户唯一身份标识
    public String uid;

    /**
     * 自动登录签名
     */
    public String sign;

    public LoginToken() {
    }

    public LoginToken(Parcel in) {
        type = in.readInt();
        uid = in.readString();
        sign = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeString(uid);
        out.writeString(sign);
    }

    public static final Creator<LoginToken> CREATOR = new Creator<LoginToken>() {
        @Override
        public LoginToken createFromParcel(Parcel in) {
            return new LoginToken(in);
        }

        @Override
        public LoginToken[] newArray(int size) {
            return new LoginToken[size];
        }
    };
}
