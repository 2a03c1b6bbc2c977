/*
 * Inflates the loading layout into this RelativeLayout, keeps its label TextView for later text
 * changes, and installs one touch listener on the whole view. setLabel is the only way callers
 * change what the view shows.
 */
package com.taltelin.mobilecore.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.touch.TouchListener;

public class LoadingView extends RelativeLayout {
	public View.OnTouchListener touchListener;
	public TextView labelView;
	
	public LoadingView(Context context) {
		super(context);
		// The listener is built before initView because initView passes this field to
		// setOnTouchListener; built afterwards, the field would still be null at that point.
		touchListener=new TouchListener(this, 0);
		initView(context);
	}
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchListener=new TouchListener(this, 0);
		initView(context);
	}
	
	public final void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutRes.loading_view, this, true);
		labelView = (TextView) findViewById(ViewIds.lbl_progress);
		ProgressBar progressBar = (ProgressBar) findViewById(ViewIds.progressBar);
		setOnTouchListener(touchListener);
	}

	/**
	 * A null text is ignored, and nothing happens if the inflated layout lacks the label id, so
	 * the previous text stays on screen.
	 */
	public void setLabel(String text) {
		if(labelView!=null&&text!=null) {
			labelView.setText(text);
		}
	}
}
