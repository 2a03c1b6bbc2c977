package app.futures.hkex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.ui2.FragmentCallbacks;
import app.ui2.TextAreaViewHolder;

import app.task2.ClickAdapter;

import app.quote.ContractInfo;
import app.quote.ExchangeRule;
import app.quote.PriceBand;
import app.quote.Quote;

import app.workspace.WorkspaceFragment;

import app.selector.SelectionListener;
import app.selector.SingleSelector;

import app.ui3.DropDownDialog;

import app.model2.StockQuote;

import app.lang.Language;

import app.fields.AppUtils;

import app.model4.AppDataKey;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.SortOrder;
import app.model4.ThemeColor;

import app.trade.UiUpdateTask;

import app.dispatch.MultiCallback;

import app.event.BalanceReport;
import app.event.OrderEvent2;


import trademodel.TradeMessage;

import app.message.LedgerUpdate;
import app.message.Message;
import app.message.TicketRequest;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the futures contracts of the current exchange and the quotes of the chosen contract.
 */
public class FuturesHkexFragment extends WorkspaceFragment
		implements SelectionListener, FragmentCallbacks {

	/**
	 * Placeholder meaning "no delay value"; passed with the background refresh in
	 * setSelectedQuote.
	 */
	public static final int		DEFAULT_MODE = 0;

	static final int		NONE = Integer.MIN_VALUE;

	public final TextAreaViewHolder views = new TextAreaViewHolder((app.ids.ClickDispatcher) null);

	public AppDataKey sortField = AppDataKey.PctChg;

	public final ArrayList<Quote> displayedItems = new ArrayList<>();
	public final ArrayList<PriceBand> subscribedCodes = new ArrayList<>();

	public final ArrayList<Quote> rawItems = new ArrayList<>();

	public ContractInfo selectedQuote;
	
	public FuturesListAdapter listAdapter = null;

	public short contractType	= 1;
	public short contractPeriod	= 12;
	
	// constructor
	public FuturesHkexFragment() {
		mainType = ScreenType.Futures;
	}

	/** Attach to hosting activity. */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);

		// Store the reference of hosting activity
		if (activity instanceof Activity) {
			this.activity = (Activity)activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** populate field values. */
	@Override
	public void onWorkspaceShown() {
		// Exchange rule for the current sub-type; when none is found, the contract period falls
		// back to 12 and the type to 1.
		ExchangeRule period = null;

		String exCode = null;
		String market = null;

		// sub-type 23 uses the HK market of the HKEX exchange
		if (subType.ordinal() == 23) {
			market = "HK";
			exCode = "HKEX";
		}

		period = tradeSettings.getMarketByCode(market, exCode, false);

		contractPeriod = (period != null) ? period.market : (short)12;
		contractType	= (period != null) ? period.exchangeCode : (short)1;
		
		// clear contract codes and keep backup
		synchronized (subscribedCodes ) {
			if (subscribedCodes.size() > 0) subscribedCodes.clear();

			ArrayList<ContractInfo> contracts = new ArrayList<>();
			// Keeps only named contracts that have quotes and match the rule's type and period,
			// then sorts them with ItemComparator.
			for (ContractInfo ci : tradeSettings.accountList) {
				if (ci.name.hasStrings()
						&& ci.quotes.size() > 0
						&& ci.band.levelTwo == contractType
						&& ci.band.levelOne == contractPeriod) {
					contracts.add(ci);
				}
			}
			Collections.sort(contracts, new ItemComparator(this));
			ArrayList<ContractInfo> backup = new ArrayList<>();
			backup.addAll(contracts);

			// copy contract code to display list
			for (ContractInfo ci : backup) {
				subscribedCodes.add(ci.band);
			}
		}

		// replace the items of the contract selector
		SingleSelector contentView = (SingleSelector)views.contentView;
		if (contentView != null) {
			ArrayList<PriceBand> codes = subscribedCodes;
			// Duplicates are skipped, so the selector lists each code once even when two contracts
			// share a code.
			synchronized (contentView.items) {
				contentView.items.clear();
				if (codes != null && codes.size() > 0) {
					for (PriceBand code : codes) {
						if (!contentView.items.contains(code)) {
							contentView.items.add(code);
						}
					}
				}
			}
			
			// clear the selection
			contentView.setSelectedItem(null);
		}

		// set contract symbol
		if (SharedHelpers.isEmpty(pendingSymbol)) pendingSymbol = tradeSettings.futuresSymbol;
		
		// in case symbol out of displayed list
		ContractInfo target = selectedQuote == null && subscribedCodes.size() > 0 ?
				tradeSettings.getContractInfo(subscribedCodes.get(0), false) : selectedQuote != null ? selectedQuote : null;

		// A null target still clears the list and refreshes with an empty symbol list.
		setSelectedQuote(target);
	}

	/** Unsubscribes all symbols and closes the contract drop-down. */
	@Override
	public void onWorkspaceHidden() {
		// A null list unsubscribes every current symbol.
		updateSubscriptions(null);

		final DropDownDialog contractDialog = (DropDownDialog)views.titleTopImage;
		if (contractDialog != null && contractDialog.isShowing()) {
			// dismiss drop-down dialog
			((DropDownDialog)views.titleTopImage).dismiss();
		}
	}

	/** specify the contract object.
	 * @param target the contract.*/
	public final void setSelectedQuote(ContractInfo target) {
		// Symbols to refresh; each appears once, with blank and halted symbols left out.
		ArrayList<String> subcribeCodes = new ArrayList<>();

		if (selectedQuote != null) {
			selectedQuote = null;
		}

		if (target != null) {
		
			// store the selected
			selectedQuote = target;
		
			// collect the symbols of the contract's quotes
			for (Quote quote : (ArrayList<Quote>) selectedQuote.quotes) {
				if (!SharedHelpers.isEmpty(quote.symbol) && !subcribeCodes.contains(quote.symbol) && !quote.halted) {
					subcribeCodes.add(quote.symbol);
				}
			}
		}

		// The header keeps the previous name when the target is null, since refreshHeader only
		// writes when a contract is selected.
		refreshHeader();

		// request update for any displayed fields
		AppUtils.runInBackground(() -> updateSubscriptions(subcribeCodes), NONE);

		// collect quotes from contract
		synchronized(rawItems) {
			// rawItems always mirrors the selected contract's quotes and is empty when none is
			// selected.
			rawItems.clear();
			if (selectedQuote != null && selectedQuote.quotes.size() > 0) rawItems.addAll(selectedQuote.quotes);
		}

		// do filter
		ArrayList<Quote> filterList;
		synchronized(rawItems) {
			filterList = AppUtils.filterList(rawItems, new MultiCallback(this, 10));
		}
		synchronized(displayedItems) {

			if (displayedItems.size() > 0) displayedItems.clear();

			// When filtering returns null, the unfiltered raw list is shown.
			displayedItems.addAll(filterList == null ? rawItems : filterList);
		}

		// asc list by default
		final AppDataKey sortColumn = AppDataKey.LastTradeDate;
		final SortOrder sortOrder	= SortOrder.Ascending;

		// Display order is always by last trade date ascending, whatever column sortField names.
		if (displayedItems.size() != 0) {
			synchronized(displayedItems) {
				Collections.sort(displayedItems, new SortComparator(this, sortColumn, sortOrder, 0));
			}
		}

		if (listAdapter != null) {
			// Handed to the UI thread because the list adapter must be updated there.
			final FuturesListAdapter adapter = listAdapter;
			final ArrayList<Quote> rows = displayedItems;
			AppUtils.runOnUiThread(() -> {
				adapter.items.clear();
				adapter.items.addAll(rows);
				adapter.notifyDataSetChanged();
			}, listAdapter.activity);
		}
	}

	// ************************************************************
	// 				life cycle or virtual methods.
	// ************************************************************

	/** Create Fragment View. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Load layout(*.xml) for this View Control
		View contentView = inflater.inflate(LayoutRes.futures_hkex_view_ctrl, container, false);

		// Get root view of contentView
		viewHolder.rootView = (ViewGroup)contentView;
		
		// Get the controls for this View Control
		views.backButton	= (TCTableBaseView) contentView.findViewById(ViewIds.view_TableContent);
		views.titleBar		= (RelativeLayout)contentView.findViewById(ViewIds.comboBox_ChoiceBoxContainer);
		views.titleView = (TextView)contentView.findViewById(ViewIds.lbl_Choice);

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (views.titleBar != null) {
			((RelativeLayout)views.titleBar).setOnClickListener(new ClickAdapter(this, 8));
		}

		// selector listing the contracts
		if (views.contentView == null) {
			// Created once and reused across view recreations until onDestroyView drops it.
			views.contentView = new SingleSelector(activity);
			((SingleSelector)views.contentView).listener = this;
		}

		// drop-down dialog hosting the selector
		if (views.titleTopImage == null) {
			// Initial height 310 before layout; onLayoutChanged later resizes it to 70% of the
			// root height.
			views.titleTopImage = new DropDownDialog(activity);
			((DropDownDialog)views.titleTopImage).setSize(0, 310);

			((DropDownDialog)views.titleTopImage).anchorView = (RelativeLayout)views.titleBar;
			((DropDownDialog)views.titleTopImage).direction = 2;

			((DropDownDialog)views.titleTopImage).setContentView((SingleSelector)views.contentView);	
		}

		// Init table for view 
		if (views.backButton != null) {
			((TCTableBaseView)views.backButton).refreshCallback = this;

			// set data adapter
			listAdapter = new FuturesListAdapter(activity, ((TCCustListView)((TCTableBaseView)views.backButton).parts.listView));
			listAdapter.column = sortField;
			listAdapter.notifyDataSetChanged();

			((TCTableBaseView)views.backButton).setAdapter(listAdapter);
		}

		refreshHeader();
	}

	@Override
	public void onScrollIdle(FrameLayout view, int scrollX) { }
	@Override
	public void onScrollOffsetChanged(FrameLayout view, int left, int top, Boolean visible) { }

	/** Unsubscribes symbols that are no longer wanted and subscribes the new ones.*/
	public final void updateSubscriptions(ArrayList<String> candidates) {

		// assert
		if (candidates == null) candidates = new ArrayList<>();

		// replace symbols
		ArrayList<String> removed	= filterOutSymbols(candidates);
		ArrayList<String> subcribed	= getMatchingSymbols(candidates);

		// drop out all symbols gross sub
		clearSymbols();

		// do not need to send trade message
		if (!isConnected()) return;

		boolean req = false;

		// use to unsubscribe
		if (subcribed.size() != 0) {
			TradeMessage sellMsg = SharedHelpers.unsubscribePriceRequest(subcribed);
			if (sellMsg != null) {
				LedgerUpdate ledger = new LedgerUpdate(pendingSymbol);
				ledger.addSymbols(subcribed, true);

				// notify to broker
				requestTradeOrder(sellMsg, ledger);
			}
		}

		replaceSymbols(candidates, true);

		// for new code
		if (removed.size() != 0) {
			TradeMessage buyMsg = SharedHelpers.subscribePriceRequest(removed, false);
			if (buyMsg != null) {
				LedgerUpdate ledger = new LedgerUpdate(pendingSymbol);
				ledger.addSymbols(removed, true);

				// notify to broker
				requestTradeOrder(buyMsg, ledger);

				// request message send.
				req = true;
			}
		}

		// no request for new codes was sent
		if (!req) setOverlayState(false);
	}
	
	/** Shows the name of the selected contract in the header. */
	public final void refreshHeader() {
		if (selectedQuote != null)
		{
			// The header text follows the UI language, and the header itself is updated on the UI
			// thread.
			String name = selectedQuote.localizedName.getString(appSettings.language);

			AppUtils.runOnUiThread(new UiUpdateTask(this, name, 4), AppBaseDelegate.currentActivity);
		}
	}
	
    // ************************************* //
    //  interface of TCTableBaseView
    // ************************************* //

    @Override
    public void onRefresh() {
    	// for any displayed fields
    	if (selectedQuote != null) {
    		// Re-selecting the same contract re-collects its quotes and re-requests their fields.
    		setSelectedQuote(selectedQuote);
    	}
    }

	@Override
	public void onRowSelected(View view, int row, int col) {
		
		Quote quote = null;

		// The list position arrives in col, not row; out-of-range positions open nothing.
		if (col < displayedItems.size()) {
			quote = displayedItems.get(col);
		}
		
		// request to display ticket
		if (quote != null) {
			openTicket(quote.symbol, Double.NaN);
		}
	}

	@Override
	public void onRowMoved(View view, int row, int col) { }

	@Override
	public void onCellClick(View v, int group, int col, AppDataKey aKey, int aData) {
		
		// key 217 opens a ticket, any other key becomes the adapter's column
		if (aKey.ordinal() != 217) {
			sortField = aKey;
			
			if (listAdapter != null) {
				listAdapter.column = aKey;
				listAdapter.notifyDataSetChanged();
			}
		} else {
			Quote quote = null;

			if (col < displayedItems.size()) {
				quote = displayedItems.get(col);
			}

			// request to display ticket
			if (quote != null) {
				StockQuote stock = tradeSettings.getQuote(quote.symbol, true);

				double price = stock != null ? stock.nominal : Double.NaN;

				openTicket(quote.symbol, price);
			}
		}
	}

    // ************************************* //
    //  TradeController interface
    // ************************************* //

	@Override
	public void onResponse(OrderEvent2 e) {
		
		BalanceReport report = (e instanceof BalanceReport) ? (BalanceReport)e : null;
		
		// Only balance reports of type ordinal 30 end the waiting state; other events and
		// non-reports are ignored.
		if (report == null || androidx.fragment.app.IntEnums.ordinal(report.type) != 30)
			return;

		// switch connect state
		setOverlayState(false);
	}

	@Override
	public void onInfoStatusAlert() { }

	@Override
	public void onInfoConnectionChanged(boolean hidden) {
		clearSymbols();
	}

	public final void openTicket(String code, double price) {

		// A blank symbol opens no ticket.
		if (SharedHelpers.isEmpty(code)) return;

		// construct new info body.
		TicketRequest info = new TicketRequest();
		{
			info.symbol = code;
			info.price = price;
			info.isDerivative = true;
		}

		// build a message to this handler of this widget
		Message reqMsg = new Message();
		reqMsg.payload	= info;

		// request to open order ticket right now
		sendEvent(ScreenType2.DerivativesTicket, reqMsg);
	}

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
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
    public void onDetach() {
    	super.onDetach();
    }
    
    @Override
    public void onDestroyView() {
        // Releases the selector and dialog so onViewCreated builds fresh ones.
        if (views.contentView != null) views.contentView = null;

        if (views.titleTopImage != null) views.titleTopImage = null;

        super.onDestroyView();
    }
    
    
    // ************************************************************
    // 			life cycle or virtual methods.
    // ************************************************************
    
    /** invoked once data arrived.
     * @param values the language settings.*/
    @Override
    public void onLanguageChanged(Language values) {
		updateTitleWidth();

		// re-assign local format
		((SingleSelector)views.contentView).onEventRefresh(values);
    }

	@Override
	public void onLoadMore() { }
    
    /** invoked once layout changed.*/
    @Override
    public void onReady() {
    	
    	// 70% of the root's pixel height, converted to dp below; for example 1000 px at density
    	// 2.0 gives 700 px, then 350 dp.
    	int height = (int) (((ViewGroup)viewHolder.rootView).getMeasuredHeight() * 0.7);
    	
    	// current is the style of combo-box
    	if (views.titleTopImage != null) {
    		
    		((DropDownDialog)views.titleTopImage).setSize(0, (int)(height / appSettings.displayMetrics.density));
    	}
    }

	/** invoked once theme changed*/
	@Override
	public void onThemeChanged(ThemeColor fontColor) {
		super.onThemeChanged(fontColor);

		((SingleSelector)views.contentView).applyTheme(fontColor);
		
		((RelativeLayout)views.titleBar).setBackgroundColor(
				AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL));
		
		views.titleView.setBackgroundColor(
				AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
	}
}
