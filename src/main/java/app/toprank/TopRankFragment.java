/*
 * Shows a ranked quote list in a table whose rows follow one list quote's symbol list.
 * loadRankCode normalizes a code, stores it in defaultListName and requests it. The matching reply
 * reaches onOrderResponse, which passes the list quote to setRankList; that registers for key
 * changes and calls updateRicList, which builds rows from cached or new StockQuote objects and
 * posts them to the adapter on the UI thread. getColumnLayout picks one of twelve static column
 * layouts, filled in the constructor, by display mode, market flag, RelVol sort and session code.
 * Reply and data-change callbacks re-post themselves to the main thread, so list switches and row
 * fills run in turn.
 */
package app.toprank;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.QuoteType;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.model4.ThemeColor;
import app.quote.Ticker;
import app.table.ui.CellStyleList;
import app.table.ui.TableCallback;
import app.ui3.DropDownDialog;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import app.event.OrderEvent2;

import app.message.Message;
import app.message.TicketRequest;

/**
 * Table, table-callback and order-reply handler for the rank screen; pendingListName holds the
 * code last shown and defaultListName the code awaiting a reply.
 */
public class TopRankFragment extends WorkspaceFragment implements TableCallback, OrderListener {
//========== Fields ===========//

	public static final CellStyleList layoutMain = new CellStyleList();
	/**
	 * The layouts are static, so every instance shares them and each constructor call resets and
	 * refills all twelve before use.
	 */
	public static final CellStyleList layoutBasic = new CellStyleList();
	public static final CellStyleList layoutWide = new CellStyleList();
	public static final CellStyleList layoutWideCompact = new CellStyleList();
	public static final CellStyleList layoutIndex = new CellStyleList();
	public static final CellStyleList layoutIndexCompact = new CellStyleList();
	public static final CellStyleList layoutIndexFull = new CellStyleList();
	public static final CellStyleList layoutRelVol = new CellStyleList();
	public static final CellStyleList layoutSmall = new CellStyleList();
	public static final CellStyleList layoutRelVolSmall = new CellStyleList();
	public static final CellStyleList layoutFull = new CellStyleList();
	public static final CellStyleList layoutFullRelVol = new CellStyleList();
	
	public RelativeLayout catTypeBox;
	public QuoteTableView rankListView;
	public DropDownDialog rankDialog;
	public TextView rankCatView;
	public TextView rankTypeView;
	public View separatorView;
	public TableBaseView rankTable;
	public QuoteListAdapter rankAdapter;
	public View footerView;
	/**
	 * Maps each registered symbol string to its snapshot StockQuote; updateRicList clears and
	 * refills it and onItemAction reads it, and each access synchronizes on the map itself.
	 */
	public HashMap cachedQuotes = new HashMap();
	/**
	 * Ticker found in markPaused for the shown code; it drives the RelVol layout choice, the
	 * northbound check and the status texts, and is cleared when the page is removed.
	 */
	public Ticker currentQuote = null;
	/**
	 * List quote this fragment is registered on for key changes; when hasPlatform it is a clone of
	 * the reply's quote, and onDataChanged only acts on changes to this object.
	 */
	public StockQuote currentRankList = null;

//========== Constructors ===========//

