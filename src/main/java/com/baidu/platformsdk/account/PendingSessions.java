package com.baidu.platformsdk.account;

import java.util.ArrayList;
import java.util.List;

/**
 * The SSO login sessions an AutoLoginController waits on; released when the page is destroyed.
 */
final class PendingSessions {
    /**
     * True once the owning page has been destroyed.
     */
    boolean released;
    final List<SsoLoginSession> sessions = new ArrayList<SsoLoginSession>();
}
