package com.baidu.platformsdk.pay.setpassword;

/**
 * What the set-pay-password page reports: a valid new password, or a skip.
 */
public interface SetPayPasswordListener {
    void setPayPassword(String password);

    /**
     * The other outcome of the page; no password is passed.
     */
    void skipSetPayPassword();
}
