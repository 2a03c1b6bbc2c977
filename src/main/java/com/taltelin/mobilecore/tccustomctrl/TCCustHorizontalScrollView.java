/*
 * A horizontal scroll view with overscroll turned off. While a gesture and the motion it causes
 * last, it passes each change of its horizontal offset to an OptionsFragment through
 * scrollAllTablesTo. scrolling is set on a down and cleared in onScrollChanged once the finger is
 * up and steps fall under 2 px, so a fling keeps reporting until it slows. touchHeld is cleared on
 * up or cancel from either touch path, and it keeps scrolling from ending mid-drag.
 */
package com.taltelin.mobilecore.tccustomctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.media.session.AppLog;
import android.support.v4.media.session.CommonHelpers;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.options.OptionsFragment;
import app.ids.ChartAttrIds;

public class TCCustHorizontalScrollView extends HorizontalScrollView {
	
	public Boolean scrolling;
	public Boolean touchHeld = false;
    public OptionsFragment scrollListener = null;

	public TCCustHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//Load up saved attributes
		if (attrs != null) {
	        TypedArray ta = context.obtainStyledAttributes(attrs, ChartAttrIds.CustHorizontalScrollView);
	        ta.recycle();
		}
		
		scrolling = false;
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean retVal = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			retVal = true;
			scrolling = touchHeld = true;
			ev.getX();
			ev.getY();
		} break;
		case MotionEvent.ACTION_MOVE: {
			retVal = true;			
			//Check the table children for their loading state
			boolean loading = false;
			int childCount = getChildCount();
			if (childCount > 0) {
				View child;
				for (int i = 0; i < childCount; i++) {
					child = getChildAt(i);
					if(child instanceof TCTableBaseView){
						loading = ((TCTableBaseView)child).loading;
					}
				}
			}
			if (loading) {
				// Skipping the base class leaves a move over a loading table to the children
				// instead of scrolling.
				retVal = false;
			}
		} break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			retVal = true;
			// A child may consume the gesture, so the lift can arrive here instead of onTouchEvent.
			touchHeld = false;
		} break;
		default: {
			retVal = true;
		} break;
		}
		if (retVal) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return retVal;
		}
	}
	@Override
	public void fling(int velocityX) {
		super.fling(velocityX);
		AppLog.debug("TCHS", "fling - %d", velocityX);
	}
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrolling){
			if (scrollListener != null)
				scrollListener.scrollAllTablesTo(this, l, oldl);

		}
		int scrollDiff = Math.abs(l - oldl);
		// A step below 2 px with the finger up ends the reporting. With l at 100 and oldl at 101
		// the difference is 1.
		if (!touchHeld && scrollDiff < 2) {
			scrolling = false;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			touchHeld = false;
		} break;
		}
		return super.onTouchEvent(ev);
	}
}
