/*
 * Lets the caller learn when the account-forbidden dialog has been closed.
 */
package com.baidu.platformsdk.login.dialog;

public interface DismissCallback {
    void onDismiss();
}
