/*
 * Controls one cell of a sectioned table. The constructor inflates the cell layout unattached.
 * selectedRow, selectedColumn and host must be set from outside before the click handlers can
 * forward the selection to the table's refreshCallback through host. Text and value updates are
 * wrapped in task objects and posted to the UI thread, animated only when the caller asks and
 * enableAnimation is on.
 */
package app.ui2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.ids.AppBaseDelegate;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.config2.DialogUpdateTask;
import app.dispatch.ViewSlot;
import app.fields.AppUtils;
import app.fields.StyleType;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

import java.util.ArrayList;

public class TableViewController implements View.OnClickListener {

	public Activity activity;

	public AppBaseDelegate settings = (AppBaseDelegate) AppBaseDelegate.appContext;
	public AppSettings theme = AppSettings.getInstance();

	public final ViewSlot cellHolder = new ViewSlot(10);
	public ViewGroup container = null;
	public TradeSettings prefs;

	{
		prefs = TradeSettings.getInstance();
	}

	/**
	 * Integer.MIN_VALUE marks no selection; notifyCellAction does nothing while selectedColumn
	 * holds it.
	 */
	public int selectedRow = Integer.MIN_VALUE;
	public int selectedColumn = Integer.MIN_VALUE;

	/**
	 * Must be a SectionAdapter: both click handlers cast it and read its table.
	 */
	public SectionedAdapter host;

	public TableViewController(Activity context, ViewGroup container) {
		this.activity = context;
		this.container = container;
		this.enableAnimation = true;
		final int padding = AppUtils.dpToPx(2);
		Handler uiHandler = new Handler(Looper.getMainLooper());
		Handler workerThread = new Handler(Looper.getMainLooper());
		LayoutInflater flater = context.getLayoutInflater();
		this.cellHolder.view = (ViewGroup) flater.inflate(LayoutRes.table_base_view_cell, container, false);
	}

	public void notifyCellAction(View view, AppDataKey field, int flags) {
		// Nothing is forwarded without a selected column, a real field and a host. It is also
		// skipped when the table or its refreshCallback is missing.
		if (this.selectedColumn == Integer.MIN_VALUE || field == AppDataKey.None || this.host == null) {
			return;
		}
		int row = this.selectedRow;
		int col = this.selectedColumn;
		final SectionAdapter adapter = (SectionAdapter) this.host;
		TCTableBaseView baseCtrl = (TCTableBaseView) adapter.table;
		if (baseCtrl != null && baseCtrl.refreshCallback != null) {
			baseCtrl.refreshCallback.onCellClick(view, row, col, field, flags);
		}
	}

	public void handleCellClick(View view) {
		if (this.host == null) {
			return;
		}
		this.getCellView();
		int row = this.selectedRow;
		int col = this.selectedColumn;
		final SectionAdapter adapter = (SectionAdapter) this.host;
		TCTableBaseView tableView = (TCTableBaseView) adapter.table;
		if (tableView != null && tableView.refreshCallback != null) {
			tableView.refreshCallback.onRowSelected(tableView, row, col);
		}
	}

	/**
	 * Static, so turning it on affects applyHighlight in every controller at once.
	 */
	static public Boolean highlightEnabled = false;

	public boolean enableAnimation;

	public View getCellView() {
		return this.cellHolder.view;
	}

	// Returns the entry after currValue, wrapping around to the first one
	public AppDataKey nextValue(ArrayList valueList, AppDataKey currValue) {
		if (valueList == null) {
			return AppDataKey.None;
		}
		// A value not in the list gives index -1, then 0, so the first entry is returned; for [A,
		// B, C], C wraps to A. The list must hold at least one entry, since get(0) is reached even
		// when it is empty.
		int idx = valueList.indexOf(currValue);
		++idx;
		if (idx >= valueList.size()) {
			idx = 0;
		}
		return (AppDataKey) valueList.get(idx);
	}

	public void onLanguageChanged(Language newLang) {
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	public void showText(View view, String newValue) {
		this.postText(view, newValue, StyleType.None, false);
	}

	public void postText(View view, String newValue, StyleType styleType, boolean animated) {
		// Animation needs both the caller's flag and enableAnimation, which the constructor turns
		// on.
		Boolean animatedActual = animated && enableAnimation;
		DialogUpdateTask run = new DialogUpdateTask(this, view, newValue, styleType, animatedActual);
		AppUtils.runOnUiThread(run, this.activity);
	}

	public void showValue(View box, String newValue, StyleType style, Object tag) {
		this.postValue(box, newValue, style, tag, false);
	}

	public void postValue(View box, String newValue, StyleType style, Object tag, boolean animated) {
		Boolean animationFlag = animated && enableAnimation;
		BriviTorRunnable run = new BriviTorRunnable(this, box, newValue, style, tag, animationFlag);
		AppUtils.runOnUiThread(run, this.activity);
	}

	@Override
	public void onClick(View view) {
	}

	public void postCellUpdate(View box, StyleType styleType, Object tag, boolean animated) {
		boolean animationFlag = animated && enableAnimation;
		ObjectRunnable run = new ObjectRunnable(this, box, styleType, tag, animationFlag);
		// Unlike postText and postValue, this posts through AppBaseDelegate.currentActivity
		// instead of this.activity.
		AppUtils.runOnUiThread(run, AppBaseDelegate.currentActivity);
	}

	public void applyHighlight(ThemeColor colors) {
		// The highlight background is set only while highlightEnabled is on; nothing here resets
		// it when the flag is off.
		if (TableViewController.highlightEnabled) {
			ViewGroup cell = this.cellHolder.view;
			if (cell != null) {
				cell.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.BGDRAW_ROW_HIGHLIGHT));
			}
		}
	}


}
