/*
 * Builds and drives the voucher picker on a payment page. It inflates the list layout, fills a
 * ListView from the pay state's item list, and shows a placeholder when there are no items.
 * Tapping a usable row selects it, and tapping the selected row again clears the selection. Each
 * change is written to the pay state, redrawn and reported to the channel listener. The adapter
 * renders each row, choosing texts, visibility and backgrounds from the item's type and status
 * flags, and checks the row whose item is the selected voucher.
 */
package com.baidu.platformsdk.pay.voucher;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platformsdk.pay.cashier.PayChannelConfig;
import com.baidu.platformsdk.pay.request.PayItem;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.utils.ResourceLookup;

import java.util.ArrayList;
import java.util.List;

public final class VoucherListController implements View.OnClickListener
{
    private BasePage host;
    private Context context;
    public View contentView;
    private LinearLayout emptyView;
    public ListView listView;
    public VoucherAdapter adapter;
    /**
     * The voucher picked in this list; selectVoucher keeps it matched with payModel's selection.
     */
    public PayItem selectedVoucher;
    /**
     * Replaced in initView by payModel.items, so the adapter and the pay state share one list
     * object.
     */
    public List<PayItem> vouchers = new ArrayList();
    public VoucherPayState payModel;
    private PayChannelConfig.OnChannelSelectedListener listener;

    public VoucherListController(BasePage host, VoucherPayState payModel, PayChannelConfig.OnChannelSelectedListener listener)
    {
        this.host = host;
        this.payModel = payModel;
        this.listener = listener;
        // initView runs inside the constructor, so host must already have a context and payModel
        // its items.
        initView();
    }

