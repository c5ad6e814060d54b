/*
 * Holds the logged-in user's state and keeps it across launches as an encrypted auto-login record.
 * writeToParcel and CREATOR fix the field order. serialize marshals that parcel, AES-encrypts it
 * with cipherKey and hex-encodes it; saveAutoLogin stores the result under "nativeAutoLogin" and
 * loadAutoLogin reverses the steps. toPlatformUser and getDisplayName build the view given to
 * callers. The static push ids and pendingSync are not written to the parcel, so they do not
 * survive a save and load.
 */
package com.baidu.platformsdk.account.login;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.platform.util.PreferenceStore;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.crypto.AesCipher;
import com.baidu.platformsdk.crypto.HexCodec;
import com.baidu.platformsdk.utils.StringUtils;

/**
 *
 * 用户会话
 */
public final class UserSession implements Parcelable {

    /**
     * 帐号类型
     */
    public String accountType;

    /**
     * 用户名
     */
    public String userName;

    /**
     * 用户显示名字
     */
    public String displayName;

    /**
     * 通用用户访问令牌 accessToken
     */
    public String accessToken;

    /**
     * 百度访问令牌
     */
    public String baiduAccessToken;

    /**
     * 本地标志
     */
    boolean localFlag;

    /**
     * 是否有手机号
     */
    public boolean hasPhoneNum;

    /**
     * 是否是游客
     */
    public boolean isGuest;

    /**
     * 是否第三方用户
     */
    public boolean isThirdParty;

    /**
     * 用户自定义名称
     */
    public String customName;

    /**
     * 登录信息
     */
    public LoginToken accountInfo;

    /**
     * 百度OAuth用户ID
     */
    public String baiduOAuthId;

    /**
     * 百度 BDUSS
     */
    public String baiduBduss;

    /**
     * Ueda 标识<br>
     * 服务端返回非空值时才更新。
     */
    public String uedaId;

    /**
     * 自动登录保存密钥
     */
    static String cipherKey = "";

    /**
     * 生成时间
     */
    public long createdAt;

    /**
     * 版本
     */
    public int version;

    /**
     * 过期时间
     */
    public long expiresAt;

    /**
     * The push service's user id from the last bind.
     */
    public static String pushUserId;

    /**
     * The push service's channel id from the last bind.
     */
    public static String pushChannelId;

    /**
     * 待同步标志
     */
    public boolean pendingSync;

    /**
     * createFromParcel relies on this constructor and then overwrites every parceled field; fields
     * not set here start at Java defaults.
     */
    public UserSession() {
        localFlag = false;
        hasPhoneNum = false;
        isThirdParty = false;
        pendingSync = false;
    }

