package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import app.ids.ChartAttrIds;
import app.ui3.DelayedScrollRunnable;
import app.ui3.ScrollCallback;

/**
 * A horizontal scroll view (the scrolling columns of a table row) that reports its offsets to
 * scrollCallback, reports the idle state (0) once scrolling stops, can be switched off with
 * scrollEnabled, and keeps its last X across layout passes.
 */
public class CustHorizontalScrollView extends HorizontalScrollView {
	public ScrollCallback scrollCallback = null;
	/** The view reported to scrollCallback as the one scrolled. */
	public CustHorizontalScrollView hostView;
	/** The cell being dragged across this view, if any. */
	public View dragView = null;
	public boolean scrollEnabled = true;
	/** When false, a fling does not carry the content on after the finger lifts. */
	public boolean freeScroll = true;
	public int initScrollPos = 0;
	public DelayedScrollRunnable idleTask = null;

	public CustHorizontalScrollView(Context context) {
		super(context);
		hostView = this;
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public CustHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		hostView = this;
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, ChartAttrIds.CustHorizontalScrollView);
			ta.recycle();
		}
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollEnabled) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollEnabled) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			dragView = null;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void fling(int velocityX) {
		if (freeScroll) {
			super.fling(velocityX);
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout passes would otherwise reset the offset.
		scrollTo(initScrollPos, 0);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		initScrollPos = l;
		if (scrollCallback != null) {
			scrollCallback.onScrolled(hostView, l, oldl);
			// The idle state is reported once no scroll step came for 100 ms.
			if (idleTask != null) {
				idleTask.cancelled = true;
				removeCallbacks(idleTask);
			}
			idleTask = new DelayedScrollRunnable(this, true);
			postDelayed(idleTask, 100L);
		}
	}

	public void setInitScrollPos(int x) {
		initScrollPos = x;
	}
}
