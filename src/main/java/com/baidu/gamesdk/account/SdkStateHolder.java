package com.baidu.gamesdk.account;

final class SdkStateHolder {

    /**
     * Lazy holder: the instance is made on the first access to Holder.INSTANCE.
     */
    static final class Holder {
        static final SdkStateHolder INSTANCE = new SdkStateHolder();
    }
}
