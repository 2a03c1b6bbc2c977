package app.velnotor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter over prebuilt page views; each page object is its own view.
 */
public final class PagePagerAdapter extends PagerAdapter
{
	public final VelnoTorFragment owner;
	
	public PagePagerAdapter(VelnoTorFragment fragment, Context context)
	{
		owner = fragment;
	}
	
	public ArrayList pages = new ArrayList();
	
	// page count
	@Override
	public int getCount()
	{
		return pages.size();
	}
	
	// whether the view belongs to the page object
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
	
	// attaches the page view on the UI thread
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Positions past the list return null and add nothing.
		if(position >= pages.size())
			return null;
		View view = (View) pages.get(position);
		// Adding to the container is posted to the UI thread, so the view may attach after this
		// returns.
		owner.activity.runOnUiThread(() -> container.addView(view));
		return view;
	}
	
	// detaches the page view on the UI thread
	@Override
	public void destroyItem(final ViewGroup container, int position, Object object)
	{
		owner.activity.runOnUiThread(() -> container.removeView((View) object));
	}
}
