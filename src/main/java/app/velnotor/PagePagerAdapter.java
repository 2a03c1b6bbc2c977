package app.velnotor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.async.AsyncAction;
import app.support.ViewAction;

/**
 * Pager adapter over prebuilt page views; each page object is its own view.
 */
public final class PagePagerAdapter extends x0.a_2
{
	public final VelnoTorFragment owner;
	
	public PagePagerAdapter(VelnoTorFragment fragment, Context context)
	{
		owner = fragment;
	}
	
	public ArrayList pages = new ArrayList();
	
	// page count
	@Override
	public int c()
	{
		return pages.size();
	}
	
	// whether the view belongs to the page object
	@Override
	public boolean f(View view, Object object)
	{
		return view == object;
	}
	
	// attaches the page view on the UI thread
	@Override
	public Object e(ViewGroup container, int position)
	{
		// Positions past the list return null and add nothing.
		if(position >= pages.size())
			return null;
		View view = (View) pages.get(position);
		// Adding to the container is posted to the UI thread, so the view may attach after this
		// returns.
		owner.activity.runOnUiThread(new ViewAction(this, container, view, 5));
		return view;
	}
	
	// detaches the page view on the UI thread
	@Override
	public void a(final ViewGroup container, int position, Object object)
	{
		owner.activity.runOnUiThread(new AsyncAction(this, container, object, 3));
	}
}
