/*
 * Holds the cent amounts and flags for a voucher payment and derives the deduction and remaining
 * amount from them. selectItem stores the chosen item's amount in startTime, and setUseVoucher
 * computes the deduction from endTime minus startTime, capped by voucherLimit. Because selectItem
 * does not recompute the deduction, refreshDeduction must be called after the selection or amounts
 * change. getRemainingAmount then subtracts both the item amount and the deduction from the order
 * amount.
 */
package com.baidu.platformsdk.pay.voucher;

import com.baidu.platformsdk.pay.error.MoneyUtils;
import com.baidu.platformsdk.pay.request.PayItem;
import com.baidu.platformsdk.pay.request.PayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券的支付状态实体类,存储数据
 */
public final class VoucherPayState {
    public long deduction;                                       //抵扣金额
    public long endTime;                                         //订单金额
    public long voucherLimit;                                    //限制金额
    public int discountPercent;                                  //显示的优惠百分比
    /**
     * The selected item's amount as returned by MoneyUtils.toCents, or 0 when no item is selected.
     */
    public long startTime;
    public boolean isVoucherMode;                                //是否是代金券模式
    public boolean confirmed;
    public boolean isBalanceEnough;                              //余额是否足够支付
    public PayItem selectedItem;
    public List<PayItem> items;                                  //支付方式列表
    public List<PayOptions> vouchers;                            //抵扣券列表
    public boolean hasItems;
    public int voucherType;                                      //0 无, 1 抵扣券, 2 其他

    private boolean useVoucher;                                 //是否使用抵扣券

    public VoucherPayState() {
        this.discountPercent = 0;
        this.items = new ArrayList<>();
        this.confirmed = false;
        this.hasItems = false;
        this.useVoucher = false;
        this.deduction = 0L;
    }

    /**
     * A null item clears the selection and sets startTime to 0.
     */
    public final void selectItem(PayItem item) {
        this.selectedItem = item;
        this.startTime = item == null ? 0L : MoneyUtils.toCents(item.amount);     //支付方式金额
    }

    public final void setUseVoucher(boolean isUse) {
        this.useVoucher = isUse;
        long result = 0L;

        if (isUse) {
            // For example, endTime 1000 and startTime 300 leave 700, so a voucherLimit of 500
            // gives a deduction of 500 and a limit of 900 gives 700. When startTime is at least
            // endTime the deduction stays 0.
            long amount = this.endTime - this.startTime;

            if (amount > 0L) {
                result = Math.min(amount, this.voucherLimit);
            }
        }

        this.deduction = result;
    }

    //判断是否有代金券可用
    public final boolean isVoucherAvailable() {
        return this.voucherLimit > 0L;
    }

    public final void refreshDeduction() {
        setUseVoucher(this.useVoucher);
    }

    //获取消耗的金额数
    public final long getRemainingAmount() {
        // For example, 1000 - 300 - 500 leaves 200; a negative result is clamped to 0.
        long remainingAmount = this.endTime - this.startTime - this.deduction;
        return remainingAmount > 0L ? remainingAmount : 0L;
    }
}
