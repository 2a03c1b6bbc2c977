/*
 * A vertical ScrollView that does three things with touches. It hands a touch to any nested
 * VScrollView under the finger, drops scrolling during multi-touch, and stops a drag once its
 * horizontal travel from the start point outweighs its vertical travel. touchActive is the shared
 * gate: recordTouchStart sets it on a down, onTouchEvent may clear it during moves, and the base
 * class sees an event only while it is true. All touches are ignored while
 * AppBaseDelegate.permissionRequestCode is 2 or more. Separately, the last vertical offset is
 * remembered and reapplied after each layout.
 */
package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.ids.AppBaseDelegate;
import app.ids.ChartAttrIds;

import java.util.ArrayList;

public class VScrollView extends ScrollView {
	public boolean touchActive;
	public float touchStartX;
	public float touchStartY;
	public float totalDeltaX;
	public float totalDeltaY;
	
	public VScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		touchActive = false;
		
		//Load up the styled attributes
		keepLastY = true;
		scrollPosition = 0;
		if (attrs != null) {
	        TypedArray ta = context.obtainStyledAttributes(attrs, ChartAttrIds.VScrollView);
	        keepLastY = ta.getBoolean(ChartAttrIds.VScrollView_keepLastY, true);
	        ta.recycle();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent evt) {
		// Returning false here and in onTouchEvent leaves the whole gesture to the children.
		if (AppBaseDelegate.permissionRequestCode >= 2) {
			touchActive = false;
			return false;
		}
		if (evt.getPointerCount() >= 2) {
			//Multi-touch, don't care about the scroll
			touchActive = false;
		} else {
			//Check for activity in other scrolling areas
			boolean ptAreaUsed = false;
			float rawX = evt.getRawX();
			float rawY = evt.getRawY();
			// Only descendants are collected, not this view. The touch's raw screen point is
			// tested against each one's on-screen visible rect, and the first hit ends the search.
			ArrayList<VScrollView> vScrollAreas = getChildScrollViews(this);
			int scrollCount = vScrollAreas.size();
			if (scrollCount > 0) {
				VScrollView cScroll;
				Rect globalVisRect;
				for (int i = 0; i < scrollCount; i++) {
					cScroll = vScrollAreas.get(i);
					if (cScroll != null) {
						globalVisRect = new Rect();
						cScroll.getGlobalVisibleRect(globalVisRect);
						ptAreaUsed = globalVisRect.contains((int)rawX, (int)rawY);
						if (ptAreaUsed) {
							break;
						}
					}
				}
			}
			if (ptAreaUsed) {
				//Touching an inner scroll area, leave the event to it
				touchActive = false;
				return false;
			} else {
				if (evt.getAction() == MotionEvent.ACTION_DOWN) {
					// The down is recorded here as well, because a child that consumes it keeps it
					// from reaching onTouchEvent.
					recordTouchStart(evt);
				}
			}
		}
		return super.onInterceptTouchEvent(evt);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (AppBaseDelegate.permissionRequestCode >= 2) {
			return false;
		}
		if (evt.getPointerCount() >= 2) {
			//Multi-touch, don't care about the scroll
			touchActive = false;
		} else {
			switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				recordTouchStart(evt);
			} break;
			case MotionEvent.ACTION_MOVE: {
				if (touchActive) {
					float evtX = evt.getX();
					float evtY = evt.getY();
					// Each move adds its full distance from the start point, not from the previous
					// move. Starting at (0,0), a move to (5,2) gives 5 against 2, so touchActive
					// turns false. Because this sits inside the check, it then stays false until
					// the next down or up.
					totalDeltaX += Math.abs(evtX - touchStartX);
					totalDeltaY += Math.abs(evtY - touchStartY);
					touchActive = totalDeltaY >= totalDeltaX;
				}
			} break;
			case MotionEvent.ACTION_UP: {
				//Reset values
				totalDeltaY = totalDeltaX = touchStartX = touchStartY = 0;
				// Re-arms scrolling for the next gesture even if no down is recorded for it.
				touchActive = true;
			} break;
			}
		}
		if (touchActive) {
			if (super.onTouchEvent(evt)) {
				return true;
			}
		}
		return false;
	}
	
	public final ArrayList<VScrollView> getChildScrollViews(ViewGroup parentView) {
		ArrayList<VScrollView> foundScrollers = new ArrayList<VScrollView>();
		View childView;
		int childCount = parentView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			childView = parentView.getChildAt(i);
			if (childView != null) {
				if (childView instanceof VScrollView) {
					foundScrollers.add((VScrollView)childView);
				}
				if (childView instanceof ViewGroup) {
					foundScrollers.addAll(getChildScrollViews((ViewGroup)childView));
				}
			}
		}
		return foundScrollers;
	}
	
	public final void recordTouchStart(MotionEvent evt) {
		totalDeltaY = totalDeltaX = 0;
		touchStartX = evt.getX();
		touchStartY = evt.getY();
		touchActive = evt.getPointerCount() == 1;
	}
	
	//Scroll position memory code
	public boolean keepLastY;
	public int scrollPosition;

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (keepLastY) {
			// Reapplies the remembered offset after every layout pass, so the offset survives a
			// relayout.
			scrollTo(0, scrollPosition);
		}
	}
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		this.setInitScrollPos(getScrollY());
	}
	public void setInitScrollPos(int newY) {
		if (keepLastY) {
			scrollPosition = newY;
		}
	}
}
