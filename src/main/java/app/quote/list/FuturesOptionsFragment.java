/*
 * Shows a table of futures or options quotes for one chosen contract list, with a drop-down side
 * panel for picking the list. Only the first constructor run builds the static column layouts, and
 * onCreateView hands the futures or option set to the adapter according to displayMode. markPaused
 * picks a contract and requests its symbol list. A matching type-1 order response then binds the
 * returned quote through switchQuote, which registers this fragment to observe fieldList. When
 * that quote reports a change, applyFieldUpdate compares its ric list with the shown symbols,
 * keeps quoteCache in step, sorts the rows and posts a RebuildTask to the UI thread.
 */
package app.quote.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;


import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.StringResIds;

import app.ui3.ObserverRegistry;
import app.ui3.DropDownDialog;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.orderqueue.rows.ItemHolder;

import app.workspace.WorkspaceFragment;

import app.model2.StockQuote;

import app.table.ui.TableCallback;
import app.table.ui.QuickPad;
import app.table.ui.CellStyleList;

import app.model4.ScreenType;
import app.model4.AppDataKey;
import app.model4.SortOrder;
import app.model4.ThemeColor;

import app.event.OrderEvent2;

import app.quote.PageItem;

import app.fields.AppUtils;

import app.view.ViewTextTask;
import app.view.ViewEnableTask;

import app.lang.Language;

public class FuturesOptionsFragment extends WorkspaceFragment implements TableCallback, QuickPad
{
	/**
	 * Shared by every instance and built only once, because the constructor fills them only while
	 * they are null. onCreateView assigns the list itself to the adapter, so a change to any entry
	 * shows on every screen that uses it.
	 */
	public static ArrayList<CellStyleList> futuresTables;
	public static ArrayList<CellStyleList> optionTables;

	/**
	 * Holds the title, caption, container and remark views plus the side panel and popup. The
	 * panel and popup are created near the end of onCreateView, so code running before then finds
	 * them null.
	 */
	public final ItemHolder widgets = new ItemHolder();
        
	/**
	 * The keys this fragment observes on currentQuote. The constructor leaves only RicList here,
	 * so switchQuote replays just that one key.
	 */
	public final ArrayList<AppDataKey> fieldList = new ArrayList<AppDataKey>();
	/**
	 * Cached quotes for the rows now listed, keyed by quote.code. Every access locks the map
	 * itself. applyFieldUpdate adds and evicts entries, and switchQuote empties the map when it
	 * unbinds currentQuote.
	 */
	public HashMap<String,StockQuote> quoteCache = new HashMap<String,StockQuote>();
	/**
	 * A copy of tradeSettings.futuresList, rebuilt by refreshItems. markPaused takes
	 * selectedContract from it by listName.
	 */
	public ArrayList<PageItem> contracts = new ArrayList<PageItem>();

	public TableBaseView tableView = null;
	public QuoteListAdapter tableAdapter = null;

	public PageItem selectedContract = null;
	public StockQuote currentQuote = null;
	/**
	 * Set only through switchQuote(..., true). An earlier pending quote is sent requestQuote(code,
	 * 6) before it is replaced or released.
	 */
	public StockQuote pendingQuote = null;
	/**
	 * Set after a type-1 order response and cleared again when a type-5 response for the same
	 * symbol arrives.
	 */
	public String pendingCode = "";