	// Constructor
	public TopRankFragment() {
		new ArrayList();
		// Marks this workspace page as the rank screen for the inherited framework.
		mainType = ScreenType.TopRank;

		//-- Default mode --//

		CellStyleList layout = layoutMain;
		// Every setter below takes columnCount values in column order, so widths, flags, keys,
		// alignments, headers and modes must stay the same length and index i of each describes
		// column i.
		layout.reset();
		layout.columnCount = 9;
		layout.offsetX = 3;
		layout.offsetY = 9;
		// Main layout widths add up to 845: 30 + 60 + 155 plus six value columns of 100.
		layout.setWidths(30, 60, 155, 100, 100, 100, 100, 100, 100);
		layout.setFlags(false, false, false, false, false, false, false, false, false);

		AppDataKey[] key = {
			AppDataKey.RowNumber,
			AppDataKey.Symbol,
			AppDataKey.LongName,
			AppDataKey.AFEFundFlow,
			AppDataKey.Nominal,
			AppDataKey.NetChg,
			AppDataKey.PctChg,
			AppDataKey.Volume,
			AppDataKey.Value,
		};
		layout.setKeys(key);

		// Alignment is read from appSettings.layoutStyle when the fragment is built. A later style
		// change does not touch existing layouts.
		int alignMiddleRight = appSettings.deviceType == 3 ? 7 : 4;
		// The price column takes alignMiddleRight, 7 on device type 3 and 4 otherwise; the other
		// value columns stay at 4.
		layout.setAlignments(3, 2, 3, 4, alignMiddleRight, 4, 4, 4, 4);

		Object[] header = {
			"", "", StringResIds.LBL_NAME, StringResIds.LBL_AFE_FF,
			StringResIds.LBL_LAST,  StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG,
			StringResIds.LBL_VOLUME, StringResIds.LBL_TOVER,
		};
		layout.setHeaders(header);

		// These give the mode of each column: row number a plain text cell (2: kind 1 makes none),
		// symbol seq, name sortable, all value columns now.
		int sortable = 3, seq = 3, now = 5;
		layout.setColumnModes(2, seq, sortable, now, now, now, now, now, now);

		//-- Display modes 5 and 6 --//

		layout = layoutWide;
		layout.reset();
		layout.columnCount = 10;
		layout.offsetX = 3;
		layout.offsetY = 6;
		// The wide layout ends with a 5-wide column keyed None with an empty header, so it has ten
		// entries against nine data keys.
		layout.setWidths(35, 70, 150, 100, 85, 80, 85, 95, 90, 5);
		layout.setFlags(false, false, false, false, false, false, false, false, false, false);

		AppDataKey[] compactCol = {
			AppDataKey.RowNumber,
			AppDataKey.Symbol,
			AppDataKey.LongName,
			AppDataKey.AFEFundFlow,
			AppDataKey.Nominal,
			AppDataKey.NetChg,
			AppDataKey.PctChg,
			AppDataKey.Volume,
			AppDataKey.Value,
			AppDataKey.None,
		};
		layout.setKeys(compactCol);

		// Same rule as alignMiddleRight, recomputed once and reused for the price column of every
		// later layout.
		int alignHV = appSettings.deviceType == 3 ? 7 : 4;
		layout.setAlignments(3, 2, 3, 4, alignHV, 4, 4, 4, 4, 4);

		Object[] compactHeader = {
			"", "", StringResIds.LBL_NAME, StringResIds.LBL_FF,
			StringResIds.LBL_LAST,  StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG,
			StringResIds.LBL_VOLUME,  StringResIds.LBL_TOVER, "",
		};
		layout.setHeaders(compactHeader);

		layout.setColumnModes(2, seq, sortable, now, now, now, now, now, now, now);

		//-- Default mode, northbound quote types --//

		layout = layoutBasic;
		layout.reset();
		layout.columnCount = 8;
		layout.offsetX = 3;
		layout.offsetY = 8;
		layout.setWidths(30, 60, 155, 120, 120, 120, 120, 120);
		layout.setFlags(false, false, false, false, false, false, false, false);
		// Reuses the main key array but skips key[3], AFEFundFlow, so the northbound layouts show
		// no fund flow column and need eight values in each setter.
		layout.setKeys(
			key[0], key[1], key[2], key[4], key[5], key[6], key[7], key[8]
		);
		layout.setAlignments(3, 2, 3, alignHV, 4, 4, 4, 4);
		layout.setHeaders(
			"", "", StringResIds.LBL_NAME,
			StringResIds.LBL_LAST,  StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG,
			StringResIds.LBL_VOLUME, StringResIds.LBL_TOVER
		);
		layout.setColumnModes(2, seq, sortable, now, now, now, now, now);

		//-- Display modes 5 and 6, northbound quote types --//

		layout = layoutWideCompact;
		layout.reset();
		layout.columnCount = 9;
		layout.offsetX = 3;
		layout.offsetY = 6;
		layout.setWidths(35, 70, 150, 90, 85, 90, 95, 90, 5);
		layout.setFlags(false, false, false, false, false, false, false, false, false);
		// Same skip of key[3] as layoutBasic, plus the trailing 5-wide None column of the wide
		// layout.
		layout.setKeys(
			key[0], key[1], key[2], key[4], key[5], key[6], key[7], key[8], AppDataKey.None
		);
		layout.setAlignments(3, 2, 3, alignHV, 4, 4, 4, 4, 4);
		layout.setHeaders(
			"", "", StringResIds.LBL_NAME,
			StringResIds.LBL_LAST,  StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG,
			StringResIds.LBL_VOLUME,  StringResIds.LBL_TOVER, ""
		);
		layout.setColumnModes(2, seq, sortable, now, now, now, now, now, now);

		//-- Display mode 8 --//

		layout = layoutIndex;
		layout.reset();
		layout.columnCount = 8;
		layout.offsetX = 3;
		layout.offsetY = 5;
		layout.setWidths(30, 140, 75, 75, 70, 75, 75, 75);
		layout.setFlags(false, false, false, false, false, false, false, false);

		// Mode-8 layouts drop the Symbol column, so the long name follows the row number directly.
		AppDataKey[] indexCol = {
			AppDataKey.RowNumber,
			AppDataKey.LongName,
			AppDataKey.AFEFundFlow,
			AppDataKey.Nominal,
			AppDataKey.NetChg,
			AppDataKey.PctChg,
			AppDataKey.Volume,
			AppDataKey.Value,
		};
		layout.setKeys(indexCol);
		layout.setAlignments(3, 8, 4, alignHV, 4, 4, 4, 4);

		Object[] indexHeader = {
			"",  StringResIds.LBL_NAME, StringResIds.LBL_FF,
			StringResIds.LBL_LAST,  StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG,
			StringResIds.LBL_VOLUME,  StringResIds.LBL_TOVER
		};
		layout.setHeaders(indexHeader);

		int sortable2 = 3, seq2 = 2, now2 = 5;
		// Here the row-number column gets mode 2 and the name column mode 3, with every value
		// column at mode 5.
		layout.setColumnModes(seq2, sortable2, now2, now2, now2, now2, now2, now2);

		//-- Display mode 8, northbound quote types --//

		layout = layoutIndexCompact;
		layout.reset();
		layout.columnCount = 7;
		layout.offsetX = 2;
		layout.offsetY = 5;
		layout.setWidths(30, 140, 90, 85, 90, 90, 90);
		layout.setFlags(false, false, false, false, false, false, false);

		AppDataKey[] noFFCol = {
			AppDataKey.RowNumber,
			AppDataKey.LongName,
			AppDataKey.Nominal,
			AppDataKey.NetChg,
			AppDataKey.PctChg,
			AppDataKey.Volume,
			AppDataKey.Value
		};
		layout.setKeys(noFFCol);
		layout.setAlignments(3, 8, alignHV, 4, 4, 4, 4);

		Object[] noFFHeader = {
			"",  StringResIds.LBL_NAME,
			StringResIds.LBL_LAST,  StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG,
			StringResIds.LBL_VOLUME,  StringResIds.LBL_TOVER
		};
		layout.setHeaders(noFFHeader);
		layout.setColumnModes(seq2, sortable2, now2, now2, now2, now2, now2);

		//-- Default mode, market flag set --//

		layout = layoutIndexFull;
		layout.reset();
		layout.columnCount = 12;
		layout.offsetX = 3;
		layout.offsetY = 12;
		// This layout puts IndexType in a 15-wide second column; its mode is 10 below, unlike the
		// sortable and value modes used elsewhere.
		layout.setWidths(35, 15, 80, 90, 85, 85, 85, 85, 85, 85, 100, 100);
		layout.setFlags(false, false, false, false, false, false, false, false, false, false, false, false);

		AppDataKey[] indexCol2 = {
			AppDataKey.RowNumber,
			AppDataKey.IndexType,
			AppDataKey.Symbol,
			AppDataKey.Nominal,
			AppDataKey.NetChg,
			AppDataKey.PctChg,
			AppDataKey.PctFluct,
			AppDataKey.Open,
			AppDataKey.High,
			AppDataKey.Low,
			AppDataKey.Volume,
			AppDataKey.Value
		};
		layout.setKeys(indexCol2);
		layout.setAlignments(3, 10, 3, alignHV, 4, 4, 3, 4, 4, 4, 4, 4);

		Object[] indexHeader2 = {
			"",  "", StringResIds.LBL_SYMBOL,
			StringResIds.LBL_LAST,  StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG,
			StringResIds.LBL_PCTFLUCT, StringResIds.LBL_OPEN, StringResIds.LBL_HIGH, StringResIds.LBL_LOW,
			StringResIds.LBL_VOLUME, StringResIds.LBL_TOVER
		};
		layout.setHeaders(indexHeader2);

		int sortable3 = 3, seq3 = 2, now3 = 5;
		layout.setColumnModes(seq3, 10, sortable3, now3, now3, now3, now3, now3, now3, now3, now3, now3);

		//-- Default mode, market flag set, sorted by RelVol --//

		layout = layoutRelVol;
		layout.reset();
		layout.columnCount = 13;
		layout.offsetX = 3;
		layout.offsetY = 13;
		// Same as layoutIndexFull with RelVol inserted after Symbol, giving thirteen columns, so
		// every setter carries one more value.
		layout.setWidths(35, 15, 80, 80, 70, 70, 80, 80, 80, 80, 80, 90, 90);
		layout.setFlags(false, false, false, false, false, false, false, false, false, false, false, false, false);

		AppDataKey[] indexCol3 = {
			AppDataKey.RowNumber,
			AppDataKey.IndexType,
			AppDataKey.Symbol,
			AppDataKey.RelVol,
			AppDataKey.Nominal,
			AppDataKey.NetChg,
			AppDataKey.PctChg,
			AppDataKey.PctFluct,
			AppDataKey.Open,
			AppDataKey.High,
			AppDataKey.Low,
			AppDataKey.Volume,
			AppDataKey.Value
		};
		layout.setKeys(indexCol3);
		layout.setAlignments(3, 10, 3, 3, alignHV, 4, 4, 3, 4, 4, 4, 4, 4);

		Object[] indexHeader3 = {
			"", "", StringResIds.LBL_SYMBOL,
			StringResIds.LBL_RELVOL,
			StringResIds.LBL_LAST,  StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG,
			StringResIds.LBL_PCTFLUCT, StringResIds.LBL_OPEN, StringResIds.LBL_HIGH, StringResIds.LBL_LOW,
			StringResIds.LBL_VOLUME, StringResIds.LBL_TOVER
		};
		layout.setHeaders(indexHeader3);
		layout.setColumnModes(seq3, 10, sortable3, now3, now3, now3, now3, now3, now3, now3, now3, now3, now3);

		//-- Display modes 5 and 6, market flag set --//

		layout = layoutSmall;
		layout.reset();
		layout.columnCount = 9;
		layout.offsetX = 3;
		layout.offsetY = 9;
		// Narrow market-flag layout: nine columns, no open, high or low, with 50-wide price and
		// change columns.
		layout.setWidths(35, 16, 80, 50, 50, 80, 70, 70, 70);
		layout.setFlags(false, false, false, false, false, false, false, false, false);

		AppDataKey[] smallCol = {
			AppDataKey.RowNumber,
			AppDataKey.IndexType,
			AppDataKey.Symbol,
			AppDataKey.Nominal,
			AppDataKey.NetChg,
			AppDataKey.PctChg,
			AppDataKey.PctFluct,
			AppDataKey.Volume,
			AppDataKey.Value,
		};
		layout.setKeys(smallCol);
		layout.setAlignments(3, 10, 3, alignHV, 4, 4, 3, 4, 4);

		Object[] smallHeader = {
			"", "", StringResIds.LBL_SYMBOL,
			StringResIds.LBL_LAST,  StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG,
			StringResIds.LBL_PCTFLUCT, StringResIds.LBL_VOLUME, StringResIds.LBL_TOVER
		};
		layout.setHeaders(smallHeader);
		layout.setColumnModes(seq3, 10, sortable3, now3, now3, now3, now3, now3, now3);

		//-- Display modes 5 and 6, market flag set, sorted by RelVol --//

		layout = layoutRelVolSmall;
		layout.reset();
		layout.columnCount = 9;
		layout.offsetX = 3;
		layout.offsetY = 9;
		layout.setWidths(35, 16, 80, 70, 50, 50, 80, 70, 70);
		layout.setFlags(false, false, false, false, false, false, false, false, false);

		AppDataKey[] smallCol2 = {
			AppDataKey.RowNumber,
			AppDataKey.IndexType,
			AppDataKey.Symbol,
			AppDataKey.RelVol,
			AppDataKey.Nominal,
			AppDataKey.NetChg,
			AppDataKey.PctChg,
			AppDataKey.Volume,
			AppDataKey.Value,
		};
		layout.setKeys(smallCol2);
		layout.setAlignments(3, 10, 3, 3, alignHV, 4, 4, 4, 4);

		Object[] smallHeader2 = {
			"", "", StringResIds.LBL_SYMBOL,
			StringResIds.LBL_RELVOL,
			StringResIds.LBL_LAST,  StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG,
			StringResIds.LBL_VOLUME, StringResIds.LBL_TOVER
		};
		layout.setHeaders(smallHeader2);
		layout.setColumnModes(seq3, 10, sortable3, now3, now3, now3, now3, now3, now3);

		//-- Display mode 8, market flag set --//

		layout = layoutFull;
		layout.reset();
		layout.columnCount = 10;
		layout.offsetX = 4;
		layout.offsetY = 8;
		// Mode-8 market-flag layouts put a 3-wide None spacer at index 2, so Symbol moves to index
		// 3 and the spacer takes mode 2 like the row number.
		layout.setWidths(30, 12, 3, 70, 50, 50, 75, 65, 70, 70);
		layout.setFlags(false, false, false, false, false, false, false, false, false, false);

		AppDataKey[] fullCol = {
			AppDataKey.RowNumber,
			AppDataKey.IndexType,
			AppDataKey.None,
			AppDataKey.Symbol,
			AppDataKey.Nominal,
			AppDataKey.NetChg,
			AppDataKey.PctChg,
			AppDataKey.PctFluct,
			AppDataKey.Volume,
			AppDataKey.Value,
		};
		layout.setKeys(fullCol);
		layout.setAlignments(3, 10, 4, 3, alignHV, 4, 4, 3, 4, 4);

		Object[] fullHeader = {
			"", "", "", StringResIds.LBL_SYMBOL,
			StringResIds.LBL_LAST,  StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG,
			StringResIds.LBL_PCTFLUCT, StringResIds.LBL_VOLUME, StringResIds.LBL_TOVER
		};
		layout.setHeaders(fullHeader);
		layout.setColumnModes(seq3, 10, seq3, sortable3, now3, now3, now3, now3, now3, now3);

		//-- Display mode 8, market flag set, sorted by RelVol --//

		layout = layoutFullRelVol;
		layout.reset();
		layout.columnCount = 10;
		layout.offsetX = 4;
		layout.offsetY = 8;
		layout.setWidths(30, 12, 3, 70, 65, 50, 50, 75, 70, 70);
		layout.setFlags(false, false, false, false, false, false, false, false, false, false);

		AppDataKey[] fullCol2 = {
			AppDataKey.RowNumber,
			AppDataKey.IndexType,
			AppDataKey.None,
			AppDataKey.Symbol,
			AppDataKey.RelVol,
			AppDataKey.Nominal,
			AppDataKey.NetChg,
			AppDataKey.PctChg,
			AppDataKey.Volume,
			AppDataKey.Value,
		};
		layout.setKeys(fullCol2);
		layout.setAlignments(3, 10, 4, 3, 3, alignHV, 4, 4, 4, 4);

		Object[] fullHeader2 = {
			"", "", "", StringResIds.LBL_SYMBOL, StringResIds.LBL_RELVOL,
			StringResIds.LBL_LAST,  StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG,
			StringResIds.LBL_VOLUME, StringResIds.LBL_TOVER
		};
		layout.setHeaders(fullHeader2);
		layout.setColumnModes(seq3, 10, seq3, sortable3, now3, now3, now3, now3, now3, now3);
	}

//========== Activity/View events ==========//

