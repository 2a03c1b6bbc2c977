/*
 * Renders one quote row of a table and keeps it live. The constructor fixes the column keys, and
 * createCell stores each built cell in a slot of views6. setQuote registers the row as an observer
 * of those keys on a single quote. Each change notification and each full fill goes through
 * updateColumn, which formats the quote value and posts text and style to the matching cell. Rows
 * are recycled, so setQuote always drops the old quote's registration before taking a new one.
 */
package app.velnotor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.toprank.RankCells;
import app.fields.PriceColorizer;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.orderqueue.rows.StockNameView;

import java.util.ArrayList;

public class QuoteRowHolder extends TableRowRenderer implements DataObserver
{
	public StockQuote quote;
	public final RankCells views6 = new RankCells();
	public final ArrayList columns = new ArrayList();

	public QuoteRowHolder(Activity activity, ViewGroup parent)
	{
		super(activity, parent);
		// Device type 3 gets a 40-unit row height and 1-unit vertical padding; other types keep
		// the base values.
		if (density.deviceType == 3)
		{
			rowHeight = 40;
			paddingY = 1;
		}
		// These keys are both what the row registers for on the quote and what fillCells refills,
		// so a column added here is covered in both places.
		columns.clear();
		columns.add(AppDataKey.Symbol);
		columns.add(AppDataKey.LongName);
		columns.add(AppDataKey.Nominal);
		columns.add(AppDataKey.PrevClose);
		columns.add(AppDataKey.AFEFundFlow);
		columns.add(AppDataKey.Volume);
		columns.add(AppDataKey.Value);
	}
	
	@Override
	public View createCell(CellStyle style, int rsaFilterName)
	{
		// The base cell is built first. The switch only records it in a views6 slot, except that
		// one layout with a column span of 8 replaces it with a name bar showing code and name
		// together.
		View cell = super.createCell(style, rsaFilterName);
		
		// cells are matched by the ordinal of their key
		switch (style.align.ordinal())
		{
			case 178:
			{
				if(style.colSpan == 8)
					{
						views6.stockNameView = new StockNameView(activity);
						cell = views6.stockNameView;
					}
					else
						views6.symbolView = (TextView) cell;
				break;
			}
			case 182:
			{
				views6.nameView = (TextView) cell;
				break;
			}
			case 220:
			{
				views6.changeView = (TextView) cell;
				break;
			}
			case 221:
			{
				views6.pctChangeView = (TextView) cell;
				break;
			}
			case 371:
			{
				views6.fundFlowView = (TextView) cell;
				break;
			}
			case 217:
			{
				views6.priceView = (TextView) cell;
				break;
			}
			case 239:
			{
				views6.volumeView = (TextView) cell;
				break;
			}
			case 245:
			{
				views6.turnoverView = (TextView) cell;
				break;
			}
		}
		return cell;
	}
	
	@Override
	public void applyTextColors(ThemeColor skin)
	{
		super.applyTextColors(skin);
		
		if (views6 == null)
			return;

		// The name bar's two labels are restyled directly; the value columns are restyled by
		// refilling them from the current quote, with updating held false meanwhile.
		updating = false;
		if (views6.stockNameView != null)
		{
			StockNameView uBar = views6.stockNameView;
			TextView vTxt = (TextView) uBar.holder.codeLabel;
			PriceColorizer.applyTextStyle(StyleType.StyleDefCap, vTxt, null, false);
			vTxt = (TextView) uBar.holder.nameLabel;
			PriceColorizer.applyTextStyle(StyleType.StyleVal, vTxt, null, false);
		}
		updateColumn(AppDataKey.Nominal, quote);
		updateColumn(AppDataKey.AFEFundFlow, quote);
		updateColumn(AppDataKey.Volume, quote);
		updateColumn(AppDataKey.Value, quote);
		updating = true;
	}
	
