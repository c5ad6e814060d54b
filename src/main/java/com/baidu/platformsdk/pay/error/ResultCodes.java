package com.baidu.platformsdk.pay.error;

import java.util.List;

public final class ResultCodes {
    /**
     * 判断是否为有效返回码
     * @param code 待判断的返回码
     * @return 有效返回码为true，否则为false
     */
    public static boolean isValidCode(int code) {
        // -1 is also the user-cancel code, so a cancelled call counts as invalid.
        return code != -1 && code != -2;
    }

    public static boolean isCodeInList(int code, List<Integer> codes) {
        // A null or empty list accepts every code.
        if (null == codes || codes.isEmpty()) return true;
        for (int item : codes) {
            if (code == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为user cancel
     * @param code 待判断的返回码
     * @return user cancel返回true，否则为false
     */
    public static boolean isUserCancel(int code) {
        return code == -1;
    }
}
