/*
 * Groups int constants for a privacy choice: not chosen, agreed, declined.
 */
package com.baidu.bdunion;

public @interface PrivacyStatus {
    public static final int NOT_OP = 0;
    public static final int AGREE = 1;
    public static final int DISAGREE = -1;
}