    public final void initView()
    {
        this.context = this.host.getContext();
        this.contentView = LayoutInflater.from(this.context).inflate(ResourceUtil.getIdentifier(this.context, "bdp_controller_voucher_list", "layout"), null);
        this.listView = ((ListView)this.contentView.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_lv_vocher", "id")));
        // The same list, not a copy, so changes to payModel.items appear after
        // notifyDataSetChanged.
        this.vouchers = this.payModel.items;
        this.adapter = new VoucherAdapter();
        this.listView.setAdapter(this.adapter);
        this.emptyView = ((LinearLayout)this.contentView.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_vocher_package_nothing", "id")));
        // 0 is View.VISIBLE and 8 is View.GONE, so the placeholder shows only when the list is
        // empty.
        int visibility = 0;
        if (!this.vouchers.isEmpty())
            visibility = 8;
        this.emptyView.setVisibility(visibility);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Clicks are ignored on a null or empty list, before get(position) is reached.
                if ((VoucherListController.this.vouchers == null) || (VoucherListController.this.vouchers.isEmpty()))
                    return;
                PayItem item = (PayItem)VoucherListController.this.vouchers.get(position);
                // status "1" marks a voucher that cannot be used
                if ("1".equals(item.ableUser))
                    return;
                // The toggle test uses payModel's selection and equals, while getView checks a row
                // by identity with selectedVoucher; selectVoucher sets both.
                PayItem selectedItem = VoucherListController.this.payModel.selectedItem;
                if ((selectedItem != null) && (selectedItem.equals(item)))
                {
                    // Tapping the selected voucher again clears the selection and reports null to
                    // the listener.
                    VoucherListController.this.selectVoucher(null);
                    VoucherListController.this.adapter.notifyDataSetChanged();
                    if (VoucherListController.this.listener != null)
                        VoucherListController.this.listener.onVoucherSelected(null, null);
                    return;
                }
                // Otherwise the tapped voucher replaces any earlier selection, and
                // notifyDataSetChanged redraws the rows so only its checkbox is checked.
                VoucherListController.this.selectVoucher(item);
                VoucherListController.this.adapter.notifyDataSetChanged();
                if (VoucherListController.this.listener != null)
                    VoucherListController.this.listener.onVoucherSelected(VoucherListController.this.selectedVoucher, null);
            }
        });
    }

    public final void onClick(View view)
    {
    }

    /**
     * Sets both the local selection and the pay state's selection; null clears both.
     */
    public final void selectVoucher(PayItem item)
    {
        this.selectedVoucher = item;
        this.payModel.selectItem(this.selectedVoucher);
    }

    /**
     * Returns the first element; an empty list throws IndexOutOfBoundsException.
     */
    public static PayItem firstOf(List<PayItem> list)
    {
        return (PayItem)list.get(0);
    }

    /**
     * Needs at least one voucher; an empty list throws IndexOutOfBoundsException.
     */
    public final PayItem getDefaultVoucher()
    {
        return (PayItem)this.vouchers.get(0);
    }

    /**
     * The platform tag shows only when platform is Boolean.TRUE; null or false hides it. Its style
     * is chosen by priority: an unusable voucher takes the first shade even if it is a retain
     * type, then a retain type takes the second, and all others take the default.
     */
    private void updatePlatformTag(ViewHolder holder, PayItem item)
    {
        if (Boolean.TRUE.equals(item.platform))
        {
            holder.platformView.setVisibility(View.VISIBLE);
            if ("1".equals(item.ableUser))
            {
                holder.platformView.setBackgroundResource(ResourceUtil.getIdentifier(this.context, "bd_voucher_platform_shade_g", "drawable"));
                holder.platformView.setTextColor(-526345);
                return;
            }
            if (item.type == PayItem.PayItemType.PAY_ITEM_RETAIN)
            {
                holder.platformView.setBackgroundResource(ResourceUtil.getIdentifier(this.context, "bd_voucher_platform_shade_y", "drawable"));
                holder.platformView.setTextColor(-1081539);
                return;
            }
            holder.platformView.setBackgroundResource(ResourceUtil.getIdentifier(this.context, "bd_voucher_platform_shade", "drawable"));
            holder.platformView.setTextColor(-5966);
            return;
        }
        holder.platformView.setVisibility(View.GONE);
    }

    /**
     * Adapter over the controller's vouchers list; positions index straight into that list and
     * also serve as item ids.
     */
    public final class VoucherAdapter extends BaseAdapter
    {
        private VoucherAdapter()
        {
        }

        public final int getCount()
        {
            return VoucherListController.this.vouchers.size();
        }

        public final Object getItem(int position)
        {
            return (PayItem)VoucherListController.this.vouchers.get(position);
        }

        public final long getItemId(int position)
        {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent)
        {
            VoucherListController.ViewHolder holder;
            // A new row is inflated and its child views are looked up once and kept in a
            // ViewHolder tag, which recycled rows reuse.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(VoucherListController.this.context).inflate(ResourceUtil.getIdentifier(VoucherListController.this.context, "bdp_paycenter_view_voucher_item_new", "layout"), null);
                holder = new VoucherListController.ViewHolder();
                holder.nameView = ((TextView)convertView.findViewById(ResourceUtil.getIdentifier(VoucherListController.this.context, "bdp_pay_voucher_name", "id")));
                holder.expireView = ((TextView)convertView.findViewById(ResourceUtil.getIdentifier(VoucherListController.this.context, "bdp_pay_voucher_expire", "id")));
                holder.checkBox = ((CheckBox)convertView.findViewById(ResourceUtil.getIdentifier(VoucherListController.this.context, "bdp_voucher_check", "id")));
                holder.backgroundView = ((RelativeLayout)convertView.findViewById(ResourceUtil.getIdentifier(VoucherListController.this.context, "rl_voucher_bg", "id")));
                holder.titleView = ((TextView)convertView.findViewById(ResourceUtil.getIdentifier(VoucherListController.this.context, "bdp_pay_voucher_title", "id")));
                holder.yuanView = ((TextView)convertView.findViewById(ResourceUtil.getIdentifier(VoucherListController.this.context, "bdp_pay_voucher_yuan", "id")));
                holder.zheView = ((TextView)convertView.findViewById(ResourceUtil.getIdentifier(VoucherListController.this.context, "bdp_pay_voucher_zhe", "id")));
                holder.desView = ((TextView)convertView.findViewById(ResourceUtil.getIdentifier(VoucherListController.this.context, "bdp_pay_voucher_des", "id")));
                holder.expireEndView = ((TextView)convertView.findViewById(ResourceUtil.getIdentifier(VoucherListController.this.context, "bdp_pay_voucher_expire_end", "id")));
                holder.diffConditionView = ((TextView)convertView.findViewById(ResourceUtil.getIdentifier(VoucherListController.this.context, "bdp_pay_voucher_diffConditionMoney", "id")));
                holder.platformView = ((TextView)convertView.findViewById(ResourceUtil.getIdentifier(VoucherListController.this.context, "is_platform", "id")));
                convertView.setTag(holder);
            }
            else
            {
                holder = (VoucherListController.ViewHolder)convertView.getTag();
            }
            // Each view below is set on every path, because a recycled row would otherwise keep
            // the previous voucher's state.
            PayItem item = (PayItem)VoucherListController.this.vouchers.get(position);
            // Retain-type vouchers show voucherDiscount as the main number; all other types show
            // amount.
            if ((item.type != PayItem.PayItemType.PAY_ITEM_USED_CARD) && (item.type == PayItem.PayItemType.PAY_ITEM_RETAIN))
                holder.nameView.setText("" + item.voucherDiscount);
            else
                holder.nameView.setText(String.valueOf(item.amount));
            int type = item.type;
            String title = item.voucherName;
            // A balance card always uses the fixed string; an empty title clears the recycled row's.
            if (type == PayItem.PayItemType.CASH_ACCOUNT)
            {
                holder.titleView.setText(ResourceLookup.getString(VoucherListController.this.context, "bdp_paycenter_baidu_balance_card"));
            }
            else if (!TextUtils.isEmpty(title))
            {
                // useType "15" puts a fixed string in front of the title.
                if ("15".equals(item.useType))
                    holder.titleView.setText(ResourceLookup.getString(VoucherListController.this.context, "bdp_paycenter_str_kudian") + title);
                else
                    holder.titleView.setText(title);
            }
            else
            {
                holder.titleView.setText("");
            }
            // This line and the three detail lines after it are hidden for cash-account items,
            // whatever their fields hold.
            if ((!TextUtils.isEmpty(item.conditionDesc)) && (type != PayItem.PayItemType.CASH_ACCOUNT))
            {
                holder.desView.setVisibility(View.VISIBLE);
                holder.desView.setText(item.conditionDesc);
            }
            else
            {
                holder.desView.setVisibility(View.GONE);
            }
            if ((!TextUtils.isEmpty(item.expireTime)) && (type != PayItem.PayItemType.CASH_ACCOUNT))
            {
                holder.expireView.setVisibility(View.VISIBLE);
                holder.expireView.setText(VoucherListController.this.context.getString(ResourceUtil.getIdentifier(VoucherListController.this.context, "bdp_paycenter_voucher_expire", "string"), new Object[] { item.expireTime }));
            }
            else
            {
                holder.expireView.setVisibility(View.GONE);
            }
            if ("1".equals(item.aboutToExpire) && (type != PayItem.PayItemType.CASH_ACCOUNT))
            {
                holder.expireEndView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.expireEndView.setVisibility(View.GONE);
            }
            String diffConditionMoney = item.diffConditionMoney;
            // Shown only for a non-empty value other than the literal "0": "5" is formatted into
            // the string, "0" or "" hides the line, and "0.00" would still be shown.
            if ((!TextUtils.isEmpty(diffConditionMoney)) && (!diffConditionMoney.equals("0")) && (type != PayItem.PayItemType.CASH_ACCOUNT))
            {
                holder.diffConditionView.setVisibility(View.VISIBLE);
                holder.diffConditionView.setText(String.format(ResourceLookup.getString(VoucherListController.this.context, "bdp_paycenter_diffconditionmoney"), new Object[] { diffConditionMoney }));
            }
            else
            {
                holder.diffConditionView.setVisibility(View.GONE);
            }
            // Identity check against selectedVoucher, so an equal but distinct object stays
            // unchecked.
            if (item == VoucherListController.this.selectedVoucher)
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);
            // Unusable vouchers get the disabled background and an INVISIBLE checkbox, which keeps
            // its space so rows stay aligned; cash-account items are never styled as unusable
            // here.
            if (("1".equals(item.ableUser)) && (type != PayItem.PayItemType.CASH_ACCOUNT))
            {
                holder.backgroundView.setBackgroundResource(ResourceUtil.getIdentifier(VoucherListController.this.context, "bd_voucher_disable", "drawable"));
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
            else
            {
                if (item.type == PayItem.PayItemType.PAY_ITEM_RETAIN)
                    holder.backgroundView.setBackgroundResource(ResourceUtil.getIdentifier(VoucherListController.this.context, "bd_voucher_two", "drawable"));
                else
                    holder.backgroundView.setBackgroundResource(ResourceUtil.getIdentifier(VoucherListController.this.context, "bd_voucher_one", "drawable"));
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            // Retain type shows the zhe label and hides the yuan label; every other type shows
            // yuan instead.
            if (item.type == PayItem.PayItemType.PAY_ITEM_RETAIN)
            {
                holder.yuanView.setVisibility(View.GONE);
                holder.zheView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.yuanView.setVisibility(View.VISIBLE);
                holder.zheView.setVisibility(View.GONE);
            }
            // The platform tag is styled last, from the same item.
            VoucherListController.this.updatePlatformTag(holder, item);
            return convertView;
        }
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    final class ViewHolder
    {
        TextView nameView;
        TextView expireView;
        CheckBox checkBox;
        RelativeLayout backgroundView;
        TextView titleView;
        TextView yuanView;
        TextView zheView;
        TextView desView;
        TextView expireEndView;
        TextView diffConditionView;
        TextView platformView;

        ViewHolder()
        {
        }
    }
}
