/*
 * Money helpers that work in cents. Double arithmetic goes through BigDecimal, and cent amounts
 * are converted, formatted and compared against an amount derived from a PriceInfo. isAffordable
 * builds on calcAmountCent, and the formatting methods build on formatAmount.
 */
package com.baidu.platformsdk.pay.error;

import java.math.BigDecimal;
import java.util.List;

public final class MoneyUtils {
    private static final long MAX_AMOUNT_CENT = 10000000;

    /**
     * Double类型的金额相减
     *
     * @return double类型的结果
     */
    public static Double subtractMoney(Double amount1, Double amount2) {
        // Building from toString keeps the decimal text of each Double, so 0.3 minus 0.1 yields
        // 0.2 rather than the binary-rounding result. A null argument throws NullPointerException.
        BigDecimal a = new BigDecimal(amount1.toString());
        BigDecimal b = new BigDecimal(amount2.toString());

        return a.subtract(b).doubleValue();
    }

    public static Double multiplyMoney(Double amount1, Double amount2) {
        BigDecimal a = new BigDecimal(amount1.toString());
        BigDecimal b = new BigDecimal(amount2.toString());

        return a.multiply(b).doubleValue();
    }

    /**
     * Rounds to the nearest cent, for example 19.99 times 100 is 1998.9999999999998, which rounds
     * to 1999.
     */
    public static long toCents(double amount) {
        return Math.round(amount * 100);
    }

    public static long calcAmountCent(PriceInfo info) {
        // The arithmetic is float and the cast truncates, e.g. amountCent 6, ratio 1, divisor 10 gives
        // 60 cents. A divisor of 0 gives Infinity, which the cast turns into Long.MAX_VALUE.
        return (long)(info.amountCent * info.ratio * 100.f / info.divisor);
    }

    /**
     * A null list gives an empty array. Each entry becomes positive two-decimal text.
     */
    public static String[] formatAmounts(List<Long> amounts) {
        if (amounts == null)
            return new String[0];

        String[] ret = new String[amounts.size()];

        for (int i = 0; i < amounts.size(); i++) {
            ret[i] = formatAmount(amounts.get(i));
        }

        return ret;
    }

    public static String formatAmount(long amountCent) {
        return String.format("%.2f", Math.abs(amountCent) / 100.f);
    }

    /**
     * Drops trailing zero decimals: 1200 gives "12", 1250 gives "12.5" and 1234 gives "12.34". The
     * sign is discarded.
     */
    public static String formatAmountTrimmed(long amountCent) {
        String ret;
        amountCent = Math.abs(amountCent);

        if (amountCent % 100 == 0)
            ret = String.format("%d", (int) (amountCent / 100));
        else if (amountCent % 10 == 0)
            ret = String.format("%.1f", amountCent / 100.f);
        else
            ret = formatAmount(amountCent);

        return ret;
    }

    /**
     * True when the computed amount is at least baseAmount, for example 60 against 60.
     */
    public static boolean isAffordable(PriceInfo info, long baseAmount) {
        return calcAmountCent(info) - baseAmount >= 0;
    }

    /**
     * Caps the value at MAX_AMOUNT_CENT; smaller values, including negatives, pass through
     * unchanged.
     */
    public static long clampAmount(long amountCent) {
        return MAX_AMOUNT_CENT > amountCent ? amountCent : MAX_AMOUNT_CENT;
    }
}
