/*
 * Supplies list rows for a list of username strings, each showing the text and a delete icon. Taps
 * are not handled here but sent to the owner's Handler as Messages carrying the row position. A
 * text tap sends what 1 with "selIndex", and a delete tap sends what 2 with "delIndex". The
 * adapter keeps the caller's list itself, so the owner changes that list and refreshes the
 * adapter.
 */
package com.baidu.platformsdk.visitorbind.username;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.ArrayList;

public final class UsernameAdapter extends BaseAdapter {

	private Handler handler;

	private ArrayList<String> items = new ArrayList<String>();
	private Activity activity = null;
	
	public UsernameAdapter(final Activity activity, final Handler handler, ArrayList<String> items) {
		this.activity = activity;
		this.handler = handler;
		// Replaces the default empty list with the caller's own list, not a copy; a null list
		// would make getCount fail.
		this.items = items;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.items.get( position );
	}

	@Override
	public final long getItemId(final int position) {
		// Row ids are just positions, so they shift when items are removed.
		return position;
	}

	@Override
	public final View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder holder;
		// A recycled row carries its ViewHolder as the tag, which saves repeating the findViewById
		// lookups.
		if( view == null ){
			holder = new ViewHolder();
			view = LayoutInflater.from( this.activity ).inflate( ResourceUtil.getId( this.activity, "bdp_view_username_option_item", "layout"), null);
			holder.titleText = (TextView) view.findViewById( ResourceUtil.getId( this.activity, "item_text", "id") );
			holder.deleteIcon = (ImageView) view.findViewById( ResourceUtil.getId( this.activity, "delImage", "id") );
			view.setTag( holder );
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		holder.titleText.setText( this.items.get( position ) );
		// Listeners are set again on every bind so a recycled row reports its current position; a
		// row reused for position 5 sends selIndex 5.
		holder.titleText.setOnClickListener(new View.OnClickListener() {
			public final void onClick(final View view) {
				Message message = new Message();
				Bundle data = new Bundle();
				data.putInt("selIndex", position);
				message.setData(data);
				message.what = 1;
				UsernameAdapter.this.handler.sendMessage(message);
			}
		});
		
		// The delete tap only sends the index; the owner's handler must remove the item and
		// refresh the list.
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			public final void onClick(final View view) {
				Message message = new Message();
				Bundle data = new Bundle();
				data.putInt("delIndex", position);
				message.setData(data);
				message.what = 2;
				UsernameAdapter.this.handler.sendMessage(message);
			}
		});
		
		
		return view;
	}
	
	public final class ViewHolder{
		TextView titleText;
		ImageView deleteIcon;
	}

}
