/*
 * A RelativeLayout whose children get touches only while enableTouch is true, whether read from
 * XML or set later. Each intercept updates clickability to match.
 */
package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.ids.AppBaseDelegate;
import app.ids.ChartAttrIds;

public class CustRelativeLayout extends RelativeLayout
{
	public boolean enableTouch = true;
	public static boolean touchLocked;

	public CustRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrIds.CustRelativeLayout);
			enableTouch = a.getBoolean(ChartAttrIds.UCPairDataView_enableTouch, true);
			a.recycle();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// While the static touchLocked is true, the permission-count gate is skipped and
		// enableTouch alone decides.
		if (!touchLocked && AppBaseDelegate.permissionRequestCode >= 2)
		{
			setClickable(false);
			return false;
		}
		else
		{
			setClickable(enableTouch);
			return enableTouch ? super.onInterceptTouchEvent(event) : false;
		}
	}
	
	public void setEnableTouch(boolean enable) {
		// The change takes effect from the next intercepted event.
		enableTouch = enable;
	}
}
