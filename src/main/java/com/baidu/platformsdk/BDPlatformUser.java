package com.baidu.platformsdk;

/**
 * The logged-in user as the game sees it (built by account.login.UserSession.toPlatformUser).
 */
public class BDPlatformUser {
    /**
     * Plain holder with no checks; every string may be null until the session fills it in.
     */
    public enum UserType { Unknown, Baidu, Duoku, _91 }

    private String uid;
    /**
     * Starts as Unknown rather than null.
     */
    private UserType userType = UserType.Unknown;
    private String baiduOAuthAccessToken;
    /**
     * A new user counts as not a guest until setGuest(true).
     */
    private boolean guest;
    private String displayName;
    private boolean thirdPartyUser;
    private String baiduOAuthUid;
    private String baiduBDUSS;
    private String baiduAccountName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public String getBaiduOAuthAccessToken() {
        return baiduOAuthAccessToken;
    }

    public void setBaiduOAuthAccessToken(String token) {
        this.baiduOAuthAccessToken = token;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setThirdPartyUser(boolean thirdPartyUser) {
        this.thirdPartyUser = thirdPartyUser;
    }

    public String getBaiduOAuthUid() {
        return baiduOAuthUid;
    }

    public void setBaiduOAuthUid(String baiduOAuthUid) {
        this.baiduOAuthUid = baiduOAuthUid;
    }

    public String getBaiduBDUSS() {
        return baiduBDUSS;
    }

    public void setBaiduBDUSS(String baiduBDUSS) {
        this.baiduBDUSS = baiduBDUSS;
    }

    public void setBaiduAccountName(String baiduAccountName) {
        this.baiduAccountName = baiduAccountName;
    }
}