	// Called when the page becomes active
	@Override
	public void markPaused() {
		// Sets the paused flag first, then refreshes footer, categories and scroll before working
		// out which code to load.
		pausedFlag = true;

		// Update footer
		int footerHeight = AppUtils.getFooterHeight(displayMode);
		AppUtils.runOnUiThread(() -> setFooterHeight(footerHeight), activity);

		// Update selection list/category
		fillCategories();
		if (rankTable != null) {
			rankTable.restoreScroll(true);
		}

		// Make sure that we have pending code
		String urlCode = defaultListName;
		// Resolves the code to load: with pendingListName empty it takes defaultListName;
		// otherwise an empty defaultListName takes pendingListName. For example, default null and
		// pending "X" loads "X"; with both set, the default wins and pending is left unchanged.
		if (SharedHelpers.isEmpty(pendingListName)) {
			pendingListName = urlCode;
		} else if (SharedHelpers.isEmpty(urlCode)) {
			urlCode = pendingListName;
		}

		// Treat as quote code
		String symbol = AppUtils.normalizeSymbol(urlCode, Exchange2.None, 2);
		Ticker ticker = tradeSettings.getMarketByName(symbol, true);
		if (ticker != null) {
			urlCode = ticker.symbol;
			currentQuote = ticker;
		}
		updateStatus();

		// Update data
		if (hasPlatform()) {
			// The connection notice is raised only when a platform is present, before the load
			// request goes out.
			notifyConnected(false);
		}
		loadRankCode(urlCode);
	}

