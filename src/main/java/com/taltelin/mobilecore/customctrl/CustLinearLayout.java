/*
 * A LinearLayout that keeps three background colors and swaps its own background among them as it
 * is touched, enabled or disabled. Colors come from XML attributes or the setters. A press paints
 * the highlight, a release or cancel paints the normal color, and a nonzero disable color wins
 * while the view is disabled. While AppBaseDelegate.permissionRequestCode is 2 or more, the layout
 * stops intercepting touches and makes itself non-clickable.
 */
package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.ids.AppBaseDelegate;
import app.ids.ChartAttrIds;

public class CustLinearLayout extends LinearLayout
{
	public int normalColor = 0;
	public int highlightColor = 0;
	public int disableColor = 0;

	/**
	 * Keeps normalColor in step so that later touch and enable changes restore this color.
	 */
	@Override
	public void setBackgroundColor(int color) {
		normalColor = color;
		super.setBackgroundColor(color);
	}
	
	public CustLinearLayout(Context context)
	{
		super(context);
	}
	
	public CustLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	public final void readAttributes(Context context, AttributeSet attrs)
	{
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrIds.CustLinearLayout);
			disableColor = a.getColor(ChartAttrIds.CustButton_disableBGColor, Color.TRANSPARENT);
			highlightColor = a.getColor(ChartAttrIds.CustButton_highlightBGColor, Color.TRANSPARENT);
			normalColor = a.getColor(ChartAttrIds.CustButton_normalBGColor, Color.TRANSPARENT);
			a.recycle();
			// When android:background is present, its color replaces the normalBGColor read above;
			// a background that cannot be read as a color falls back to transparent in the catch.
			a = context.obtainStyledAttributes(attrs,new int[] {android.R.attr.background});
			try
			{
				normalColor = a.getColor(0, Color.TRANSPARENT);
			}
			catch (RuntimeException e)
			{
				normalColor = Color.TRANSPARENT;
			}
			a.recycle();
		}
	}
	
	public void setColors(int normal, int highlight)
	{
		normalColor = normal;
		highlightColor = highlight;
		super.setBackgroundColor(normal);
	}
	 
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// touches are not intercepted while the shared counter is 2 or more
		if (AppBaseDelegate.permissionRequestCode >= 2)
		{
			setClickable(false);
			return false;
		}
		else
		{
			setClickable(true);
			return super.onInterceptTouchEvent(event);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean ret = super.onTouchEvent(event);
		int action = event.getAction();
		// -2147483648 means the background is left unchanged
		int color = -2147483648;
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				if (highlightEnabled) requestDisallowInterceptTouchEvent(true);
				// A highlightColor of 0 counts as unset, so with highlightEnabled true and
				// highlightColor 0 the press shows normalColor.
				color = highlightEnabled ? (highlightColor == 0 ? normalColor : highlightColor) : normalColor;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				color = normalColor;
				break;
		}
		// This check applies to every action, moves included, so a disabled view with a disable
		// color keeps that color through the whole gesture.
		if (!isEnabled() && disableColor != 0) color = disableColor;
		if (color != -2147483648) super.setBackgroundColor(color);
		return ret;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public void setDisableColor(int color)
	{
		disableColor = color;
		super.setBackgroundColor(isEnabled() ? normalColor : (disableColor != 0 ? disableColor : normalColor));
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		// The background is set before the enabled state changes, and a zero disableColor leaves
		// normalColor showing while disabled.
		super.setBackgroundColor(enabled ? normalColor : (disableColor != 0 ? disableColor : normalColor));
		super.setEnabled(enabled);
	}

	public boolean highlightEnabled = true;
}
