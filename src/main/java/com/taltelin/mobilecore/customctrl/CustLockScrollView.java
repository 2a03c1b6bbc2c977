package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A vertical scroll view locked against the finger: it is scrolled only from code
 * (smoothScrollTo), and touches pass through to its children.
 */
public class CustLockScrollView extends ScrollView {

	public CustLockScrollView(Context context) {
		super(context);
	}

	public CustLockScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
