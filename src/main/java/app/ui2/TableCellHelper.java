/*
 * Holds one table cell. The constructor inflates the cell layout without attaching it to the
 * container, and getCellView returns that root. showText posts a TextUpdateTask to the current
 * activity's UI thread to set a label's text with no style and no animation.
 */
package app.ui2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dispatch.MultiCallback;
import app.fields.AppUtils;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;

import app.ids.LayoutRes;
import app.lang.Language;
import app.model4.ThemeColor;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

public class TableCellHelper {

	public final MultiCallback cellHolder = new MultiCallback(9);
	public Activity activity; 
	public AppSettings theme;
	public ViewGroup container = null;
	public TradeSettings prefs;
	{
		// Runs before the constructor body, so theme and prefs are already set when the layout is
		// inflated.
		AppBaseDelegate settings = (AppBaseDelegate) AppBaseDelegate.appContext;
		theme = AppSettings.getInstance();
		prefs = TradeSettings.getInstance();
	}
	public int selectedRow = Integer.MIN_VALUE;
	public boolean initialized;
	public TableCellHelper(Activity context, ViewGroup container) {
		this.activity = context;
		this.container = container;
		LayoutInflater flater = context.getLayoutInflater();
		this.cellHolder.state = (ViewGroup) flater.inflate(LayoutRes.table_base_view_cell, container, false);
	}

	public void applyStyle(ThemeColor color) {
	}		
	
	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	public View getCellView() {
		return (ViewGroup) this.cellHolder.state;
	}

	public void showText(TextView textView, String title) {
		// Posted through AppBaseDelegate.currentActivity, not the activity passed to the
		// constructor.
		TextUpdateTask run = new TextUpdateTask(this, textView, title, StyleType.None, false);
		AppUtils.runOnUiThread(run, AppBaseDelegate.currentActivity);
	}

	public void onLanguageChanged(Language newLang) {
	}
}