	// Fills layout
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// The compact layout is used on device type 3 or in the Half panel layout; otherwise the
		// full one.
		int layoutId = (appSettings.deviceType != 3 && displayMode != PanelLayout.Half) ? LayoutRes.toprank_view_ctrl : LayoutRes.toprank_compact_view_ctrl;

		View view = inflater.inflate(layoutId, null);
		separatorView = view.findViewById(ViewIds.view_Container_sep);

		// Rank table
		rankTable = (TableBaseView) view.findViewById(ViewIds.view_TableContent);
		if (rankTable != null) {
			rankTable.callback = this;
			rankAdapter = new QuoteListAdapter(activity, (CustListView) rankTable.views.listView);
			// The adapter starts with whatever layout currentQuote selects now; updateRicList sets
			// it again on each list fill.
			rankAdapter.setTableModel(getColumnLayout());
			rankTable.setAdapter(rankAdapter);
			rankTable.setRefreshEnabled(hasPlatform());
			rankTable.setCompactMode(appSettings.deviceType == 3 || appSettings.deviceType == 3);

			// Footer view
			footerView = inflater.inflate(LayoutRes.ws_snap_footer, (CustListView) rankTable.views.listView, false);
			if (footerView != null) {
				CustListView footerList = (CustListView) rankTable.views.listView;
				// The footer is added only when the list view has none yet, so the list never
				// carries two footers.
				if (footerList.getFooterViewsCount() == 0) {
					rankTable.addFooter(footerView);
				}
			}
		}

