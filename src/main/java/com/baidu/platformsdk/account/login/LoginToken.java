/*
 * Parcelable record of a login identity, which the login requests use to build parameters and to
 * compare accounts.
 */
package com.baidu.platformsdk.account.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved login identity: account type, uid and auto-login sign, passed between components as a
 * Parcelable.
 *
 * 登录信息
 */
public class LoginToken implements Parcelable {

    /**
     * 帐号类别
     */
    public int type;

    // 用户唯一身份标识
    public String uid = "";

    /**
     * 自动登录签名
     */
    public String sign;

    /**
     * Reads the fields in the same order writeToParcel writes them: type, then uid, then sign.
     * Changing one order without the other mixes up the values.
     */
    public static final Parcelable.Creator<LoginToken> CREATOR = new Creator() {
        public Object createFromParcel(Parcel parcel) {
            LoginToken token = new LoginToken();
            token.type = parcel.readInt();
            token.uid = parcel.readString();
            token.sign = parcel.readString();
            return token;
        }

        public Object[] newArray(int size) {
            return new LoginToken[size];
        }
    };

    /**
     * Two tokens count as the same account when uid and type match; the sign is ignored. A null
     * other or a null uid throws inside the try, and the method returns false.
     */
    public final boolean isSameAccount(LoginToken other) {
        try {
            return uid.equals(other.uid) && type == other.type;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Token {");
        sb.append("uid:").append(uid);
        sb.append(", type:").append(type);
        // A null sign prints as an empty string.
        sb.append(", sign:").append(sign == null ? "" : sign);
        sb.append("}");
        return sb.toString();
    }

    /**
     * The write order here must stay the same as the read order in CREATOR.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeString(uid);
        parcel.writeString(sign);
    }
}
