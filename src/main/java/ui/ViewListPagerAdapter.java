/*
 * PagerAdapter that pages through a list of prebuilt views, using each view itself as its page
 * key. instantiateItem and destroyItem hand the container add and remove to AppUtils.runOnUiThread
 * with AppBaseDelegate.currentActivity. instantiateItem returns the view without waiting for that
 * call. addView and clearViews lock the list while changing it, and clearViews tells the pager the
 * data changed.
 */
package ui;

import app.fields.AppUtils;
import app.ids.AppBaseDelegate;

import android.content.Context;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewListPagerAdapter extends PagerAdapter {
    public ArrayList views = new ArrayList();

    public ViewListPagerAdapter(Context context) {}

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void destroyItem(final ViewGroup container, int position, final Object object) {
        AppUtils.runOnUiThread(() -> {
            container.removeView((View) object);
        }, AppBaseDelegate.currentActivity);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // A position past the list end returns null instead of a page.
        if (position >= views.size())
            return null;

        final View view = (View) views.get(position);
        AppUtils.runOnUiThread(() -> {
            // Inserted at index 0 of the container; the same view object serves as the page key
            // checked by isViewFromObject.
            container.addView(view, 0);
        }, AppBaseDelegate.currentActivity);
        return view;
    }

    public void addView(View view) {
        // A view that already has a parent is skipped without notice, as in
        // ViewListAdapter.addView.
        synchronized (views) {
            if (view.getParent() == null)
                views.add(view);
        }
    }

    public void clearViews() {
        synchronized (views) {
            if (views.size() > 0)
                views.clear();
        }
        // notifyDataSetChanged() is called even when the list was already empty.
        notifyDataSetChanged();
    }
}
