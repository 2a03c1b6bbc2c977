/*
 * Builds a grid of generated buttons, rowCount by colCount, sized from this view's own layout
 * width and height minus padding. buildGrid recreates every button, stores it in buttonMap under
 * its row-major index and tags it with that index. setValue stores Integer values, rebuilds the
 * grid when the count changes, and writes each value, formatted as a volume, onto the button with
 * the same index on the UI thread. A click reports the index and the value to the SizeListener.
 */
package com.taltelin.mobilecore.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.ChartAttrIds;
import app.ids.DimenRes;
import app.ids.ResourceIds;
import app.touch.SizeListener;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCFlexiblePadView extends LinearLayout {
	public SizeListener listener;
	/**
	 * Holds Integers; the value at index i belongs to the button tagged i.
	 */
	public final ArrayList values = new ArrayList();
	public final Hashtable buttonMap = new Hashtable();
	public int rowCount = 1;
	public int colCount = 1;
	/**
	 * Defaults apply when there are no attrs or a dimension is not given.
	 */
	public int buttonWidth = AppUtils.dpToPx(100);
	public int buttonHeight = AppUtils.dpToPx(200);
	public int rowHeight = 0;
	public Context context;
	
	public UCFlexiblePadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Load attributes
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrIds.UCFlexiblePadView);

			// Number of rows and columns to show
			this.rowCount = a.getInt(ChartAttrIds.UCFlexiblePadView_rowCount, 2);
			this.colCount = a.getInt(ChartAttrIds.UCFlexiblePadView_colCount, 4);
			a.recycle();
			a = context.obtainStyledAttributes(attrs, new int[]{ android.R.attr.layout_width, android.R.attr.layout_height });
			if (a != null) {
				// Reads layout_width and layout_height at indexes 0 and 1 of the requested array
				// as the space to divide among the buttons.
				this.buttonWidth = a.getLayoutDimension(0, this.buttonWidth);
				this.buttonHeight = a.getLayoutDimension(1, this.buttonHeight);

				// Subtract the padding
				this.buttonWidth -= (getPaddingLeft() + getPaddingRight());
				this.buttonHeight -= (getPaddingTop() + getPaddingBottom());
				a.recycle();
			}
		}

		buildGrid();
	}

	public final void buildGrid() {
		// The map is locked while the grid is rebuilt; values has its own lock in setValue.
		synchronized (buttonMap) {
			buttonMap.clear();
			removeAllViews();
			setWeightSum(rowCount);
			setOrientation(VERTICAL);
			// Integer division drops remainders: height 400 with 2 rows gives 200 per row, and
			// width 400 with 4 columns gives 100 per button.
			this.rowHeight = buttonHeight / rowCount;
			int w = buttonWidth / colCount;
			for (int i = 0; i < rowCount; i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
				LinearLayout row = new LinearLayout(context);
				row.setLayoutParams(lp);
				row.setWeightSum(colCount);
				row.setOrientation(HORIZONTAL);
				for (int j = 0; j < colCount; j++) {
					// Row-major index: with 4 columns, row 1, column 2 is index 6.
					int index = i*colCount + j;
					Button btn = createKeyButton(w, index);
					// createKeyButton returns null only without a context, and such slots are left
					// out of the map.
					if (btn != null) {
						buttonMap.put(index, btn);
					}
					row.addView(btn);
				}
				addView(row);
			}
		}
	}

	public void setValue(ArrayList data) {
		// Update display
		int previousSize = values.size();
		synchronized (values) {
			values.clear();
			if (data != null && data.size() > 0) {
				values.addAll(data);
			}
		}

		if (previousSize != values.size()) {
			buildGrid();
		}

		for (int i = 0; i < values.size(); i++) {
			// Values past the number of buttons are not shown.
			if (i != Integer.MIN_VALUE && (i >= 0) && (i < buttonMap.size()) && (i < values.size())) {
				Button btn = (Button) buttonMap.get(i);
				// Each element must be an Integer for this cast.
				int value = (Integer) values.get(i);
				String text = QuoteFormatter.formatDefault(QuoteColumn.Volume, (double) value);
				Runnable uiTask = () -> btn.setText(text);
				if (context != null) {
					// On the main thread the text is set at once; otherwise it is posted to this
					// view's queue.
					boolean uiThread = Thread.currentThread() == context.getMainLooper().getThread();
					if (uiThread) {
						uiTask.run();
					} else {
						post(uiTask);
					}
				}
			}
		}
	}

	/**
	 * Weight 1 makes the buttons share the row equally; the Integer tag carries keyCode to
	 * onItemClick, and margins are 3dp on each side.
	 */
	public final Button createKeyButton(int width, final int keyCode) {
		if (context == null) {
			return null;
		}
		int spacing = AppUtils.dpToPx(3);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		lp.setMargins(spacing, spacing, spacing, spacing);
		Button btn = new Button(context);
		btn.setTag(Integer.valueOf(keyCode));
		btn.setLayoutParams(lp);
		btn.setGravity(Gravity.CENTER);
		btn.setWidth(width);
		btn.setHeight((int) getResources().getDimension(DimenRes.fontholder_medium));
		btn.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_QTYKEY));
		btn.setIncludeFontPadding(false);
		btn.setPadding(0, 0, 0, 0);
		btn.setLines(2);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.fontsize_medium));
		btn.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE));
		btn.setOnClickListener(view -> onItemClick(this, view));
		return btn;
	}

	public void updateButtonBackground() {
		int resId = AppUtils.getThemeResId(ResourceIds.DRAW_BTN_QTYKEY);
		for (Object value : buttonMap.values()) {
			Button btn = (Button) value;
			btn.setBackgroundResource(resId);
		}
	}

	/**
	 * Reports the index and value of the pressed key to the listener.
	 */
	public static void onItemClick(UCFlexiblePadView pad, View view) {
		if (view != null && view.getTag() instanceof Integer) {
			int index = (Integer) view.getTag();
			// When the grid has more buttons than values, keys without a value report nothing.
			if (index < pad.values.size()) {
				int itemValue = (Integer) pad.values.get(index);
				SizeListener listener = pad.listener;
				if (listener != null) {
					listener.onItemSelected(index, itemValue);
				}
			}
		}
	}
}
