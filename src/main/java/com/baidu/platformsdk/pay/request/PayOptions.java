/*
 * Holds a payment's amount, label, extra actions and mode, with PayMode listing the two mode
 * constants 1 and 2.
 */
package com.baidu.platformsdk.pay.request;

import com.baidu.platformsdk.pay.error.ExtraActions;

public final class PayOptions {

    public static final class PayMode {

        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;

        private static final int[] VALUES = new int[]{
                TYPE_ONE, TYPE_TWO
        };

        protected PayMode() {
        }
    }

    double amount;
    String label;
    ExtraActions actionInfo;
    int mode;
}