	public final void updateColumn(AppDataKey dk, StockQuote quote)
	{
		StyleType upDownStyle = StyleType.StyleUpDown;
		StyleType valueStyle = StyleType.StyleVal;
		// Nothing is posted without a quote, so such a call leaves the row's existing text in
		// place.
		if (views6 == null || quote == null || dk == AppDataKey.None)
			return;
		
		// columns are matched by the ordinal of their key
		switch (dk.ordinal())
		{
			case 178:
			{
				String sym = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, quote.code);
				// The label is picked inside the UI-thread task, so it uses whichever of the name
				// bar or symbol cell exists when the task runs.
				activity.runOnUiThread(() -> {
					// The symbol goes into the code label of the name bar when the row has one.
					StockNameView nameCell = views6.stockNameView;
					TextView label = nameCell != null ? (TextView) nameCell.holder.codeLabel : views6.symbolView;
					if (label != null)
						label.setText(sym);
				});
				break;
			}
			case 182:
			{
				String n = quote.getDisplayName(density.language);
				TextView nameView = views6.nameView;
				if (nameView != null)
					postText(nameView, n);
				StockNameView uBar = views6.stockNameView;
				if (uBar != null)
				{
					TextView vTxt = (TextView) uBar.holder.nameLabel;
					postText(vTxt, n);
				}
				break;
			}
			case 217:
			case 218:
			{
				// Price, net change and percent change are written together. Both change cells
				// take their up or down colour from the net change, and the indicator takes its
				// heatmap style from the percent change.
				Double chg = quote.netChange;
				Double pct = quote.pctChg;
				String preFmt = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, quote.nominal);
				String chgFmt = QuoteFormatter.formatDefault(QuoteColumn.NetChg, quote.netChange);
				String pctFmt = QuoteFormatter.formatDefault(QuoteColumn.PctChg, quote.pctChg);
				
				postTask(views.indicatorView, StyleType.StyleHeatmap10, pct);
				postText(views6.priceView, preFmt, valueStyle, true);
				postTextTask(views6.changeView, chgFmt, upDownStyle, chg, false);
				postTextTask(views6.pctChangeView, pctFmt, upDownStyle, chg, false);
				break;
			}
			case 371:
			{
				String value = QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, quote.afeFundFlow);
				postText(views6.fundFlowView, value, upDownStyle, quote.afeFundFlow);
				break;
			}
			case 239:
			{
				postText(views6.volumeView, QuoteFormatter.formatDefault(QuoteColumn.Volume, quote.volume), valueStyle, true);
				break;
			}
			case 245:
			{
				postText(views6.turnoverView, QuoteFormatter.formatDefault(QuoteColumn.Turnover, quote.value), valueStyle, true);
				break;
			}
		}
	}
	
	@Override
	public void onDataChanged(ObserverRegistry id, AppDataKey dk)
	{
		// on the UI thread, in turn with a rebind (setQuote): a change of the quote a recycled row left, checked on the
		// stream's thread before the rebind, would otherwise post its text after the new quote's
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper())
		{
			activity.runOnUiThread(() -> onDataChanged(id, dk));
			return;
		}
		if (id instanceof StockQuote)
		{
			StockQuote quote1 = (StockQuote) id;
			// Notifications from any quote other than the one now bound, such as one the row has
			// left, are dropped.
			if (quote1.equals(quote))
			{
				updateColumn(dk, quote1);
			}
		}
	}
	
	public void setQuote(StockQuote newQuote, boolean refresh)
	{
		if (quote != null)
		{
			// Unregistering first keeps a recycled row from observing two quotes at once.
			quote.removeKey(this);
			quote = null;
		}
		if (newQuote != null)
		{
			quote = newQuote;
			quote.registerAll(this, columns);
		}
		if (refresh)
			refresh();
	}
	
	@Override
	public void finalize() throws Throwable
	{
		// Unregisters from the quote when the row is collected, in case it was never rebound to
		// null.
		setQuote(null, false);
		super.finalize();
	}
	
	@Override
	public void fillCells()
	{
		if (touchY < 0)
			return;
		updating = false;
		// Without a quote an empty StockQuote is used, so every column is rewritten from it;
		// passing null would make updateColumn skip all of them.
		StockQuote quote2 = this.quote != null ? this.quote : new StockQuote("");
		for (AppDataKey dk : (ArrayList<AppDataKey>) columns)
		{
			updateColumn(dk, quote2);
		}
		updating = true;
	}

	@Override
	public void onEvent(Language lang)
	{
		// A language change only rewrites the name column.
		updateColumn(AppDataKey.LongName, quote);
	}
	
}