		// Mode type layout
		catTypeBox = (RelativeLayout) view.findViewById(ViewIds.comboBox_CatTypeBoxContainer);
		rankCatView = (TextView) view.findViewById(ViewIds.textView_RankCat);
		rankTypeView = (TextView) view.findViewById(ViewIds.textView_RankType);
		if (rankCatView != null) {
			rankCatView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TAB_INDICATOR));
		}
		if (rankTypeView != null) {
			rankTypeView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TAB_INDICATOR));
		}

		// For combo box list layout
		int size = 500;
		// The drop-down panel is 500 wide on device type 3 and 470 otherwise, always 310 high; the
		// list and its dialog use the same size.
		if (appSettings.deviceType != 3) {
			size -= 30;
		}
		rankListView = new QuoteTableView(activity);
		rankListView.setPanelSize(size, 310);
		rankListView.listener = this;

		rankDialog = new DropDownDialog(activity);
		rankDialog.setSize(size, 310);
		// The dialog opens from the category box in direction 2, and the list view sends its
		// selection events to this fragment.
		rankDialog.anchorView = catTypeBox;
		rankDialog.direction = 2;
		rankDialog.setContentView(rankListView);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Show rank category list on click
		View catBox = catTypeBox;
		if (catBox != null) {
			// Before showing the dialog the list preselects pendingListName, the code currently
			// shown.
			catBox.setOnClickListener(v -> { rankListView.setSelectedItems(pendingListName); rankDialog.show(); });
		}
	}

