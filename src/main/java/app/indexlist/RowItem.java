/*
 * Binds one index row to a StockQuote and keeps it current. buildColumns lists every key the row
 * listens to. buildRowColumns picks the keys valid for indexType and a default sort column.
 * refresh pushes each listed key through updateCell. Once the row is registered, onDataChanged
 * sends each changed key down the same updateCell path, which writes the name, the nominal price
 * and the sort column's value into fixed views.
 */
package app.indexlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.ui2.TableViewController;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Iterator;

public class RowItem extends TableViewController implements DataObserver {

	public StockQuote item;
	public final ItemHolder views = new ItemHolder();
	public AppDataKey sortColumn;
	public final ArrayList columns;
	public final ArrayList rowColumns;
	public IndexType indexType;

	@Override
	public void onDataChanged(ObserverRegistry observerregistry, AppDataKey key) {
		if (observerregistry instanceof StockQuote){
			StockQuote stockquote = (StockQuote)observerregistry;
			// Only changes from the bound quote update the cells, so events from a quote this row
			// no longer shows are ignored.
			if(stockquote.equals(item))
				updateCell(key, stockquote);
		}
	}
	
	@Override
	public void finalize() throws Throwable{
		super.finalize();
	}
	
	public final void buildColumns(){
		// The list is locked because refresh iterates columns under the same lock.
		synchronized(columns){
			if (columns.size() > 0)
				columns.clear();
			
			columns.add(AppDataKey.Symbol);
			columns.add(AppDataKey.LongName);
			columns.add(AppDataKey.Nominal);
			columns.add(AppDataKey.PctChg);
			columns.add(AppDataKey.NetChg);
			columns.add(AppDataKey.TradeDate);
			columns.add(AppDataKey.Value);
			columns.add(AppDataKey.AFEFundFlow);
		}
	}
	
	public RowItem(Activity activity, ViewGroup viewgroup){
		super(activity, viewgroup);

		this.sortColumn = AppDataKey.None;
		this.columns = new ArrayList();
		this.rowColumns  = new ArrayList();
		this.indexType = IndexType.None;

		// At construction indexType is None, so rowColumns starts empty and sortColumn stays None
		// until the adapter rebuilds both.
		buildColumns();
		buildRowColumns();
	}

	public final void buildRowColumns(){
		synchronized (rowColumns)
        {
			if (rowColumns.size() > 0)
				rowColumns.clear();
			
			AppDataKey netChg = AppDataKey.NetChg;
			AppDataKey pctChg = AppDataKey.PctChg;
			AppDataKey tradeDate = AppDataKey.TradeDate;

			switch (indexType){
			case WORLD_INDEX_DELAY:
			case WORLD_INDEX_LTD:
				rowColumns.add(netChg);
				rowColumns.add(pctChg);
				rowColumns.add(tradeDate);
				break;
			case LOCAL_INDEX:
				rowColumns.add(AppDataKey.AFEFundFlow);
				rowColumns.add(netChg);
				rowColumns.add(pctChg);
				rowColumns.add(AppDataKey.Value);
				rowColumns.add(tradeDate);
				break;
			default:
				break;
			}

			// Keeps the sort column valid. If none is set, or the current one is not shown for
			// this index type, the first shown column is used; for example, LOCAL_INDEX with Price
			// becomes AFEFundFlow, and type None leaves None.
			if (sortColumn == AppDataKey.None || !rowColumns.contains(sortColumn)){
				sortColumn = (rowColumns.size() > 0 ? (AppDataKey)rowColumns.get(0): AppDataKey.None);
			}
        }
	}
	
	public final void updateCell(AppDataKey key, StockQuote stockquote){
		if (stockquote != null){
			if (key != AppDataKey.None){
				switch (key){
				case PctChg:
					if (sortColumn == AppDataKey.PctChg)
						postCellUpdate(views.thirdView, StyleType.PctChg, stockquote.pctChg, false);
					// The nominal price is redrawn after PctChg because its up/down style is
					// driven by pctChg.
					updateCell(AppDataKey.Nominal, stockquote);
					break;
				case Symbol:
					showText(views.secondView, stockquote.getDisplayName(theme.language));
					break;
				case Nominal:
					String s = QuoteFormatter.formatDefault(QuoteColumn.FormatIndexNominal, stockquote.nominal);
					postValue(views.fourthView, s, StyleType.StyleUpDown, stockquote.pctChg, true);
					break;	
				default:
					break;
				}
				// the sorted column's value goes into the shared "other" cell
				if (key == sortColumn){
					String s1 = null;
					switch (key){
					case NetChg:
						s1 = QuoteFormatter.formatDefault(QuoteColumn.NetChg, stockquote.netChange);
						break;
					case PctChg:
						s1 = QuoteFormatter.formatDefault(QuoteColumn.PctChg, stockquote.pctChg);
						break;
					case Value:
						s1 = QuoteFormatter.formatDefault(QuoteColumn.Turnover, stockquote.value);
						break;
					case TradeDate:
						s1 = QuoteFormatter.formatDate(QuoteColumn.TradeDate, stockquote.tradeDate);
						break;
					case AFEFundFlow:
						s1 = QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, stockquote.afeFundFlow);
						break;
					default:
						break;
					}
					// Keys without a formatter here, and null formatter results, clear the cell
					// rather than leave stale text.
					if (s1 == null)
						s1 = "";
					showText(views.thirdView, s1);
				}
			}
		}
	}

	/** Row tap, routed here by ClickAdapter. */
	public void handleClick(View view) {
		handleCellClick(view);
	}

	@Override
	public void applyHighlight(ThemeColor themecolor) {
        super.applyHighlight(themecolor);
    }
	
	@Override
	public void onLanguageChanged(Language language){
		refresh();
	}
	
	public void refresh(){
		// Animation is switched off so a full redraw writes values without animated updates.
		enableAnimation = false;
		StockQuote stockquote = item;
		// Without a bound quote, an empty-symbol placeholder quote is used so every cell is still
		// written.
		if (stockquote == null)
			stockquote = new StockQuote("");
		synchronized (columns){
			Iterator iterator = columns.iterator();
			// Walks each listed key once while holding the columns lock, so buildColumns cannot
			// change the list mid-walk.
			do{
				if (!iterator.hasNext())
					break;
				AppDataKey key = (AppDataKey)iterator.next();
				updateCell(key, stockquote);
			}while (true);
		}
	}
}
