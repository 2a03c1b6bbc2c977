/*
 * A ListView that refuses gestures with two or more pointers, and all touches while
 * AppBaseDelegate.permissionRequestCode is 2 or more. It forwards its scroll callbacks, with the
 * current vertical offset added, to a ListScrollListener.
 */
package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import app.ids.AppBaseDelegate;

import app.ui3.ListScrollListener;

public class CustListView extends ListView implements AbsListView.OnScrollListener
{
	public ListScrollListener scrollListener;
	/**
	 * Every instance shares this field. onInterceptTouchEvent writes it, and onTouchEvent resets
	 * it to 0 when it rejects an event, so both methods drop a gesture with two or more fingers.
	 */
	public static int pointerCount;
	
	public CustListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		pointerCount = ev.getPointerCount();
		if (AppBaseDelegate.permissionRequestCode >= 2)
			return false;
		if (pointerCount >= 2) return false;
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		ListScrollListener listener = scrollListener;
		if (listener != null)
		{
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount
					, computeVerticalScrollOffset());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		ListScrollListener listener = scrollListener;
		if (listener != null) listener.onScrollStateChanged(view, scrollState);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (AppBaseDelegate.permissionRequestCode >= 2)
		{
			pointerCount = 0;
			return false;
		}
		if (pointerCount >= 2)
		{
			pointerCount = 0;
			return false;
		}
		return super.onTouchEvent(event);
	}
	
	public void setCustOnScrollListener(ListScrollListener aListener)
	{
		scrollListener = aListener;
		// The list reports its scrolls to this object, which passes them on to aListener.
		super.setOnScrollListener(this);
	}
}