//========== Class methods ===========//

	// Cancels opened dialog
	public final void dismissDialog() {
		Dialog dlg = rankDialog;
		if (dlg != null && dlg.isShowing()) {
			rankDialog.dismiss();
		}
	}

	// Shows/hides loading state
	public final void showLoading(final boolean enable) {
		// The overlay shows only with a platform present; the table update and overlay change run
		// together on the UI thread.
		boolean b = hasPlatform() && enable;
		AppUtils.runOnUiThread(() -> { if (rankTable != null) rankTable.update(getTableData()); setOverlayState(b); }, activity);
	}

	// Sizes the footer row; a hidden footer keeps its row at height 0
	public final void setFooterHeight(int height) {
		if (footerView != null) {
			android.widget.AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams) footerView.getLayoutParams();
			// Reads the height into the existing list layout params, so the footer must already
			// sit in an AbsListView when this runs.
			params.height = isFooterVisible() ? height : 0;
			footerView.setLayoutParams(params);
		}
	}

	// Gets the adapter that feeds the rank table
	public final QuoteListAdapter getTableData() {
		return rankAdapter;
	}

	// Gets table cell style for currently loaded rank
	public final CellStyleList getColumnLayout() {
		// RelVol sorting only matters for the market-flag layouts; the other branch chooses by
		// northbound session code instead.
		boolean sortByExtra = false;
		Ticker ticker = currentQuote;
		if (ticker != null && ticker.sortKey == AppDataKey.RelVol) {
			sortByExtra = true;
		}

		CellStyleList layout;
		// Picks by display mode ordinal 5 or 6, 8, or anything else. For example, ordinal 8 with
		// the market flag off and a northbound session gives layoutIndexCompact; the same mode
		// with the flag on and RelVol sort gives layoutFullRelVol.
		switch (displayMode.ordinal()) {
		case 5:
		case 6:
			if (WorkspaceFragment.isVnMarket) {
				layout = sortByExtra ? layoutRelVolSmall : layoutSmall;
			} else {
				layout = isNorthboundType() ? layoutWideCompact : layoutWide;
			}
			break;

		case 8:
			if (WorkspaceFragment.isVnMarket) {
				layout = sortByExtra ? layoutFullRelVol : layoutFull;
			} else {
				layout = isNorthboundType() ? layoutIndexCompact : layoutIndex;
			}
			break;

		default:
			if (WorkspaceFragment.isVnMarket) {
				layout = sortByExtra ? layoutRelVol : layoutIndexFull;
			} else {
				layout = isNorthboundType() ? layoutBasic : layoutMain;
			}
			break;
		}
		return layout;
	}

	// Returns TRUE when the current quote type is one of the NB/SSEA/SZNB/SZSEA types
	public final boolean isNorthboundType() {
		// With no ticker resolved the fragment falls back to the non-northbound layouts.
		if (currentQuote == null) {
			return false;
		}
		short sessionCode = currentQuote.sessionCode;
		// Eight session codes count: the realtime and delayed form of each of the four types.
		return sessionCode == (short) QuoteType.NB_RT.code ||
			sessionCode == (short) QuoteType.NB_DELAY.code ||
			sessionCode == (short) QuoteType.SSEA_RT.code ||
			sessionCode == (short) QuoteType.SSEA_DELAY.code ||
			sessionCode == (short) QuoteType.SZNB_RT.code ||
			sessionCode == (short) QuoteType.SZNB_DELAY.code ||
			sessionCode == (short) QuoteType.SZSEA_RT.code ||
			sessionCode == (short) QuoteType.SZSEA_DELAY.code;
	}

	// Fills quote table from observed rank list
	public final void updateRicList(AppDataKey key, StockQuote quote, boolean refreshUI) {
		// A null quote or a None key leaves the table untouched; otherwise only key ordinal 117 is
		// processed and all other keys do nothing.
		if (quote == null || key == AppDataKey.None) {
			return;
		}

		switch (key.ordinal()) {
		case 117:
			// Works on a copy of the quote's ricList, so the rows and the cache are built from one
			// fixed list.
			ArrayList list = new ArrayList(quote.ricList);

			ArrayList streamingList = filterOutSymbols(list);
			ArrayList delayedList = getMatchingSymbols(list);

			int streamCount = streamingList.size();
			// Only the streaming subset is registered and cached; with none, the previous cache
			// entries stay as they were.
			if (streamCount != 0) {
				// Register snapshot list
				replaceSymbols(streamingList, true);

				// Cache snapshot data of the registered list
				synchronized (cachedQuotes) {
					cachedQuotes.clear();
					for (Iterator it = streamingList.iterator(); it.hasNext();) {
						String s = (String) it.next();
						StockQuote seqQuote = tradeSettings.getQuote(s, true);
						if (hasPlatform()) {
							// With a platform the cached entry is a clone, not the object
							// tradeSettings returned.
							seqQuote = (StockQuote) seqQuote.clone();
						}
						cachedQuotes.put(s, seqQuote);
					}
				}
			}

			// Quote requests go out only when refreshUI is set: onDataChanged passes true,
			// setRankList passes false.
			if (refreshUI) {
				requestQuotes(delayedList, 5);
				requestQuotesStock(streamingList, 5);
			}

			// Get sort settings of the rank list
			String formattedCode = AppUtils.normalizeSymbol(quote.code, Exchange2.None, 2);
			Ticker ticker = tradeSettings.getMarketByName(formattedCode, false);
			AppDataKey sortKey = ticker != null ? ticker.sortKey : AppDataKey.None;
			SortOrder sortOrder = ticker != null ? ticker.sortOrder : SortOrder.None;

			// Update table data
			if (rankAdapter != null) {
				rankAdapter.sortOrder = sortOrder;
				rankAdapter.sortColumn = sortKey;

				// Reset column layout
				CellStyleList columnLayout = getColumnLayout();
				rankAdapter.setTableModel(columnLayout);

				// Fill quote's details
				final ArrayList data = new ArrayList();
				// Rows keep the order of the copied list: each symbol takes the first cached quote
				// with the same stock, otherwise a new StockQuote when a platform is present or
				// the tradeSettings quote. An empty list posts an empty row list.
				synchronized (list) {
					if (list.size() > 0) {
						for (Iterator it = list.iterator(); it.hasNext();) {
							String s = (String) it.next();
							StockQuote queryQuote = null;

							// From cached list
							synchronized (cachedQuotes) {
								for (Iterator it0 = cachedQuotes.values().iterator(); it0.hasNext();) {
									StockQuote qtBasic = (StockQuote) it0.next();
									if (AppUtils.isSameStock(qtBasic.code, s)) {
										queryQuote = qtBasic;
										break;
									}
								}
							}

							// Create new instance
							if (queryQuote == null) {
								queryQuote = hasPlatform() ? new StockQuote(s) : tradeSettings.getQuote(s, true);
							}
							data.add(queryQuote);
						}
					}
				}

				// The adapter's items are swapped and redrawn on the UI thread, since this can run
				// off it.
				rankAdapter.activity.runOnUiThread(() -> { rankAdapter.items = data; rankAdapter.notifyDataSetChanged(); });
			}
			break;

		default:
			break;
		}
	}

	// Loads selected rank/sequential code
	public final void loadRankCode(String rankCode) {
		// An empty code, or one that normalizes to empty, sends no request and shows no loading
		// state.
		if (SharedHelpers.isEmpty(rankCode)) {
			return;
		}

		// Codes are normalized with type 3 when a platform is present and type 2 otherwise.
		int type = hasPlatform() ? 3 : 2;
		String formattedCode = AppUtils.normalizeSymbol(rankCode, Exchange2.None, type);
		if (!SharedHelpers.isEmpty(formattedCode)) {
			showLoading(true);

			// Register current rank/sequential code
			defaultListName = formattedCode;
			requestSymbol(formattedCode, 2);
		}
	}

	// Activates quote list
	public final void setRankList(StockQuote quote) {
		final AppDataKey key = AppDataKey.RicList;
		// Tearing down the old list: unregister, send requests for its symbols and code, then
		// clear symbols and cache. getSymbols must run before clearSymbols so the old symbols are
		// the ones passed.
		if (currentRankList != null) {
			// De-register current rank/sequential code
			currentRankList.removeKey(this);
			requestQuotes(getSymbols(), 5);
			requestQuote(currentRankList.code, 2);
			currentRankList = null;
			clearSymbols();
			synchronized (cachedQuotes) {
				cachedQuotes.clear();
			}
		}
		if (quote != null) {
			if (hasPlatform()) {
				// With a platform a clone is kept and registered, so currentRankList is not the
				// reply's own object.
				quote = (StockQuote) quote.clone();
			}
			currentRankList = quote;
			// Register for RIC list key updated
			quote.register(this, key);
		}

		StockQuote buffer = currentRankList;
		// A null list still reaches updateRicList through a placeholder quote, because
		// updateRicList returns early on null and the table would keep the old rows.
		if (buffer == null) {
			buffer = new StockQuote("");
		}
		updateRicList(key, buffer, false);
	}

	// Updates loading status
	public final void updateStatus() {
		if (currentQuote == null) {
			return;
		}

		short sessionCode = currentQuote.sessionCode;
		// Four session codes count as delayed; for those the description is built as if no
		// platform were present.
		boolean delayed = sessionCode == (short) QuoteType.NB_DELAY.code ||
			sessionCode == (short) QuoteType.SSEA_DELAY.code ||
			sessionCode == (short) QuoteType.SZNB_DELAY.code ||
			sessionCode == (short) QuoteType.SZSEA_DELAY.code;

		String tradeType = QuoteFormatter.tradeTypeName(sessionCode, "");
		String desc = currentQuote.describe(appSettings.language, hasPlatform() && !delayed);
		// Both texts are set on the UI thread, each skipped when its view was not found in the
		// layout.
		AppUtils.runOnUiThread(() -> { if (rankCatView != null) rankCatView.setText(tradeType); if (rankTypeView != null) rankTypeView.setText(desc); }, activity);

	}

	// Fills selection list
	public final void fillCategories() {
		QuoteTableView listView = rankListView;
		if (listView != null) {
			// Initialize categories/selection list
			ArrayList list = appDelegate.marketPermissions.getExchanges();
			boolean delayedOnly = appDelegate.marketPermissions.isDelayedOnly();
			// Both sides are cleared first, so the left side holds only the current exchanges, and
			// selectLeft(0) runs even when that list is empty.
			listView.leftItems.clear();
			listView.rightItems.clear();
			if (list.size() > 0) {
				listView.leftItems.addAll(list);
			}

			listView.delayedOnly = delayedOnly;
			listView.selectLeft(0);
		}
	}

