/*
 * Renders one trade log row: a TableRowRenderer that keeps its column text views in an ItemHolder,
 * observes the Quote2 it shows and formats each field for the current market. The base class
 * builds the views through createCell, which files each one by its column ordinal, and both
 * fillCells and onDataChanged go through bindField, which posts the text and style updates for one
 * field. setTrade moves the observer registration from the old trade to the new one, so a cell
 * only hears about the trade it displays.
 */
package app.orderqueue.rows;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.LayoutRes;
import app.indexlist.ItemHolder;
import app.model2.Quote2;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

public class TradeLogCell extends TableRowRenderer implements DataObserver {
	
	public final ItemHolder cells = new ItemHolder();
	public final ArrayList<AppDataKey> columns = new ArrayList<AppDataKey>();
	public Market market = Market.HK;
	public Quote2 trade = null;	
	/**
	 * Shared by all cells; set to true on the UI thread the first time bindField posts the
	 * buy/sell style for a Hong Kong market.
	 */
	public static boolean loaded;

	public TradeLogCell(Activity a, ViewGroup p) {
		super(a, p);
		rowHeight = 25;
		paddingY = 1;
		alternateRows = false;
		hasCustomBackground = true;
		// The fields this cell binds and registers for; fillCells visits them in this order.
		columns.clear();
		columns.add(AppDataKey.TradeTime);
		columns.add(AppDataKey.Volume);
		columns.add(AppDataKey.Price);
		columns.add(AppDataKey.Flag);
		columns.add(AppDataKey.FlagColor);
		columns.add(AppDataKey.NetChg);
		setHidden(true);
	}

	@Override
	public int getLayoutResId() {
		return LayoutRes.uc_tlog_table_cell;
	}
	
	@Override
	public void onDataChanged(ObserverRegistry key, AppDataKey field) {
		if(key instanceof Quote2){
			Quote2 q = (Quote2)key;
			// Updates from any Quote2 other than the bound trade are ignored, including every
			// update while no trade is bound.
			if(q.equals(trade)){
				final AppDataKey f = field;
				bindField(f, q);
			}
		}
	}
	
	@Override
	public View createCell(CellStyle style, int backgroundResource){
		View v = super.createCell(style, backgroundResource);
		// remember the text views of the columns by their field ordinal
		switch(style.align.ordinal()){
		case 190:
			cells.textView = (TextView)v;
			break;
		case 174:
			cells.thirdView = (TextView)v;
			break;
		case 220:
			cells.fourthView = (TextView)v;
			break;
		case 180:
			cells.firstView = (TextView)v;
			break;
		case 239:
			cells.secondView = (TextView)v;
			break;
		}
		return v;
	}
	
	@Override
	public void finalize() throws Throwable {
		// Drops the registration with the trade when the cell is collected, without redrawing.
		setTrade(null, false);
		super.finalize();
	}

	@Override
	public void fillCells() {
		// With no trade bound, a placeholder Quote2 is bound instead, so each column is still
		// written.
		final Quote2 q = trade != null ? trade : new Quote2(Integer.MIN_VALUE);
		
		for(final AppDataKey f : columns){
			bindField(f, q);
		}		
	}
	
	@Override
	public void applyTextColors(ThemeColor appColors) {
		super.applyTextColors(appColors);
		refresh();
	}

	/**
	 * Unregisters from the old trade before registering for every column field on the new one; a
	 * null s only unbinds, and refresh false leaves the views as they are, as bindData and
	 * finalize use it.
	 */
	public void setTrade(Quote2 s, boolean refresh) {
		if(trade != null){
			trade.removeKey(this);
			trade = null;
		}
		if(s != null){
			trade = s;
			trade.registerAll(this, columns);
		}
		if(refresh)
			refresh();
	}
	
	public final void bindField(final AppDataKey field, final Quote2 q){
		// A null quote or the None field writes nothing.
		if(q == null || field == AppDataKey.None)
			return;
		
		// HK and HKOMD share the Hong Kong formatting; all other markets take the styled branches
		// below.
		final boolean isHK = market == Market.HK || market == Market.HKOMD;
		String fs = "";
		
		switch(field.ordinal()){
		case 175: // buy/sell colouring of the row
			postTask(cells.thirdView, StyleType.StyleTLogBuySell, q.flagColor);
			postTask(cells.secondView, StyleType.StyleTLogBuySell, q.flagColor);
			if(isHK){
				postTask(cells.textView, StyleType.StyleTLogBuySell, q.flagColor);
				postTask(cells.firstView, StyleType.StyleTLogBuySell, q.flagColor);
				// The flag is set through the UI thread, so other cells can still read false and
				// post again until that runs.
				if(loaded == false)
					AppUtils.runOnUiThread(() -> loaded = true, activity);
			}
			break;
		case 180:
			postText(cells.firstView, QuoteFormatter.formatDefault(QuoteColumn.Nominal, q.price));
			break;
		case 220:
			fs = QuoteFormatter.formatDefault(QuoteColumn.NetChg, q.netChange);
			postTextTask(cells.fourthView, fs, StyleType.UpDownNoChg, q.netChange, false);
			// Outside Hong Kong, the price view takes its up/down style from the net change
			// instead of the buy/sell style it gets in Hong Kong.
			if(isHK == false)
				postTask(cells.firstView, StyleType.UpDownNoChg, q.netChange);
			break;
		case 190:
			// The time is formatted only when the quote's code is not MIN_VALUE; otherwise an
			// empty string is posted.
			if(q.code != Integer.MIN_VALUE)
				fs = QuoteFormatter.formatDate(QuoteColumn.HrMin, q.tradeTime);
			if(isHK)
				postText(cells.textView, fs);
			else
				postText(cells.textView, fs, StyleType.StyleVal, false);
			break;
		case 239:
			postText(cells.secondView, QuoteFormatter.formatDefault(QuoteColumn.FormatTLVol, q.volume));
			break;
		case 174:
			// A null flag is shown as empty text.
			fs = q.flag != null ? q.flag : "";
			postText(cells.thirdView, fs);
			break;
		}
	}

}
