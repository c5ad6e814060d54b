/*
 * Builds the pay-channel selection list from ChannelChooser.channels. It inflates the layout,
 * attaches ChannelAdapter, and sets the ListView height to the summed height of all rows. A row
 * click records selectedChannel, redraws the rows, and reports the choice through
 * OnChannelSelectedListener.onVoucherSelected. The adapter reads the chooser's list object
 * directly, and the highlighted row is found by reference comparison with selectedChannel.
 */
package com.baidu.platformsdk.pay.chooser;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.BasePage;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.cashier.PayChannelConfig;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;

import java.util.List;

/**
 * 支付方式的选择列表.
 */
public final class ChannelListView {
    Context context;

    public View rootView;

    private int displayMode = 2;

    ChannelAdapter adapter;

    PayChannelConfig.OnChannelSelectedListener callback;

    List<PayChannelGroup> channels;
    PayChannelGroup selectedChannel;
    
    private ListView listView;
    
    /**
     * Measures every row once and sets the list height to the rows' total height plus one divider
     * between each pair, for example 3 rows of 60px with a 2px divider give 184px.
     */
    static private void fitListHeight(ListView listView){
        ListAdapter adapter = listView.getAdapter();
        if ( adapter == null )
            return;
        
        int height = 0;
        int listViewCount = adapter.getCount();
        for ( int i=0; i <listViewCount; i++){
            View listViewItem = adapter.getView(i, null, listView);
            // Passing 0 for both specs means UNSPECIFIED, so each row reports its natural height
            // regardless of the list's width.
            listViewItem.measure(0, 0);
            height += listViewItem.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is fixed only at this point. Rows added to channels later get no new height
        // until this runs again.
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    
    private BasePage host;
    
    private boolean expanded = false;

    private ChannelChooser session;
    private boolean priorChannelEnabled;

    public ChannelListView(BasePage host,
                           ChannelChooser session,
                           PayChannelConfig.OnChannelSelectedListener callback) {
        this.host = host;
        this.callback = callback;
        this.context = host.getContext();
        this.session = session;

        displayMode=2;
        
        // priorChannelEnabled is only read from preferences when channels are enabled and a prior
        // channel exists. Otherwise it stays false.
        if (session.session.isChannelEnabled() && session.priorChannel != null) {
            priorChannelEnabled = session.isPriorChannelEnabled();
        }

        // createView reads session.channels and the adapter calls size() on it, so the chooser's
        // load must have finished before this view is built.
        createView();
    }

    /**
     * 创建视图，并根据内容设置ListView的高度.
     */
    public void createView() {
        rootView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, 
                "bdp_paycenter_layout_channel_new", "layout"), null);
        listView = (ListView)rootView.findViewById(ResourceUtil.getResourceId(context, 
                "bdp_lv_paychannel", "id"));
        // This is the chooser's own list, not a copy, so changes to it appear on the next
        // notifyDataSetChanged.
        this.channels = session.channels;
        adapter = new ChannelAdapter();
        listView.setAdapter(adapter);
        fitListHeight(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                if (channels == null || channels.isEmpty()) {
                    return;
                }
                // position indexes channels directly, which holds because the adapter adds no
                // header rows.
                selectedChannel = channels.get(position);
                selectChannel(selectedChannel);
                adapter.notifyDataSetChanged();
                if (callback != null){                    
                    // The listener receives null as its first argument and the clicked group as
                    // its second.
                    callback.onVoucherSelected(null, selectedChannel);
                }
            }
        });
        
        
    }

    /**
     * 选中相应的渠道.
     *
     * @param channel 选中的渠道
     */
    public void selectChannel(PayChannelGroup channel) {
        // Programmatic selection only redraws the rows. Unlike a row click, it does not notify the
        // listener.
        selectedChannel = channel;
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Row ids are simply positions, and every row is backed by the chooser's channels list.
     */
    private final class ChannelAdapter extends BaseAdapter{
        
        public int getCount() {
            return channels.size();
        }

        public Object getItem(int position) {
            return channels.get(position);
        }

        public long getItemId(int position) {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder viewHolder = null;
            // Newly inflated rows cache their child views in a ViewHolder stored in the tag.
            // Recycled rows fetch the holder back from the tag instead of calling findViewById
            // again.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context,
                        "bdp_paycenter_paymode_item", "layout"), null);
                viewHolder = new ViewHolder();
                viewHolder.markView = (ImageView)convertView.findViewById(ResourceUtil.getResourceId(context, 
                        "bdp_paycenter_iv_payment_ic_mark", "id"));
                viewHolder.iconView = (ImageView)convertView.findViewById(ResourceUtil.getResourceId(context, 
                        "bdp_paycenter_iv_payment_icon", "id"));
                viewHolder.nameView = (TextView)convertView.findViewById(ResourceUtil.getResourceId(context, 
                        "bdp_paycenter_tv_payment_text", "id"));
                viewHolder.descView = (TextView)convertView.findViewById(ResourceUtil.getResourceId(context, 
                        "bdp_paycenter_tv_specialofferdesc_text", "id"));
                viewHolder.checkBox = (CheckBox)convertView.findViewById(ResourceUtil.getResourceId(context, 
                        "bdp_checkbox_paychannel", "id"));
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            PayChannelGroup channel = channels.get(position);
            // The icon name comes from ChannelIcons by channel id. An unlisted id yields a null
            // name, which is passed on to ResourceUtil.
            viewHolder.iconView.setImageResource(ResourceUtil.getResourceId(context, 
                    ChannelIcons.getIconName(channels.get(position).id), "drawable"));
            viewHolder.nameView.setText(channels.get(position).name);
            String desc = channels.get(position).specialOfferDesc;
            // A recycled row hides the description or mark an earlier channel showed.
            if(!TextUtils.isEmpty(desc)){
                viewHolder.descView.setText(desc);
                viewHolder.descView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.descView.setVisibility(View.GONE);
            }
            int markResId = ChannelIcons.getMarkResId(context, channels.get(position));
            if(markResId != 0){
                viewHolder.markView.setImageResource(markResId);
                viewHolder.markView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.markView.setVisibility(View.GONE);
            }
            
            // Both branches set the check state and the background, so a recycled row never keeps
            // the highlight of the row it showed before.
            if(channel == selectedChannel){
                viewHolder.checkBox.setChecked(true);
                convertView.setBackgroundColor(Color.parseColor("#dbf1ff"));
            }else{
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                viewHolder.checkBox.setChecked(false);
            }
            return convertView;
        }

    }
    
    /**
     * Holds the child views of one row so getView can refill a recycled row without looking them
     * up again.
     */
    private final class ViewHolder{
        CheckBox checkBox;
        ImageView iconView;
        TextView nameView;
        ImageView markView;
        TextView descView;
    }

}
