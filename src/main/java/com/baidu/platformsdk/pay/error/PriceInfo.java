package com.baidu.platformsdk.pay.error;

import com.baidu.platformsdk.pay.request.PayItem;
import com.baidu.platformsdk.pay.request.PayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * An account balance as returned by the server: amountCent / divisor yuan (trailing zeros of the
 * cent amount stripped), times ratio. mode tells which balance query produced it (0, 1 or 2).
 */
public class PriceInfo {
    public long amountCent;
    /**
     * Example with the default divisor and ratio: amountCent 1250 gives 12.5, and 1200 gives 12.
     */
    public int divisor = 100;
    public float ratio = 1.0f;
    public int mode;
    public List<PayItem> vouchers = new ArrayList<>();
    public List<PayOptions> kudians = new ArrayList<>();
    public boolean voucherSupportsFloat;
    public boolean kudianSupportsFloat;
}