//========== Event handlers ===========//

	@Override
	public void onResume() {
		super.onResume();

		fillCategories();
		updateStatus();

		// Set initial footer height
		int footerHeight = AppUtils.getFooterHeight(displayMode);
		// Same footer sizing as markPaused, run again whenever the fragment resumes.
		AppUtils.runOnUiThread(() -> setFooterHeight(footerHeight), activity);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onReloadRequested() {
		// A pull-to-reload fetches pendingListName, the code last shown, not a code still awaiting
		// a reply.
		loadRankCode(pendingListName);
	}

	// Called when the page is left
	@Override
	public void onLeaveHandled(boolean remove) {

		// Hide item's option menu,..., if any
		if (!isStarted) {
			// The refresh is posted only when the page has not started.
			postRefresh();
		}
		pausedFlag = false;

		dismissDialog();

		// Remove content
		if (!hasPlatform() || remove) {
			setRankList(null);
			if (remove) {
				StockQuote quote = currentRankList;
				pendingListName = (quote != null) ? quote.code : null;
				DateUtils.resetDate(lastUpdateDate);
				currentQuote = null;
			}
		}

		// Reset table
		if (rankTable != null) {
			// The table releases its adapter on every leave, whether or not content was dropped.
			rankTable.releaseAdapter();
		}
	}

	// Updates quote data when a list response arrives
	@Override
	public void onOrderResponse(OrderEvent2 event, StockQuote quote) {
		// a reply comes on the info stream's thread: it is handled on the UI thread, in turn with a
		// pick's loadRankCode (a reply of the list asked before, handled as the pick set the new list's
		// name, cleared that name below, and the new list's reply was then ignored)
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
			StockQuote reply = quote;
			AppUtils.runOnUiThread(() -> onOrderResponse(event, reply), activity);
			return;
		}
		// Only a response whose request code maps to 1 and whose symbol matches the requested
		// defaultListName is accepted.
		if (event != null && IntEnums.ordinal(event.type) == 1 && AppUtils.isSameStock(defaultListName, event.symbol)) {
			// Notify page changed (or none shown yet: a saved list's name that markPaused took as shown)
			if (!AppUtils.isSameStock(pendingListName, defaultListName) || event.refreshed || currentRankList == null) {
				setRankList(quote);
				// setLastUpdateDate runs before pendingListName is updated below, so its
				// index-path check sees the previously shown code.
				setLastUpdateDate(null);
			}

			// Remember processed code
			quote = currentRankList;
			// The code of the list actually held becomes the shown code, and defaultListName is
			// cleared so this reply counts as handled.
			pendingListName = (quote != null) ? quote.code : null;

			defaultListName = null;

			showLoading(false);
		}
	}

	// Resizes table cells to the measured table size
	@Override
	public void onReady() {
		if (rankTable != null && rankAdapter != null) {
			TableBaseView contentView = rankTable;
			// Cell sizes follow the table's measured size, so this must run after layout; the list
			// is then refreshed to apply them.
			int currentWidth = contentView.getMeasuredWidth();
			int currentHeight = rankTable.getMeasuredHeight();

			// Resize table cell
			rankAdapter.setCellSize(currentWidth, currentHeight);

			// Adjust layout
			rankTable.refreshList();
		}
	}

	@Override
	public void onItemSelected(View anchorView, AppDataKey type, int row, SortOrder order) {
	}

	// Opens a ticket for the tapped symbol
	@Override
	public void onItemAction(View anchorView, int actionId, int row, AppDataKey rowKey, int columnIndex) {
		// Only row key ordinal 217 opens a ticket; other keys are ignored.
		switch (rowKey.ordinal()) {
		case 217:
			ArrayList queryItems = getSymbols();
			StockQuote foundQuote = null;
			String symbol = null;

			// The row indexes the registered symbols from getSymbols, not the adapter's items; an
			// out-of-range row leaves symbol null.
			if (row > -1 && row < queryItems.size()) {
				symbol = (String) queryItems.get(row);
			}

			if (AppUtils.isSearchable(symbol)) {
				TicketRequest tk = new TicketRequest(tradeSettings.clientId);
				tk.symbolCode = AppUtils.formatSymbol(symbol, 2);
				tk.exchange = AppUtils.getExchange(symbol);
				tk.quickOrder = true;
				if (!SharedHelpers.isEmpty(symbol)) {
					synchronized(cachedQuotes) {
						for (Iterator it = cachedQuotes.values().iterator(); it.hasNext();) {
							StockQuote quote = (StockQuote)it.next();
							if (AppUtils.isSameStock(symbol, quote.code)) {
								foundQuote = quote;
								break;
							}
						}
					}
				}
				// The ticket price comes from the cached quote for the same stock; with no match,
				// the price is left as TicketRequest sets it.
				if (foundQuote != null) {
					tk.price = foundQuote.nominal;
				}
				showActionPopover(anchorView, ScreenType.Ticket, OrderKind.None, symbol, tradeSettings.clientId, tk);
			}
			break;

		default:
			break;
		}
	}

	// Swipe handler
	@Override
	public void onItemSwipe(View anchorView, int row, int columnIndex) {
		ArrayList items = getSymbols();
		String symbol = null;

		if (row > -1 && row < items.size()) {
			symbol = (String) items.get(row);
		}

		if (!SharedHelpers.isEmpty(symbol)) {
			boolean isIndex = AppUtils.isIndexSymbol(symbol);
			// On device type 3 a swipe opens the quote screen, the index form for index symbols;
			// elsewhere it opens a quick ticket without a price.
			if (appSettings.deviceType == 3) {
				ScreenType type = isIndex ? ScreenType.QuoteIndex : ScreenType.Quote;
				notifyListener(new Message(type, OrderKind.Phone, symbol));
			} else if (AppUtils.isSearchable(symbol)) {
				TicketRequest tk = new TicketRequest(tradeSettings.clientId);
				tk.symbolCode = AppUtils.formatSymbol(symbol, 2);
				tk.exchange = AppUtils.getExchange(symbol);
				tk.quickOrder = true;
				showActionPopover(anchorView, ScreenType.Ticket, OrderKind.None, symbol, tradeSettings.clientId, tk);
			}
		}
	}

	// Updates last data update date
	@Override
	public void setLastUpdateDate(Date date) {
		// The date argument is not used: super always receives null, and lastUpdateDate is then
		// set from the server date when DateUtils.isUnset reports true.
		super.setLastUpdateDate(null);
		if (DateUtils.isUnset(null)) {
			lastUpdateDate.setTime(tradeSettings.getServerDate().getTime());
		}

		// Listeners are told whether the shown code is an index path.
		notifyDataChanged(AppUtils.isIndexPath(pendingListName));
	}

	@Override
	public void onLanguageChanged(Language lang) {
		super.onLanguageChanged(lang);

		QuoteTableView listView = rankListView;
		if (listView != null) {
			// The selection list and table relabel first, then updateStatus rebuilds the
			// descriptions in the new language.
			listView.refresh();
		}
		if (rankTable != null) {
			rankTable.applyLanguage(lang);
		}
		updateStatus();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		TableBaseView contentView = rankTable;
		// The table drops its adapter before the fragment detaches.
		if (contentView != null) contentView.setAdapter(null);
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	// Retry loading
	@Override
	public void onRetry() {
		// Retry raises the connection notice with true, where markPaused passes false.
		notifyConnected(true);
	}

	@Override
	public void onThemeChanged(ThemeColor theme) {
		super.onThemeChanged(theme);

		View v = separatorView;
		// The separator and category box take their theme colors, then the list and table apply
		// the new theme.
		setBackgroundColorId(v, ResourceIds.BDCOLOR_SEP_DEF);
		setBackgroundResource(catTypeBox, ResourceIds.DRAW_BTN_DEFAULT_BG);

		if (rankListView != null) {
			rankListView.applyTheme(theme);
		}
		TableBaseView contentView = rankTable;
		if (contentView != null) {
			contentView.applyTheme(theme);
		}
	}

	@Override
	public void onDataChanged(ObserverRegistry stockObject, AppDataKey rankCode) {
		super.onDataChanged(stockObject, rankCode);

		if (stockObject instanceof StockQuote) {
			StockQuote quote = (StockQuote) stockObject;
			// on the UI thread too, in turn with the reply's setRankList: a change of the list left,
			// checked before it was left, would otherwise fill the table with its rows after the new list's
			if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
				AppUtils.runOnUiThread(() -> onDataChanged(stockObject, rankCode), activity);
				return;
			}
			// Only changes on the held list quote rebuild the table, and they do so with refreshUI
			// set, so quote requests go out again.
			if (quote.equals(currentRankList)) {
				updateRicList(rankCode, quote, true);
			}
		}
	}
}
