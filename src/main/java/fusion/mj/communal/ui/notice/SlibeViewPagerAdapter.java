/*
 * Pager adapter that keeps pages as ready-made views in insertion order, with a parallel list of
 * strings returned as page titles. put appends both and notifies the pager, and instantiateItem
 * attaches the stored view itself, so every page object is its own view.
 */
package fusion.mj.communal.ui.notice;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SlibeViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> viewLists;
    private ArrayList<String> titleLists;

    public SlibeViewPagerAdapter() {
        viewLists = new ArrayList<View>();
        titleLists = new ArrayList<>();
    }

    /**
     * The two lists grow together, so a position indexes both the view and its title.
     */
    public void put(View view, String title) {
        viewLists.add(view);
        titleLists.add(title);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view is attached as-is, so each view must not already have another parent
        // when the pager asks for its page.
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewLists.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleLists.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are identified by reference, which matches instantiateItem returning the stored
        // view.
        return arg0 == arg1;
    }
}
