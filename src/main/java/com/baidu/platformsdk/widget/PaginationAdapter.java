package com.baidu.platformsdk.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list filled page by page: startLoad asks for page 1, and when the last row is drawn while
 * more pages exist the next page is asked for. The subclass requests a page in
 * onNextPageRequested and answers with onReceiveSuccess(response) or onReceiveFail().
 */
public abstract class PaginationAdapter extends BaseAdapter {

    private final Context context;
    private final List<Object> items = new ArrayList<Object>();
    private int pageNo;
    private boolean loading;
    private boolean hasMore;
    /**
     * Answers still to be dropped; raised when startLoad restarts while a page request is in
     * flight.
     */
    private int staleResponses;

    public PaginationAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract List parse(Object response);

    public abstract boolean hasMorePage(Object response);

    public abstract void onNextPageRequested(int nextPageNo);

    public abstract View inflateView();

    public abstract NdListItemHolder initHolder(View view);

    public abstract void bindData(int position, Object data, NdListItemHolder holder);

    public abstract void unbindData(NdListItemHolder holder);

    public void onEmptyView(boolean isEmpty) {
    }

    public void onItemClick(int position) {
    }

    public void startLoad() {
        // A page in flight belongs to the old list, so its answer is counted as stale and dropped.
        // Example: a refresh while page 3 loads ignores page 3's reply and then asks for page 1.
        if (loading) {
            staleResponses++;
            loading = false;
        }
        items.clear();
        // pageNo is the last page received, so the first request is for page 1.
        pageNo = 0;
        hasMore = true;
        notifyDataSetChanged();
        requestNextPage();
    }

    private void requestNextPage() {
        // At most one page request at a time, and none after the last page or after a failure.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        onNextPageRequested(pageNo + 1);
    }

    public void onReceiveSuccess(Object response) {
        // Answers are taken to come back in request order: the first answers after a restart are
        // the ones dropped.
        if (staleResponses > 0) {
            staleResponses--;
            return;
        }
        loading = false;
        pageNo++;
        List page = parse(response);
        if (page != null) {
            items.addAll(page);
        }
        hasMore = hasMorePage(response);
        onEmptyView(items.isEmpty());
        notifyDataSetChanged();
    }

    public void onReceiveFail() {
        if (staleResponses > 0) {
            staleResponses--;
            return;
        }
        loading = false;
        // A failure stops paging until startLoad is called again.
        hasMore = false;
        onEmptyView(items.isEmpty());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NdListItemHolder holder;
        if (convertView == null) {
            convertView = inflateView();
            holder = initHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NdListItemHolder) convertView.getTag();
            // A recycled row is unbound from its old data before new data is bound.
            unbindData(holder);
        }
        holder.position = position;
        bindData(position, items.get(position), holder);
        // Drawing the last row asks for the next page; requestNextPage ignores it while loading or
        // when no pages are left.
        if (position == items.size() - 1) {
            requestNextPage();
        }
        return convertView;
    }
}
