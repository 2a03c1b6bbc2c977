/*
 * Shows a horizontally scrolling row of one-line buttons, one per label, and marks the selected
 * button by disabling it. setSelections copies the new strings into selections and then into
 * selectionLabels, keeps the previous selection index and rebuilds. setSelected clamps the index
 * and rebuilds. refreshLayout rebuilds on the UI thread by clearing the container and items. It
 * then calls createButton for each label in order, chaining each button to the right of the one
 * before it. selectMode chooses the background and text colour resources, and clickable controls
 * whether touches are kept from parent views.
 */
package com.taltelin.mobilecore.tcuicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;


import app.fields.AppUtils;

import app.ids.AppBaseDelegate;
import app.ids.ClickAction;
import app.ids.DimenRes;
import app.ids.DrawableIds;
import app.ids.ResourceIds;


import app.ui.IndexedClickListener;
import app.ui.LayoutHolder;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A generic text select button layout.
 */
public class UCTextSelectView extends HorizontalScrollView {

	public final static int DEFAULT_VALUE = 0;
	/**
	 * The holder's container is the single child of this scroll view; every button is added to it,
	 * never to the scroll view directly.
	 */
	public final LayoutHolder holder = new LayoutHolder();

	public ArrayList selections = new ArrayList<String>();
	public ArrayList selectionLabels = new ArrayList<String>();
	/**
	 * Holds the current buttons in label order; emptied and refilled on every rebuild.
	 */
	public ArrayList items = new ArrayList();
	public Context context = null;

	/**
	 * Integer.MAX_VALUE means no selection, because button positions run from 0 upward and never
	 * reach it.
	 */
	public int selectedIndex = Integer.MAX_VALUE;
	public boolean clickable = false;
	/**
	 * Mode 1 uses a theme background with the mode-1 text colours, mode 2 the mode-2 background
	 * with left alignment, mode 3 the mode-3 text colours; any other value uses the mode-0
	 * resources.
	 */
	public int selectMode = 0;
	public IndexedClickListener callback;

	public UCTextSelectView(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;

		if (holder.container == null) {
			holder.container = new RelativeLayout(context);
			holder.container.setMinimumHeight(AppUtils.dpToPx(35));

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			holder.container.setLayoutParams(lp);
			addView(holder.container);
		}
	}

	/**
	 * Create a button view instance.
	 */
	public static Button createButton(UCTextSelectView textSelectView, String txt, int pos, View prev) {
		final Boolean selected = pos == textSelectView.selectedIndex;
		Button c = new Button(textSelectView.context);

		// Ids are offset from the position so the next button's RIGHT_OF and ALIGN_TOP rules can
		// refer to this one; position 0 gets id 1000.
		c.setId(pos + 1000);
		c.setGravity(Gravity.CENTER);
		c.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSelectView.context.getResources().getDimension(DimenRes.fontsize_small));
		c.setLines(1);
		c.setText(txt == null ? "" : txt);
		c.setIncludeFontPadding(false);
		// Padding is given in raw pixels, unlike the minimum sizes, which are converted from dp.
		c.setPadding(5, 0, 5, 0);
		c.setMinimumWidth(AppUtils.dpToPx(80));
		c.setMinimumHeight(AppUtils.dpToPx(35));
		// The selected button is disabled, so it cannot be pressed again and its colour state list
		// draws it in the disabled state.
		c.setEnabled(!selected);
		// This second gravity call overrides the earlier CENTER, so only mode 2 left-aligns its
		// text.
		c.setGravity(textSelectView.selectMode == 2 ? (Gravity.CENTER_VERTICAL | Gravity.LEFT) : Gravity.CENTER);

		//set pos
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		//only set rule when prev is provided
		if (prev != null) {
			lp.addRule(RelativeLayout.ALIGN_TOP, prev.getId());
			lp.addRule(RelativeLayout.RIGHT_OF, prev.getId());
		}
		c.setLayoutParams(lp);

		int bg_btn_text_select = DrawableIds.btn_bg_text_select_mode0;
		int fg_btn_text_select = DrawableIds.btn_fg_text_select_mode0;
		switch (textSelectView.selectMode) {
			case 1: {
				bg_btn_text_select = AppUtils.getThemeResId(ResourceIds.BGCOLOR_BTN_TEXTSELECT_MODE1);
				fg_btn_text_select = DrawableIds.btn_fg_text_select_mode1;
				break;
			}
			case 2: {
				bg_btn_text_select = DrawableIds.btn_bg_text_select_mode2;
				break;
			}
			case 3: {
				fg_btn_text_select = DrawableIds.btn_fg_text_select_mode3;
				break;
			}
		}
		c.setBackgroundResource(bg_btn_text_select);
		c.setTextColor(ContextCompat.getColorStateList(textSelectView.context, fg_btn_text_select));
		c.setOnClickListener(new ClickAction(textSelectView, 2));
		c.setOnTouchListener((v, event) -> {
			// A clickable select view keeps the press from its scrolling or drawer parent.
			if (textSelectView.clickable && event.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
			// Returning false lets the click listener still receive the press.
			return false;
		});

		return c;
	}

	/**
	 * Refresh layout to reflect changes created from set selection.
	 */
	public final void refreshLayout() {
		Runnable task = () -> {
			// The buttons are built again from the labels, chained left to right.
			holder.container.removeAllViews();
			// Clearing both the views and the list first keeps them matched and avoids duplicate
			// buttons when rebuilt repeatedly.
			items.clear();
			// The first button has no previous view, so it gets no rules and sits at the
			// container's top-left.
			View prev = null;
			synchronized (selectionLabels) {
				for (int i = 0; i < selectionLabels.size(); i++) {
					Button button = createButton(this, (String) selectionLabels.get(i), i, prev);
					holder.container.addView(button);
					items.add(button);
					prev = button;
				}
			}
		};
		AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
	}

	/**
	 * Set the selection content.
	 * @param newSelections The selection array.
	 */
	public void setSelections(ArrayList newSelections) {
		// save selected index
		int backupSelectedIndex = this.selectedIndex;
		synchronized (selections) {
			if (selections.size() > 0) {
				selections.clear();
			}
			if (newSelections != null && newSelections.size() > 0) {
				selections.addAll(newSelections);
			}
		}
		synchronized (selections) {
			synchronized (selectionLabels) {
				if (selectionLabels.size() > 0) selectionLabels.clear();
				if (selections.size() > 0) {
					// Each selection string is copied unchanged as its label; a null or empty
					// input leaves both lists empty.
					for (String t : (ArrayList<String>) selections) {
						selectionLabels.add(t);
					}
				}
			}
		}
		// The kept index is applied after the copy, so it is checked against the new label count;
		// index 4 with a new list of three labels becomes no selection.
		refreshLayout();
		// restore selected index
		setSelected(backupSelectedIndex);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posting delays the rebuild until after the attach pass has finished.
		post(this::refreshLayout);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Set the selected item index.
	 * @param n Index
	 */
	public void setSelected(int n) {
		synchronized (selectionLabels) {
			// An index past the last label becomes no selection; for three labels, 3 maps to
			// Integer.MAX_VALUE while 1 disables the second button.
			selectedIndex = n >= selectionLabels.size() ? Integer.MAX_VALUE : n;
		}
		refreshLayout();
	}
}