	public FuturesOptionsFragment()
	{
		super();

		mainType = ScreenType.Futures;

		// Each layout passes exactly columnCount values to every per-column setter: spans,
		// selection flags, keys, column spans, header values and alignments. Columns keyed
		// AppDataKey.None carry no field, only the "(" and ")" or empty header text.
		if(futuresTables == null)
		{
			futuresTables = new ArrayList<CellStyleList>();
			int[] spans;
			CellStyleList item;
	
			item = new CellStyleList();
			item.columnCount = 9;
			item.offsetX = 1;
			item.offsetY = 9;
			// Row widths for the first futures layout total 94 + 8 × 180 = 1534.
			spans = new int[] { 94, 180, 180, 180, 180, 180, 180, 180, 180 };
			item.setRowSpans(spans);
			item.setSelected(false, false, false, false, false, false, false, false, false);
			item.setKeys(
				AppDataKey.LongName,
				AppDataKey.Nominal,
				AppDataKey.NetChg,
				AppDataKey.PctChg,
				AppDataKey.PrevClose,
				AppDataKey.Open,
				AppDataKey.High,
				AppDataKey.Low,
				AppDataKey.Value);
			item.setColSpans(2, 3, 3, 3, 3, 3, 3, 3, 3);
			item.setValues("",
				StringResIds.LBL_LAST,
				StringResIds.LBL_NETCHG,
				StringResIds.LBL_PCTCHG,
				StringResIds.LBL_PREV_CLS,
				StringResIds.LBL_OPEN_S,
				StringResIds.LBL_HIGHEST,
				StringResIds.LBL_LOWEST,
				StringResIds.LBL_TOVER);
			item.setAlignments(1, 5, 5, 5, 5, 5, 5, 5, 5);
			futuresTables.add(item);
	
			item = new CellStyleList();
			item.columnCount = 17;
			item.offsetX = 1;
			item.offsetY = 17;
			spans = new int[] { 90, 147, 27, 64, 27, 147, 27, 64, 27, 147, 27, 64, 27, 147, 147, 147, 147 };
			item.setRowSpans(spans);
			item.setSelected(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
			item.setKeys(
				AppDataKey.LongName,
				AppDataKey.BidPrice,
				AppDataKey.None,
				AppDataKey.BidQty,
				AppDataKey.None,
				AppDataKey.AskPrice,
				AppDataKey.None,
				AppDataKey.AskQty,
				AppDataKey.None,
				AppDataKey.LastPrice0,
				AppDataKey.None,
				AppDataKey.LastQty0,
				AppDataKey.None,
				AppDataKey.NetChg,
				AppDataKey.PctChg,
				AppDataKey.Premium,
				AppDataKey.Volume);
			item.setColSpans(2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 3, 3, 3);
			item.setValues("",
				StringResIds.LBL_BID,
				"(",
				StringResIds.LBL_NUM_OF_CONTRACT,
				")",
				StringResIds.LBL_ASK,
				"(",
				StringResIds.LBL_NUM_OF_CONTRACT,
				")",
				StringResIds.LBL_LAST,
				"(",
				StringResIds.LBL_NUM_OF_CONTRACT,
				")",
				StringResIds.LBL_NETCHG,
				StringResIds.LBL_PCTCHG,
				StringResIds.LBL_PREMIUM,
				StringResIds.LBL_VOLUME);
			item.setAlignments(1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5);
			futuresTables.add(item);
	
			item = new CellStyleList();
			item.columnCount = 17;
			item.offsetX = 1;
			item.offsetY = 17;
			spans = new int[] { 90, 147, 27, 64, 27, 147, 27, 64, 27, 147, 27, 64, 27, 147, 147, 147, 147 };
			item.setRowSpans(spans);
			item.setSelected(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
			item.setKeys(
				AppDataKey.LongName,
				AppDataKey.LastPrice1,
				AppDataKey.None,
				AppDataKey.LastQty1,
				AppDataKey.None,
				AppDataKey.LastPrice2,
				AppDataKey.None,
				AppDataKey.LastQty2,
				AppDataKey.None,
				AppDataKey.LastPrice3,
				AppDataKey.None,
				AppDataKey.LastQty3,
				AppDataKey.None,
				AppDataKey.PrevClose,
				AppDataKey.Open,
				AppDataKey.High,
				AppDataKey.Low);
			item.setColSpans(2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3);
			item.setValues("",
				StringResIds.LBL_LAST_1,
				"(",
				StringResIds.LBL_NUM_OF_CONTRACT,
				")",
				StringResIds.LBL_LAST_2,
				"(",
				StringResIds.LBL_NUM_OF_CONTRACT,
				")",
				StringResIds.LBL_LAST_3,
				"(",
				StringResIds.LBL_NUM_OF_CONTRACT,
				")",
				StringResIds.LBL_PREV_CLS,
				StringResIds.LBL_OPEN_S,
				StringResIds.LBL_HIGHEST,
				StringResIds.LBL_LOWEST);
			item.setAlignments(1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5);
			futuresTables.add(item);
	
			item = new CellStyleList();
			item.columnCount = 10;
			item.offsetX = 1;
			item.offsetY = 10;
			spans = new int[] { 94, 160, 160, 160, 160, 160, 160, 160, 160, 160 };
			item.setRowSpans(spans);
			item.setSelected(false, false, false, false, false, false, false, false, false, false);
			item.setKeys(
				AppDataKey.LongName,
				AppDataKey.LifeHigh,
				AppDataKey.LifeLow,
				AppDataKey.PrevVol,
				AppDataKey.VolNetChg,
				AppDataKey.OpenInterest,
				AppDataKey.OIChg,
				AppDataKey.ExpiryDate,
				AppDataKey.NumOfTrade,
				AppDataKey.VolPerTrade);
			item.setColSpans(2, 3, 3, 3, 3, 3, 3, 3, 3, 3);
			item.setValues("",
				StringResIds.LBL_LIFE_HI,
				StringResIds.LBL_LIFE_LO,
				StringResIds.LBL_PREV_VOL,
				StringResIds.LBL_VOL_CHG,
				StringResIds.LBL_OI,
				StringResIds.LBL_OI_NETCHG,
				StringResIds.LBL_EXPIRY,
				StringResIds.LBL_NUM_OF_TRADE,
				StringResIds.LBL_VOL_PER_TR);
			item.setAlignments(1, 5, 5, 5, 5, 5, 5, 5, 5, 5);
			futuresTables.add(item);
		}

		// Every option layout ends with a None column 5 wide, and each option layout's widths add
		// up to 850. For example, the first gives 50 + 7 × 100 + 95 + 5 = 850.
		if(optionTables == null)
		{
			optionTables = new ArrayList<CellStyleList>();
			int[] spans;
			CellStyleList item;

			item = new CellStyleList();
			item.columnCount = 10;
			item.offsetX = 1;
			item.offsetY = 5;
			spans = new int[] { 50, 100, 100, 100, 100, 100, 100, 100, 95, 5 };
			item.setRowSpans(spans);
			item.setSelected(false, false, false, false, false, false, false, false, false, false);
			item.setKeys(
				AppDataKey.LongName,
				AppDataKey.Nominal,
				AppDataKey.NetChg,
				AppDataKey.PctChg,
				AppDataKey.PrevClose,
				AppDataKey.Open,
				AppDataKey.High,
				AppDataKey.Low,
				AppDataKey.Value,
				AppDataKey.None);
			item.setColSpans(2, 3, 3, 3, 3, 3, 3, 3, 3, 3);
			item.setValues("",
				StringResIds.LBL_LAST,
				StringResIds.LBL_NETCHG,
				StringResIds.LBL_PCTCHG,
				StringResIds.LBL_PREV_CLS,
				StringResIds.LBL_OPEN_S,
				StringResIds.LBL_HIGHEST,
				StringResIds.LBL_LOWEST,
				StringResIds.LBL_TOVER,
				"");
			item.setAlignments(1, 5, 5, 5, 5, 5, 5, 5, 5, 5);
			optionTables.add(item);

			item = new CellStyleList();
			item.columnCount = 18;
			item.offsetX = 1;
			item.offsetY = 9;
			spans = new int[] { 50, 90, 20, 70, 20, 90, 20, 70, 20, 65, 15, 45, 15, 65, 65, 65, 60, 5 };
			item.setRowSpans(spans);
			item.setSelected(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
			item.setKeys(
				AppDataKey.LongName,
				AppDataKey.BidPrice,
				AppDataKey.None,
				AppDataKey.BidQty,
				AppDataKey.None,
				AppDataKey.AskPrice,
				AppDataKey.None,
				AppDataKey.AskQty,
				AppDataKey.None,
				AppDataKey.LastPrice0,
				AppDataKey.None,
				AppDataKey.LastQty0,
				AppDataKey.None,
				AppDataKey.NetChg,
				AppDataKey.PctChg,
				AppDataKey.Premium,
				AppDataKey.Volume,
				AppDataKey.None);
			item.setColSpans(2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3);
			item.setValues("",
				StringResIds.LBL_BID,
				"(",
				StringResIds.LBL_NUM_OF_CONTRACT,
				")",
				StringResIds.LBL_ASK,
				"(",
				StringResIds.LBL_NUM_OF_CONTRACT,
				")",
				StringResIds.LBL_LAST,
				"(",
				StringResIds.LBL_NUM_OF_CONTRACT,
				")",
				StringResIds.LBL_NETCHG,
				StringResIds.LBL_PCTCHG,
				StringResIds.LBL_PREMIUM,
				StringResIds.LBL_VOLUME,
				"");
			item.setAlignments(1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5);
			optionTables.add(item);

			item = new CellStyleList();
			item.columnCount = 18;
			item.offsetX = 1;
			item.offsetY = 9;
			spans = new int[] { 50, 90, 20, 70, 20, 90, 20, 70, 20, 65, 15, 45, 15, 65, 65, 65, 60, 5 };
			item.setRowSpans(spans);
			item.setSelected(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
			item.setKeys(
				AppDataKey.LongName,
				AppDataKey.LastPrice1,
				AppDataKey.None,
				AppDataKey.LastQty1,
				AppDataKey.None,
				AppDataKey.LastPrice2,
				AppDataKey.None,
				AppDataKey.LastQty2,
				AppDataKey.None,
				AppDataKey.LastPrice3,
				AppDataKey.None,
				AppDataKey.LastQty3,
				AppDataKey.None,
				AppDataKey.PrevClose,
				AppDataKey.Open,
				AppDataKey.High,
				AppDataKey.Low,
				AppDataKey.None);
			item.setColSpans(2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3);
			item.setValues("",
				StringResIds.LBL_LAST_1,
				"(",
				StringResIds.LBL_NUM_OF_CONTRACT,
				")",
				StringResIds.LBL_LAST_2,
				"(",
				StringResIds.LBL_NUM_OF_CONTRACT,
				")",
				StringResIds.LBL_LAST_3,
				"(",
				StringResIds.LBL_NUM_OF_CONTRACT,
				")",
				StringResIds.LBL_PREV_CLS,
				StringResIds.LBL_OPEN_S,
				StringResIds.LBL_HIGHEST,
				StringResIds.LBL_LOWEST,
				"");
			item.setAlignments(1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5);
			optionTables.add(item);

			item = new CellStyleList();
			item.columnCount = 11;
			item.offsetX = 1;
			item.offsetY = 5;
			spans = new int[] { 50, 100, 100, 100, 100, 80, 80, 80, 80, 75, 5 };
			item.setRowSpans(spans);
			item.setSelected(false, false, false, false, false, false, false, false, false, false, false);
			item.setKeys(
				AppDataKey.LongName,
				AppDataKey.LifeHigh,
				AppDataKey.LifeLow,
				AppDataKey.PrevVol,
				AppDataKey.VolNetChg,
				AppDataKey.OpenInterest,
				AppDataKey.OIChg,
				AppDataKey.ExpiryDate,
				AppDataKey.NumOfTrade,
				AppDataKey.VolPerTrade,
				AppDataKey.None);
			item.setColSpans(2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3);
			item.setValues("",
				StringResIds.LBL_LIFE_HI,
				StringResIds.LBL_LIFE_LO,
				StringResIds.LBL_PREV_VOL,
				StringResIds.LBL_VOL_CHG,
				StringResIds.LBL_OI,
				StringResIds.LBL_OI_NETCHG,
				StringResIds.LBL_EXPIRY,
				StringResIds.LBL_NUM_OF_TRADE,
				StringResIds.LBL_VOL_PER_TR,
				"");
			item.setAlignments(1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5);
			optionTables.add(item);
		}

		// Leaves RicList as the only observed key, so applyFieldUpdate's list handling is the only
		// path that updates the rows.
		fieldList.clear();
		fieldList.add(AppDataKey.RicList);
	}

	/**
	 * Does nothing until onCreateView has created the popup. onLeaveHandled calls this to close
	 * the panel when the screen is left.
	 */
	public final void dismissPopup()
	{
		if(widgets.popupView != null && ((DropDownDialog)widgets.popupView).isShowing())
		{
			((DropDownDialog)widgets.popupView).dismiss();
		}
	}

	/**
	 * Rebuilds the row set from a quote's ric list. It returns at once for a null quote or a None
	 * key.
	 */
	public final void applyFieldUpdate(AppDataKey key, StockQuote stockQuote, boolean force)
	{
		if(stockQuote == null || key == AppDataKey.None)
			return;

		// Only the key at ordinal 117 is handled. Every other key ends here with no effect.
		if(key.ordinal() == 117)
		{
			ArrayList<String> ricList = stockQuote.ricList;
			// The result of filterOutSymbols goes through replaceSymbols and into the cache, and
			// the result of getMatchingSymbols goes through removeSymbols and out of the cache.
			// Removal runs first.
			ArrayList<String> addedSymbols = filterOutSymbols(ricList);
			ArrayList<String> removedSymbols = getMatchingSymbols(ricList);
			if(removedSymbols.size() != 0)
			{
				removeSymbols(removedSymbols);
				synchronized(quoteCache)
				{
					for(String code: removedSymbols)
					{
						// Eviction looks the quote up with getQuote(code, false) and removes it by
						// quote.code. A code for which no quote is returned leaves the cache
						// untouched.
						StockQuote quote = tradeSettings.getQuote(code, false);
						if(quote != null)
						{
							quoteCache.remove(quote.code);
						}
					}
				}
			}
			if(addedSymbols.size() != 0)
			{
				replaceSymbols(addedSymbols, false);
				synchronized(quoteCache)
				{
					for(String code: addedSymbols)
					{
						StockQuote quote = tradeSettings.getQuote(code, true);
						if(quote != null)
						{
							// With hasPlatform() true, the cache holds quote.clone() rather than
							// the shared quote object.
							quoteCache.put(quote.code, hasPlatform() ? (StockQuote)quote.clone() : quote);
						}
					}
				}
			}

			// force is true when the call comes from onDataChanged and false from switchQuote's
			// replay, so only live changes send these requests.
			if(force)
			{
				requestQuotes(removedSymbols, 5);
				requestQuotesStock(addedSymbols, 5);
			}

			// The adapter, selected contract and pending quote are each read once into locals, and
			// the rest of the rebuild uses those copies.
			QuoteListAdapter adapter = tableAdapter;
			if(adapter != null)
			{
				PageItem selectedItem = selectedContract;
				if(selectedItem != null)
				{
					adapter.mode = selectedItem.mode;

					StockQuote pendingValue = pendingQuote;
					ArrayList<StockQuote> choices = new ArrayList<StockQuote>();
					ArrayList<String> choice1 = ricList;
					// Rows follow ricList order while the list is locked. Each ric is matched
					// against the cache by a linear scan using AppUtils.isSameStock.
					if(choice1 != null)
					{
						synchronized(choice1)
						{
							if(choice1.size() > 0)
							{
								for(String ric: choice1)
								{
									StockQuote result = null;
									// locate entry for ric
									synchronized(quoteCache)
									{
										// Iterate quotes, checking for one with a matching code
										for(StockQuote quote: quoteCache.values())
										{
											if(AppUtils.isSameStock(quote.code, ric))
											{
												result = quote;
												break;
											}
										}
									}
									// When no cached quote matches, a bare StockQuote(ric) is used
									// on a platform and getQuote(ric, true) otherwise, so every
									// ric gets a row.
									if(result == null)
									{
										if(hasPlatform())
										{
											result = new StockQuote(ric);
										}
										else
										{
											result = tradeSettings.getQuote(ric, true);
										}
									}
									choices.add(result);
								}
							}
						}
					}

					// The sort key takes the English long name. For names of 5 or more characters,
					// the first three are looked up in EMPTY_ROWS, and the remainder is followed
					// by the index as two or more digits. For example, "XYZ123" with "XYZ" at
					// index 4 gives "123" + "04" = 12304. A name that is too short or not found
					// gets 9999.
					ArrayList<Object> sortedKeys = new ArrayList<Object>();
					for(StockQuote choice: choices)
					{
						String key1 = choice.longName.getStringOrFallback(Language.English, Language.English);
						String value1;
						if(key1.length() >= 5)
						{
							String s1 = key1.substring(0, 3);
							String s2 = key1.substring(3);
							final int idx = QuoteListAdapter.EMPTY_ROWS.indexOf(s1);
							value1 = (idx < 0) ? "9999" : s2 + ((idx < 10) ? ("0" + String.valueOf(idx)) : String.valueOf(idx));
						}
						else
						{
							value1 = "9999";
						}
						// Integer.parseInt throws NumberFormatException when the text after the
						// first three characters is not digits, and that ends this update before
						// any rebuild is posted.
						sortedKeys.add(Integer.parseInt(value1));
					}

					ArrayList<StockQuote> sortedChoices = new ArrayList<StockQuote>();
					ArrayList<Object> sorted = new ArrayList<Object>();
					// This is an insertion sort on the keys, moving the quotes in parallel. Each
					// key goes before the first strictly larger key, so equal keys keep their
					// ric-list order. For example, 12304, 9999, 12301 becomes 9999, 12301, 12304.
					for(int i = 0; i < sortedKeys.size(); i++)
					{
						final Integer sk = (Integer)sortedKeys.get(i);
						StockQuote sc = choices.get(i);
						boolean done = false;
						if(sorted.size() != 0)
						{
							for(int j = 0; j < sorted.size(); j++)
							{
								if(sk < (Integer)sorted.get(j))
								{
									sorted.add(j, sk);
									sortedChoices.add(j, sc);
									done = true;
									break;
								}
							}
						}
						if(done == false)
						{
							sorted.add(sk);
							sortedChoices.add(sc);
						}
					}
					// The view work is left to RebuildTask on the UI thread, because this method
					// can run on whichever thread delivers the data change.
					adapter.activity.runOnUiThread(new RebuildTask(adapter, pendingValue, sortedChoices));
				}
			}
		}
	}

	/**
	 * Reloads contracts from tradeSettings and passes them to the side panel. This is skipped
	 * while onCreateView has not yet created the panel.
	 */
	public final void refreshItems()
	{
		contracts.clear();
		contracts.addAll(tradeSettings.futuresList);
		ItemHolder holder = widgets;
		if(holder != null)
		{
			SymbolSidePanel panel = (SymbolSidePanel)holder.panelView;
			if(panel != null)
			{
				panel.setItems(contracts);
			}
		}
	}

	/**
	 * Manages two slots. With force true it handles pendingQuote: the old one is released with
	 * request code 6, and a non-null quote takes its place. With force false it handles
	 * currentQuote: it unbinds the old one, binds the new one and replays fieldList.
	 */
	public final void switchQuote(StockQuote quote, boolean force)
	{
		if(force)
		{
			if(pendingQuote != null)
			{
				StockQuote pending = pendingQuote;
				requestQuote(pending.code, 6);
				pendingQuote = null;
			}

			if(quote != null)
			{
				pendingQuote = quote;
			}
		}
		else
		{
			// Unbinding stops observing the old quote and sends requests for the shown symbols and
			// the old code. It then clears the symbols, releases pendingQuote and empties
			// quoteCache, so no rows from the previous list remain.
			if(currentQuote != null)
			{
				StockQuote q = currentQuote;
				q.removeKey(this);
				ArrayList<String> symbols1 = getSymbols();
				requestQuotes(symbols1, 5);
				requestQuote(currentQuote.code, 2);
				currentQuote = null;
				clearSymbols();
				switchQuote(null, true);
				synchronized(quoteCache)
				{
					quoteCache.clear();
				}
			}

			if(quote != null)
			{
				currentQuote = quote;
				currentQuote.registerAll(this, fieldList);
				// When the selected contract has a non-empty underlyingCode, that code's quote
				// becomes pendingQuote.
				if(selectedContract != null)
				{
					String code = SharedHelpers.isEmpty(selectedContract.underlyingCode) ? null : selectedContract.underlyingCode;
					if(code != null)
					{
						StockQuote stockQuote = tradeSettings.getQuote(code, true);
						switchQuote(stockQuote, true);
					}
				}
			}
			// With nothing bound, an empty StockQuote("") is replayed instead of null, so
			// applyFieldUpdate still runs for each key.
			StockQuote q = (currentQuote == null) ? new StockQuote("") : currentQuote;

			// Animation is off during the replay so the initial fill does not animate as a change.
			// The replay passes force false, so it sends no requests.
			animateEnabled = false;
			for(AppDataKey key: fieldList)
			{
				applyFieldUpdate(key, q, false);
			}
			animateEnabled = true;
		}
	}

	@Override
	public void markPaused()
	{
		pausedFlag = true;
		refreshItems();
		TableBaseView view = tableView;
		if(view != null)
		{
			view.refreshList();
		}
		// The stored update time is re-applied only when it is positive and a quote is bound.
		if(lastUpdateDate != null && lastUpdateDate.getTime() > 0 && currentQuote != null)
		{
			setLastUpdateDate(lastUpdateDate);
		}
		// Loading stays on until a type-1 order response calls updateLoadingState(false).
		updateLoadingState(true);
		String selectedId = defaultListName;
		String currentPendingId;
		String itemName;
		// Resolves the list name to use. An empty pendingListName is filled from defaultListName,
		// and an empty defaultListName takes pendingListName. When both are set, defaultListName
		// wins. For example, pending "A" with default empty resolves to "A".
		if(SharedHelpers.isEmpty(pendingListName))
		{
			currentPendingId = pendingListName = selectedId;
		}
		else if(SharedHelpers.isEmpty(selectedId))
		{
			currentPendingId = selectedId = pendingListName;
		}
		else
		{
			currentPendingId = selectedId;
		}
		boolean selectFirst = (SharedHelpers.isEmpty(currentPendingId) != false);

		PageItem ticket = null;
		// An empty name picks the first contract. A name that matches no contract leaves
		// selectedContract null, and no request is sent.
		if(selectFirst)
		{
			if(contracts.size() > 0)
			{
				ticket = contracts.get(0);
			}
		}
		else if(SharedHelpers.isEmpty(currentPendingId) == false)
		{
			for(PageItem candidate: contracts)
			{
				itemName = candidate.listName;
				if(currentPendingId.equals(itemName))
				{
					ticket = candidate;
					break;
				}
			}
		}

		selectedContract = ticket;
		if(selectedContract != null)
		{
			pendingListName = defaultListName = selectedContract.listName;
			updateContractTitle();
			requestSymbol(defaultListName, 2);
		}
	}

	@Override
	public void onLeaveHandled(boolean loadPrev)
	{
		if(!isStarted)
		{
			postRefresh();
		}
		pausedFlag = false;
		dismissPopup();

		if(hasPlatform() == false || loadPrev)
		{
			switchQuote(null, true);
			switchQuote(null, false);
			if(loadPrev)
			{
				pendingListName = null;
				DateUtils.resetDate(lastUpdateDate);
			}
		}

		TableBaseView v = tableView;
		if(v != null)
		{
			v.releaseAdapter();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState)
	{
		DropDownDialog dialog;

		View contentView = inflater.inflate(LayoutRes.futures_view_ctrl, parent, false);
		widgets.titleView = (TextView)contentView.findViewById(ViewIds.lblCap_WSTitle);
		widgets.captionView = (TextView)contentView.findViewById(ViewIds.textView_FuturesOption);
		tableView = (TableBaseView)contentView.findViewById(ViewIds.view_TableContent);
		widgets.containerView = (RelativeLayout)contentView.findViewById(ViewIds.view_FuturesOptionsContainer);
		((RelativeLayout)widgets.containerView).setOnClickListener(v -> {
			// The click opens the popup with the current contract marked. It does nothing until
			// the panel and popup below have been created.
			if (widgets.popupView != null && widgets.panelView != null) {
				((SymbolSidePanel) widgets.panelView).setSelectedItem(selectedContract);
				((DropDownDialog) widgets.popupView).show();
			}
		});
		widgets.remarkView = (TextView)contentView.findViewById(ViewIds.view_TableRemark);

		if(tableView != null)
		{
			tableAdapter = new QuoteListAdapter(activity, (CustListView)tableView.views.listView);
			int ordinal = displayMode.ordinal();
			if(ordinal == 1 || ordinal == 3 || ordinal == 4 || ordinal == 7)
			{
				tableAdapter.quoteItems = futuresTables;
			}
			else if(ordinal == 8)
			{
				tableAdapter.quoteItems = null;
			}
			else
			{
				tableAdapter.quoteItems = optionTables;
			}

			tableView.setAdapter(tableAdapter);
			tableView.callback = this;
		}

		// popup
		widgets.panelView = new SymbolSidePanel(activity);
		((SymbolSidePanel)widgets.panelView).setPanelSize(440, 350);
		((SymbolSidePanel)widgets.panelView).listener = this;

		widgets.popupView = new DropDownDialog(activity);
		dialog = (DropDownDialog)widgets.popupView;
		dialog.anchorView = (RelativeLayout)widgets.containerView;
		dialog.direction = 2;
		dialog.setSize(440, 350);
		((DropDownDialog)widgets.popupView).setContentView((SymbolSidePanel)widgets.panelView);
		return contentView;
	}
        
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onLanguageChanged(Language lang)
	{
		updateTitleWidth();
		setViewTextRes(widgets.remarkView, StringResIds.LBL_FUTURES_REMARK);
		if(widgets.panelView != null)
		{
			((SymbolSidePanel)widgets.panelView).refresh();
		}
		TableBaseView v = tableView;
		if(v != null)
		{
			v.applyLanguage(lang);
		}
		updateContractTitle();
	}

	@Override
	public void onDetach()
	{
		TableBaseView view = tableView;
		if(view != null)
		{
			view.setAdapter(null);
		}
		super.onDetach();
	}

	@Override
	public void onThemeChanged(ThemeColor theme)
	{
		super.onThemeChanged(theme);
		setViewTextColorId(widgets.remarkView, ResourceIds.FGCOLOR_TABLE_REMARK);
		setBackgroundColorId(widgets.remarkView, ResourceIds.BGCOLOR_TABLE_REMARK);
		setBackgroundResource((RelativeLayout)widgets.containerView, ResourceIds.DRAW_BTN_DEFAULT_BG);
		if(widgets.panelView != null)
		{
			((SymbolSidePanel)widgets.panelView).applyTheme(theme);
		}
		TableBaseView v = tableView;
		if(v != null)
		{
			v.applyTheme(theme);
		}
	}

	@Override
	public void onRefresh() {}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refreshItems();
		updateContractTitle();
	}

	@Override
	public void onDataChanged(ObserverRegistry observed, AppDataKey field)
	{
		super.onDataChanged(observed, field);
		if(observed instanceof StockQuote)
		{
			if(((StockQuote)observed).equals(currentQuote))
			{
				applyFieldUpdate(field, currentQuote, true);
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onItemSwipe(View view, int width, int height) {}

	@Override
	public void onOrderResponse(OrderEvent2 event, StockQuote q)
	{
		if(event == null)
			return;

		switch(IntEnums.ordinal(event.type)) {
		case 1:
			if(AppUtils.isSameStock(event.symbol, defaultListName))
			{
				switchQuote(q, false);
				StockQuote currentContract = currentQuote;
				pendingListName = (currentContract != null) ? currentContract.code : "";
				setLastUpdateDate(null);
				StockQuote pendingContract = pendingQuote;
				if(pendingContract != null && SharedHelpers.isEmpty(pendingContract.code) == false)
				{
					pendingCode = pendingQuote.code;
					requestSymbol(pendingCode, 6);
				}
				defaultListName = null;
			}
			updateLoadingState(false);
			break;
		case 5:
			if(AppUtils.isSameStock(event.symbol, pendingCode))
			{
				pendingCode = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the loading state to the UI thread.
	 */
	public final void updateLoadingState(boolean val)
	{
		// Without a platform the task always gets false, whatever val is. Nothing is posted until
		// the table view and activity exist.
		boolean enable = hasPlatform() && val;
		if(tableView != null && activity != null)
		{
			activity.runOnUiThread(new ViewEnableTask(this, enable, 1));
		}
	}

	/**
	 * Posts the selected contract's title, in the current language, to the UI thread. It does
	 * nothing when no contract is selected.
	 */
	public final void updateContractTitle()
	{
		if(selectedContract == null)
			return;
		String caption = selectedContract.title.getString(appSettings.language);
		activity.runOnUiThread(new ViewTextTask(this, caption, 1));
	}

	@Override
	public void onHandleBack()
	{
		updateLoadingState(true);
		if(SharedHelpers.isEmpty(pendingListName) == false)
		{
			requestSymbol(defaultListName = pendingListName, 2);
		}
		else
		{
			updateLoadingState(false);
		}
	}

	/** A pull on the table reloads the shown list, as going back to the screen does. */
	@Override
	public void onRetry()
	{
		onHandleBack();
	}

	@Override
	public void onItemSelected(View v, AppDataKey field, int depth, SortOrder order) {}

	@Override
	public void onItemAction(View v, int row, int col, AppDataKey field, int depth) {}

	@Override
	public void setLastUpdateDate(Date date)
	{
		super.setLastUpdateDate(date);
		// Depending on the date passed in, DateUtils.isUnset may overwrite the stored time with the server's
		// current time.
		if(DateUtils.isUnset(date))
		{
			lastUpdateDate.setTime(tradeSettings.getServerDate().getTime());
		}
		// The notification carries whether pendingListName is an index path, as
		// AppUtils.isIndexPath decides. onOrderResponse reaches this with a null date.
		notifyDataChanged(AppUtils.isIndexPath(pendingListName));
	}

	@Override
	public void onAttach(Context c) {
		super.onAttach(c);
	}

	@Override
	public void onLoadMore() {}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onReady()
	{
		FrameLayout tableView = this.tableView;
		QuoteListAdapter adapter = tableAdapter;

		if(tableView != null && adapter != null)
		{
			int w = tableView.getMeasuredWidth();
			int h = tableView.getMeasuredHeight();
			adapter.setCellSize(w, h);
			this.tableView.refreshList();
		}
	}
}
