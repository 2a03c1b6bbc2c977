/*
 * A SwipeRefreshLayout that ignores touches while AppBaseDelegate.permissionRequestCode is 2 or
 * more and drops gestures with two or more pointers. It does this through its own static
 * pointerCount, the same way the list view does.
 */
package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ids.AppBaseDelegate;

public class CustSwipeRefreshLayout extends SwipeRefreshLayout
{
	public static int pointerCount;
	
	public CustSwipeRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		pointerCount = event.getPointerCount();
		if (AppBaseDelegate.permissionRequestCode >= 2)
			return false;
		if (pointerCount >= 2) return false;
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
	{
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
		// Passes the request one level up as well, so that an ancestor does not take over the
		// gesture.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
		}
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
		boolean handle = super.onTouchEvent(event);
		// A move this layout has handled stops the parent from intercepting the rest of the
		// gesture.
		if (handle && event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return handle;
	}
}
