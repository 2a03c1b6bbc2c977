/*
 * Base picker panel. Subclasses supply the rows, the selection state and the reactions to presses,
 * while this class builds the list views, wires OptionAdapters and click listeners to them, and
 * refreshes both columns. setMode must run before the lists show anything: it creates both
 * adapters, whose sources call back into the abstract getters, then builds the layout once and
 * sizes the columns through AppUtils.runOnUiThread. Left presses go through DropdownClickListener
 * and right presses through RowClickListener, which call selectLeft or selectRight, refresh and
 * applySelection.
 */
package app.dropdown;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import android.widget.LinearLayout;
import android.widget.ListView;

import app.ids.ResourceIds;
import app.model4.ThemeColor;
import app.fields.AppUtils;
import app.trade.settings.AppSettings;

public abstract class SelectView extends RelativeLayout {

	/**
	 * Static and shared by all pickers; when true, applyTheme sets the color inline and attaching
	 * to a window posts a refresh.
	 */
	public static boolean useTheme = false;

	/**
	 * Holds the root, content and list views; its fields stay null until setMode's layout block
	 * first runs.
	 */
	public final PanelSet panels = new PanelSet();
	public AppSettings	styles;

	public Activity activity;

	// drop down mode
	public SelectMode mode;
	public OptionAdapter leftAdapter;
	public OptionAdapter rightAdapter;

	public boolean pendingUpdate;

	// ========================================================
	// Constructor
	// ========================================================

	public SelectView(Context context) {
		super(context);

		this.styles = AppSettings.getInstance();
		this.activity = null;
		this.mode = SelectMode.None;
		this.leftAdapter = null;
		this.rightAdapter = null;
		this.pendingUpdate = false;

		this.activity = (Activity)context;
	}

	public void setPanelSize(int weight, int height) {

		// -1 is MATCH_PARENT and is used for any size of 0 or less; for example, setPanelSize(200,
		// 0) gives dpToPx(200) wide and full height.
		int wp = -1;
		int hp = -1;

		if(weight > 0)
			wp = AppUtils.dpToPx(weight);

		if(height > 0)
			hp = AppUtils.dpToPx(height);

		// Has no effect before setMode has built the panels.
		if(this.panels.root != null) {
			((RelativeLayout) this.panels.root).setLayoutParams(new LayoutParams(wp, hp));
		}
	}

	public void applyTheme(ThemeColor theme) {

		if(useTheme == true) {

			if(this.panels.content != null) {
				((ViewGroup) this.panels.content).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL));
			}

		}else {
			// Without the theme flag, the same color change is queued through
			// AppUtils.runOnUiThread instead of being applied inline.
			AppUtils.runOnUiThread(() -> {
				if(this.panels.content != null) {
					((ViewGroup) this.panels.content).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL));
				}
			}, this.activity);
		}
	}

	// *********************************************************
	// Drop down list control
	// *********************************************************

	public void setMode(SelectMode mode) {

		// Calling again with the current mode keeps the existing adapters, while a new mode
		// replaces both adapters and their listeners. Because mode starts as None, setMode(None)
		// on a new view builds nothing.
		if(this.mode == mode)
			return;

		this.mode = mode;

		// init left list adapter
		this.leftAdapter = new OptionAdapter(this.activity);

		// set adapter's mode
		this.leftAdapter.mode = mode;
		// Each adapter's source is an anonymous class that calls the abstract getters, so rows
		// always reflect the subclass's current lists.
		this.leftAdapter.isRightColumn = false;
		this.leftAdapter.notifyDataSetChanged();

		// set adapter's data source
		this.leftAdapter.source = new OptionSource() {
			@Override
			public int getCount() {
				return getLeftSize();
			}

			@Override
			public String getText(int index) {
				return getLeftText(index);
			}

			@Override
			public boolean isVisible(int index) {
				return isLeftSelected(index);
			}
		};

		// init right list adapter
		this.rightAdapter = new OptionAdapter(this.activity);

		// set adapter's mode
		this.rightAdapter.mode = mode;
		this.rightAdapter.isRightColumn = true;
		this.rightAdapter.notifyDataSetChanged();

		// set adapter's data source
		this.rightAdapter.source = new OptionSource() {
			@Override
			public int getCount() {
				return getRightSize();
			}

			@Override
			public String getText(int index) {
				return getRightText(index);
			}

			@Override
			public boolean isVisible(int index) {
				return isRightSelected(index);
			}
		};

		// adjust layout
		AppUtils.runOnUiThread(() -> {
			// The list layout is built only on the first run; later mode changes reuse the same
			// views.
			if(this.panels.root == null) {
				Context context = getContext();
				LinearLayout content = new LinearLayout(context);
				content.setOrientation(LinearLayout.HORIZONTAL);
				ListView left = new ListView(context);
				ListView right = new ListView(context);
				content.addView(left);
				content.addView(right);
				addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				this.panels.root = this;
				this.panels.content = content;
				this.panels.leftList = left;
				this.panels.rightList = right;
			}
			ListView left = (ListView) this.panels.leftList;
			ListView right = (ListView) this.panels.rightList;
			// In Double mode the left column takes its width ratio and the right one the rest.
			float ratio = mode == SelectMode.Double ? getLeftWidthRatio() : 1.0f;
			// For example, a ratio of 0.5 gives weights 0.5 and 0.5; Single mode gives 1 and 0,
			// with the right list also hidden.
			left.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, ratio));
			right.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f - ratio));
			right.setVisibility(mode == SelectMode.Double ? View.VISIBLE : View.GONE);
			left.setAdapter(this.leftAdapter);
			// The listener captures this mode, so each mode change installs a new one.
			left.setOnItemClickListener(new DropdownClickListener(this, mode));
			right.setAdapter(this.rightAdapter);
			right.setOnItemClickListener(new RowClickListener(this));
		}, this.activity);
	}

	// ========================================================
	// Listen Events
	// ========================================================

	public abstract void selectLeft(int leftIndex);
	public abstract void selectRight(int rightIndex);

	public abstract void clearSelection(View button);

	public abstract void applySelection(View button);

	// ========================================================
	// bind data
	// ========================================================

	public abstract int getLeftSize();

	public abstract int getRightSize();

	public abstract String getLeftText(int leftIndex);

	public abstract String getRightText(int rightIndex);

	public abstract float getLeftWidthRatio();

	public abstract boolean isLeftSelected(int leftIndex);

	public abstract boolean isRightSelected(int rightIndex);

	// ========================================================
	// broadcast refresh
	// ========================================================

	public void refresh() {
		// Both adapters are re-notified, so the lists call getView again for their rows.
		AppUtils.runOnUiThread(() -> {
			if(this.leftAdapter != null) {
				this.leftAdapter.notifyDataSetChanged();
			}
			if(this.rightAdapter != null) {
				this.rightAdapter.notifyDataSetChanged();
			}
		}, this.activity);
	}

	// ========================================================
	// Event Call back
	// ========================================================

	@Override
	public void onAttachedToWindow () {
		super.onAttachedToWindow();

		// With the theme flag on, a refresh is posted after attaching so the rows are rebound with
		// the current styling.
		if(useTheme == true) {
			this.post(this::refresh);
		}
	}

	@Override
	public void onDetachedFromWindow () {
		super.onDetachedFromWindow();
	}


}