    /**
     * Reverses serialize: hex-decode, AES-decrypt with the current cipherKey, unmarshall, rewind,
     * then build through the Creator. A null or empty input returns null without trying. Any
     * failure, such as bad hex, a different key or a corrupt record, is printed and also yields
     * null, so callers must handle null.
     */
    private static <T> T deserialize(String s, Creator<T> c) {
        T result = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                String cipherKey = UserSession.cipherKey;

                byte[] ciphertext = HexCodec.decode(s);
                byte[] plaintext = AesCipher.decryptBytes(cipherKey.getBytes("utf-8"), ciphertext);

                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(plaintext, 0, plaintext.length);
                // unmarshall leaves the read position at the end of the data, so without rewinding
                // the Creator would read nothing valid.
                parcel.setDataPosition(0);
                result = c.createFromParcel(parcel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Marshals through writeToParcel, encrypts, then hex-encodes. On any exception it returns
     * null, which saveAutoLogin then stores as the record.
     */
    private static String serialize(Parcelable p) {
        String result = null;
        try {
            String cipherKey = UserSession.cipherKey;

            Parcel parcel = Parcel.obtain();
            p.writeToParcel(parcel, 0);
            byte[] plaintext = parcel.marshall();
            parcel.recycle();

            byte[] ciphertext = AesCipher.encryptBytes(cipherKey.getBytes("utf-8"), plaintext);
            result = HexCodec.encode(ciphertext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when nothing is stored or the record cannot be decrypted and read with the
     * current key and field layout.
     */
    public static UserSession loadAutoLogin(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        String s = store.getString("nativeAutoLogin");
        return deserialize(s, CREATOR);
    }

    /**
     * Overwrites any earlier record. Callers such as GuestLoginRequest load, modify and then save,
     * so changes made to an unsaved copy are lost.
     */
    public final void saveAutoLogin(Context context) {
        String s = serialize(this);
        PreferenceStore store = PreferenceStore.getInstance(context);
        store.putString("nativeAutoLogin", s);
    }

    public final boolean isNotGuest() {
        return isGuest != true;
    }

    /**
     * accountInfo must be non-null because it is dereferenced without a check. The chained
     * ternaries each replace the type only on a match: 0 gives Baidu, 1 Duoku, 2 _91, and anything
     * else stays Unknown. BDUSS and account name are set only for type 0.
     */
    public final BDPlatformUser toPlatformUser() {
        BDPlatformUser user = new BDPlatformUser();
        user.setUid(accountInfo.uid);
        BDPlatformUser.UserType userType = BDPlatformUser.UserType.Unknown;
        userType = accountInfo.type == 0 ? BDPlatformUser.UserType.Baidu
                : userType;
        userType = accountInfo.type == 1 ? BDPlatformUser.UserType.Duoku
                : userType;
        userType = accountInfo.type == 2 ? BDPlatformUser.UserType._91
                : userType;
        user.setUserType(userType);
        user.setBaiduOAuthAccessToken(baiduAccessToken);
        user.setGuest(isGuest);
        user.setDisplayName(getDisplayName());
        user.setThirdPartyUser(isThirdParty);
        user.setBaiduOAuthUid(baiduOAuthId);
        if (accountInfo.type == 0) {
            user.setBaiduBDUSS(baiduBduss);
            user.setBaiduAccountName(userName);
        }
        return user;
    }

    /**
     * Priority is customName, then displayName, then userName, else "". For example, an empty
     * customName with displayName "abc" yields "abc", which is then masked only if
     * StringUtils.shouldMask accepts it.
     */
    public final String getDisplayName() {
        String name = "";
        //如果有了自定义名称，就以它为准
        if (!TextUtils.isEmpty(customName)) {
            name = customName;
        }
        else if (!TextUtils.isEmpty(displayName)) {
            name = displayName;
        }
        else if (!TextUtils.isEmpty(userName)) {
            name = userName;
        }
        //按需屏蔽名称
        if (StringUtils.shouldMask(name)) {
            name = StringUtils.mask(name);
        }
        return name;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * The order here must match createFromParcel exactly; records saved with a different layout no
     * longer read back correctly.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(accountType);
        out.writeString(userName);
        out.writeString(displayName);
        out.writeString(accessToken);
        out.writeString(baiduAccessToken);
        // Booleans are written as 1 or 0 and read back as "== 1", so any other stored value
        // becomes false.
        out.writeInt(localFlag ? 1 : 0);
        out.writeInt(hasPhoneNum ? 1 : 0);
        out.writeInt(isGuest ? 1 : 0);
        out.writeInt(isThirdParty ? 1 : 0);
        out.writeString(customName);
        // Read back with LoginToken's class loader; a null accountInfo comes back as null.
        out.writeParcelable(accountInfo, flags);
        out.writeString(baiduOAuthId);
        out.writeString(baiduBduss);
        out.writeString(uedaId);
        out.writeLong(createdAt);
        out.writeInt(version);
        out.writeLong(expiresAt);
    }

    public static final Creator<UserSession> CREATOR = new Creator<UserSession>() {
        @Override
        public final UserSession createFromParcel(Parcel in) {
            UserSession session = new UserSession();
            session.accountType = in.readString();
            session.userName = in.readString();
            session.displayName = in.readString();
            session.accessToken = in.readString();
            session.baiduAccessToken = in.readString();
            session.localFlag = in.readInt() == 1;
            session.hasPhoneNum = in.readInt() == 1;
            session.isGuest = in.readInt() == 1;
            session.isThirdParty = in.readInt() == 1;
            session.customName = in.readString();
            session.accountInfo = (LoginToken) in.readParcelable(LoginToken.class.getClassLoader());
            session.baiduOAuthId = in.readString();
            session.baiduBduss = in.readString();
            session.uedaId = in.readString();
            session.createdAt = in.readLong();
            session.version = in.readInt();
            session.expiresAt = in.readLong();
            return session;
        }

        @Override
        public final UserSession[] newArray(int size) {
            return new UserSession[size];
        }
    };
}
