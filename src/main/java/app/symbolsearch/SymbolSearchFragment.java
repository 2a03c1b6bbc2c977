/*
 * Runs the symbol search screen: text typed on a number pad filters a stock list, and the chosen
 * symbol is opened or handed back. Each text change goes to reloadItems. It rebuilds allItems from
 * the current mode's recent symbols when the keyword is empty, or from the full security list
 * otherwise, then filters it into visibleItems and posts a copy to the adapter. Row selection and
 * the pad's onDelete and onModeChanged callbacks go to searchSymbol, which passes the symbol to
 * searchTarget or sends an event opening a screen. onResume loads the mode's watchlist and
 * registers for updates, and onPause undoes this.
 */
package app.symbolsearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.config2.DialogHelper;
import app.equity.RowViews;
import app.message.Message;
import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.ids.ViewStateTask;
import app.lang.Language;
import app.model2.Watchlist;
import app.model4.AppDataKey;
import app.model4.ConnectionState;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType2;
import app.model4.ThemeColor;
import app.result.CallbackTask;
import app.trade.settings.TradeSettings;
import app.stock.Stock;
import app.task2.ClickAdapter;
import app.ui.NumPadListener;
import app.ui.OrderField;
import app.ui.PadMode;
import app.ui2.FragmentCallbacks;
import app.ui3.EditTextListener;
import app.ui3.ObserverRegistry;
import app.util.DataUtils;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;

public class SymbolSearchFragment extends WorkspaceFragment
		implements FragmentCallbacks, EditTextListener, NumPadListener {

	public static final int defaultMode = 0;
	
	/*
     * View objects
     */
    public final RowViews views = new RowViews((Object) null);
    
    /*
     * Keypad used for entering the search keyword.
     */
    public TCUCNumPadView numPad;
    
	/**
	 * Candidate stocks before keyword filtering. visibleItems holds the ones that match, and each
	 * list is guarded by its own lock.
	 */
	public ArrayList allItems = new ArrayList();
	public ArrayList visibleItems = new ArrayList();

	public SymbolSearchAdapter adapter = null;
    /**
     * The watchlist of the current mode's profile, loaded in onResume and released in onPause.
     */
    public Watchlist watchlist = null;

    /*
     * Keyword currently being used for filtering out the list of stocks.
     */
    public String keyword = null;

    /*
     * Workspace fragment that receives the searched symbol.
     */
    public WorkspaceFragment searchTarget = null;

    /*
     * When set, submitting picks the first listed item
     * instead of the typed keyword.
     */
    public boolean listPreferred = false;

    /*
     * The recently searched symbols of each mode, newest first.
     */
    public static final ArrayList recentSymbols = new ArrayList();
    public static final ArrayList recentStockOpts = new ArrayList();
    /**
     * Static, so the lists outlive the fragment and are shared by every instance. onRowSelected
     * caps each one at 10 entries.
     */
    public static final ArrayList recentDerivatives = new ArrayList();
    
	@Override
	public void onPause() {
        this.toggleNumPad(false);
        
        // Clearing the keyword with a forced reload resets the list to the recent symbols before
        // the screen is left.
        this.reloadItems(null, Boolean.TRUE);
        
        if (this.watchlist != null) {
            this.watchlist.removeKey(this);
            this.watchlist = null;
        }

        if (this.adapter != null) {
        	// The watchlist is null at this point, so the adapter stops marking rows as added.
        	this.adapter.filter = this.watchlist;
        }

        this.tradeSettings.unregister(this, AppDataKey.CfgSLStatusAll);

        // Drops the forwarding target, so a later opening without a payload sends events instead.
        this.searchTarget = null;

        super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (this.watchlist == null) {
			// Each mode keeps its own watchlist profile, and derivatives is checked before stock
			// options.
			String profileKey = this.isDerivativesMode().booleanValue() ? "LocalFuturesProfileID"
					: (this.isStockOptionsMode().booleanValue() ? "LocalStockOptsProfileID" : "LocalProfileID");
			watchlist = this.profileManager.getProfile(profileKey, 4, true);
            // Registered for SymbolList so onDataChanged can redraw rows when symbols are added or
            // removed.
            this.watchlist.register(this, AppDataKey.SymbolList);
		}
		
		if (this.adapter != null) {
			this.adapter.filter = this.watchlist;
		}

        this.updateConnectionStatus(tradeSettings.slStatusAll);
        this.tradeSettings.register(this, AppDataKey.CfgSLStatusAll);

        String currentKeyword = this.keyword;
        this.updateHint(currentKeyword);
        
        // Forced, so the item list is rebuilt even when the keyword's emptiness did not change.
        this.reloadItems(currentKeyword, Boolean.TRUE);
        
        this.toggleNumPad(true);
	}

	@Override
	public void onDataChanged(ObserverRegistry observer, AppDataKey key) {
		super.onDataChanged(observer, key);
		if (observer instanceof Watchlist) {
			// Redraws the table so each row recomputes its added state from the watchlist.
			if (key.equals(AppDataKey.SymbolList)) {
				((TCTableBaseView)this.views.otherText).notifyDataChanged();
			}
		} else if (observer instanceof TradeSettings && key.equals(AppDataKey.CfgSLStatusAll)) {
			this.updateConnectionStatus(this.tradeSettings.slStatusAll);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// views.symbol holds the back button mapped in onCreateView, and tapping it closes the
		// workspace.
		CustImageButton titleBar = (CustImageButton)this.views.symbol;
		if (titleBar != null) {
			titleBar.setOnClickListener(v -> closeWorkspace(true));
		}

		TCTableBaseView tableView = (TCTableBaseView)this.views.otherText;
		if (tableView != null) {
			tableView.refreshCallback = this;
			this.adapter = new SymbolSearchAdapter(this.activity, (TCCustListView)tableView.parts.listView);
			((TCTableBaseView)this.views.otherText).setAdapter(this.adapter);
		}
		
		RelativeLayout searchText = (RelativeLayout)this.views.priceText;
		if (searchText != null) {
			searchText.setOnClickListener(new ClickAdapter(this, 15));
		}
		
		// Only obtained when absent, since onDestroyView drops the reference. It starts hidden
		// until toggleNumPad shows it.
		if (this.numPad == null) {
            // the number pad of the shell that shows the search, laid out on its screen
            this.numPad = app.ui.NumPadProvider.obtain(this.activity);
            this.numPad.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCellClick(View view, int index, int index2, AppDataKey key, int modifier) {
		// Only the key with ordinal 563 acts. index2 indexes visibleItems, and the stock there is
		// added to the watchlist.
		switch (key.ordinal()) {

		case 563:
			if (index2 < this.visibleItems.size()) {
				final Stock stock = (Stock)this.visibleItems.get(index2);
				if (stock != null) {
					// Derivatives and stock options codes are kept as they are. Other codes are
					// normalized and must pass AppUtils.isEnabled, or a no-permission message is
					// shown and nothing is added.
					String symbol = (this.isDerivativesMode() || this.isStockOptionsMode())
							? stock.code : AppUtils.normalizeSymbol(stock.code,
									Exchange2.None, 4);

					// Check subscription.
					if (!this.isDerivativesMode() && !this.isStockOptionsMode()) {
						Boolean isEnable = AppUtils.isEnabled(symbol);
						if (!isEnable) {
							DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.MSG_NO_PERMISSION), null, null, true);
							break;
						}
					}
					
					if (this.watchlist != null) {
						final Boolean empty = SharedHelpers.isEmpty(symbol);
						if (!empty) {
							// Check full watchlist case.
							if (this.watchlist.isFull()) {
								int msgId = StringResIds.MSG_WL_EQUITY_FULL;
								if (this.isDerivativesMode()) {
									msgId = StringResIds.MSG_WL_DERIVATIVES_FULL;
								} else if (this.isStockOptionsMode()) {
									msgId = StringResIds.MSG_WL_STOCKOPTIONS_FULL; 
								}
								DialogHelper.showMessage(null, AppUtils.getStringRes(msgId));
							} else {
								this.watchlist.addSymbol(symbol, false, false);
								this.requestStockList(this.watchlist, false);
							}
						}
					}
				}
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onRowSelected(View view, int section, int row) {
		int size = this.visibleItems.size();
		String symbol = null;
		// An index past the list gives a null symbol, which searchSymbol ignores.
		Stock stock = (row < size) ? (Stock)this.visibleItems.get(row) : null;
		if (stock != null) {
			symbol = stock.code;
		}
		this.searchSymbol(symbol);

		// Remember the symbol in the recent search list, newest first.
		if (!SharedHelpers.isEmpty(symbol)) {
			if (this.isDerivativesMode()) {
								// Moves the symbol to the front and drops the last entry once the
								// list exceeds 10. With ten entries and a new symbol the size
								// reaches 11 and the oldest goes, while re-selecting a listed
								// symbol only reorders it. The lock is on the static list because
								// every fragment instance shares it.
								synchronized (recentDerivatives) {
					if (!SharedHelpers.isEmpty(symbol)) {
						if (recentDerivatives.contains(symbol)) {
							recentDerivatives.remove(symbol);
						}
						recentDerivatives.add(0, symbol);
					}
					if (recentDerivatives.size() > 10) {
						ArrayList list = recentDerivatives;
						list.remove(list.size() - 1);
					}
				}
			} else if (this.isStockOptionsMode()) {
				synchronized (recentStockOpts) {
					if (!SharedHelpers.isEmpty(symbol)) {
						if (recentStockOpts.contains(symbol)) {
							recentStockOpts.remove(symbol);
						}
						recentStockOpts.add(0, symbol);
					}
					if (recentStockOpts.size() > 10) {
						ArrayList list = recentStockOpts;
						list.remove(list.size() - 1);
					}
				}
			} else {
								synchronized (recentSymbols) {
					if (!SharedHelpers.isEmpty(symbol)) {
						if (recentSymbols.contains(symbol)) {
							recentSymbols.remove(symbol);
						}
						recentSymbols.add(0, symbol);
					}
					if (recentSymbols.size() > 10) {
						ArrayList list = recentSymbols;
						list.remove(list.size() - 1);
					}
				}
			}
		}
	}

	@Override
	public void onScrollOffsetChanged(FrameLayout p, int qC, int iB, Boolean mB) {
		
	}

	@SuppressWarnings("unchecked")
	public final void reloadItems(String keyword, Boolean force) {
		final Boolean wasEmpty = SharedHelpers.isEmpty(this.keyword);
    	final Boolean isEmpty = SharedHelpers.isEmpty(keyword);

    	this.keyword = (keyword != null) ? keyword : "";
    	
    	// Update the variables as needed.
    	if (force || (wasEmpty != isEmpty)) {
    		synchronized (this.allItems) {
    			if (this.allItems.size() > 0) {
    				this.allItems.clear();
				}
    			
    			// An empty keyword lists the current mode's recent symbols, looked up one by one.
    			// Symbols that resolve to no stock are skipped, and stock options mode resolves
    			// none, so its list stays empty.
    			if (isEmpty) {
    				ArrayList symbols = recentSymbols;
    				if (this.isDerivativesMode()) {
    					symbols = recentDerivatives;
    				} else if (this.isStockOptionsMode()) {
    					symbols = recentStockOpts;
    				}
    				
    				for (String symbol : (ArrayList<String>)symbols) {
    					Stock stock = null;
    		    		if (this.isDerivativesMode()) {
    		    			stock = this.tradeSettings.getFuturesExchange(symbol, false);
    		    		} else if (!this.isStockOptionsMode()) {
    		    			stock = this.tradeSettings.getStock(symbol, false);
    		    		}
    					if (stock != null) {
    						this.allItems.add(stock);
    					}
    				}
				} else {
					
					// Copy all items from the security list.
					if (this.isDerivativesMode()) {
			    		this.allItems.addAll(this.tradeSettings.securities);
			    	} else if (!this.isStockOptionsMode()) {
			    		this.allItems.addAll(this.tradeSettings.stockCache);
			    	}
				}
    		}
    	}
    	
    	// The filter compares against the keyword passed through DataUtils.trimLeading with "0".
    	// An empty result keeps every item; otherwise a code or name match is required.
    	final String stockCode = DataUtils.trimLeading(this.keyword, "0");

    	ArrayList selectedItems = null;
		synchronized (this.allItems) {
			selectedItems = AppUtils.filterList(this.allItems,
					// A stock is kept when its code or its name holds the keyword.
					item -> SharedHelpers.isEmpty(stockCode) || ((Stock) item).matchCode(((Stock) item).code, stockCode).hasMatch()
							|| ((Stock) item).matchName(stockCode, this.appSettings.language).hasMatch()
			);
		}
        
        // Update the selected items list.
    	synchronized (this.visibleItems) {
    		if (this.visibleItems.size() > 0) {
    			this.visibleItems.clear();
			}
    		// Recreate the selectedItems list.
    		if (selectedItems != null) {
    			if (selectedItems.size() > 0) {
    				this.visibleItems.addAll(selectedItems);
    			}
    		}
		}
    	
    	// Update the adapter.
    	this.adapter.derivativesMode = this.isDerivativesMode();
    	this.isStockOptionsMode();
    	SymbolSearchAdapter target = this.adapter;
    	target.keyword = this.keyword;
    	ArrayList items = this.visibleItems;
    	// A copy is handed to the adapter, so later changes to visibleItems on this thread do not
    	// alter the list the adapter is drawing.
    	final ArrayList shown = new ArrayList(items);
    	AppUtils.runOnUiThread(() -> {
    		target.items = shown;
    		target.notifyDataSetChanged();
    	}, target.activity);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutRes.symbol_search_view_ctrl, container, false);
		// RowViews fields are filled with this screen's views whatever their names: exchange is
		// the title label, symbol the back button, otherText the table, priceText the search area,
		// name the keyword label and separator the progress bar.
		this.viewHolder.rootView = (ViewGroup)root;
		this.views.exchange = (TextView)root.findViewById(ViewIds.lbl_Title);
    	this.views.priceButton = (ImageView)root.findViewById(ViewIds.imgTitleTop);
    	this.views.otherButton = (RelativeLayout)root.findViewById(ViewIds.viewTitle);
    	this.views.symbol = (CustImageButton)root.findViewById(ViewIds.btn_Back);
    	this.views.otherText = (TCTableBaseView)root.findViewById(ViewIds.viewTable);
    	this.views.name = (TextView)root.findViewById(ViewIds.lbl_Keyword);
    	this.views.priceText = (RelativeLayout)root.findViewById(ViewIds.viewSearch);
    	this.views.separator = (ProgressBar)root.findViewById(ViewIds.progressBar);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (this.numPad != null) {
            // Clearing the listener stops pad input from reaching this fragment after its views
            // are gone. onViewCreated obtains a new pad.
            this.numPad.listener = null;
            this.numPad = null;
        }

        super.onDestroyView();
	}

	@Override
	public void onLanguageChanged(Language newLanguage) {
		this.updateTitleWidth();
		if (this.views.exchange != null) {
			this.views.exchange.setText(AppUtils.getStringRes(StringResIds.LBL_PROFILE));
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onThemeChanged(ThemeColor settings) {
		super.onThemeChanged(settings);

		ViewGroup rootView = (ViewGroup)this.viewHolder.rootView;
		if (rootView != null) {
			rootView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
		}
		
		RelativeLayout mainTitle = (RelativeLayout)this.views.otherButton;
		if (mainTitle != null) {
			mainTitle.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
		}
		
		ImageView subTitle = (ImageView)this.views.priceButton;
    	if (subTitle != null) {
    		subTitle.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
    	}

    	CustImageButton backButton = (CustImageButton)this.views.symbol;
		if (backButton != null) {
			backButton.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_BACK));
		}

		TextView titleText = this.views.exchange;
		if (titleText != null) {
			titleText.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
		}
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
	public void onEditTextFocused(CustEditText e) {
		this.setEditTextFocus(e);
        this.toggleNumPad(true);
	}
	
	/**
	 * The mode comes from the fragment's subType. Every branch that treats derivatives, stock
	 * options and equities differently checks it.
	 */
	public final Boolean isDerivativesMode() {
		return this.subType.equals(OrderKind.Derivatives);
	}
	
	public final Boolean isStockOptionsMode() {
		return this.subType.equals(OrderKind.StockOpts);
	}
	
	public final void toggleNumPad(boolean activate) {
		if (this.numPad != null) {
            if (activate) {
                // Equity mode offers the StockHKSESZ pad mode before Default, while derivatives
                // and stock options offer only Default. The pad is preloaded with the current
                // keyword, and this fragment stays its listener until it is closed.
                ArrayList padStates = new ArrayList();
                if (!this.isDerivativesMode() && !this.isStockOptionsMode()) {
                    padStates.add(PadMode.StockHKSESZ);
                }
                padStates.add(PadMode.Default);

                this.numPad.setAvailableModes(padStates);
                this.numPad.setMode(OrderField.MKT);
                this.numPad.setInputText(this.keyword);
                this.numPad.listener = this;
                this.numPad.showKeypad();
            } else {
                this.numPad.requestClose();
                this.numPad.listener = null;
            }
        }
	}

	public final void searchSymbol(final String symbol) {
		if (SharedHelpers.isEmpty(symbol)) {
			return;
		}
		
		// Symbols are trimmed and uppercased. In equity mode, anything that is not a
		// future-exchange symbol is also normalized with Exchange2.None.
		String trimmedSymbol = symbol.trim().toUpperCase();
		if (!this.isDerivativesMode() && !this.isStockOptionsMode()) {
            if (!AppUtils.isFutureExchange(trimmedSymbol)) {
            	trimmedSymbol = AppUtils.normalizeSymbol(trimmedSymbol,
            			Exchange2.None, 4);
            }
        }

        // With a target, the symbol is handed back and the search closes. Otherwise the symbol
        // opens a screen picked by mode: in equity mode, future-exchange symbols go to
        // GreyMktDetail and others go to QuoteL1.
        if (this.searchTarget != null) {
        	this.searchTarget.onPayloadChanged(trimmedSymbol, true);
    		this.closeWorkspace(true);
        } else if (!SharedHelpers.isEmpty(trimmedSymbol)) {
            Message message = new Message();
            message.symbol = trimmedSymbol;
            // the screen opened takes its symbol as its payload
            message.payload = trimmedSymbol;

            ScreenType2 target = ScreenType2.QuoteL1;
            if (this.isDerivativesMode()) {
                target = ScreenType2.DerivativesTicket;
            } else if (this.isStockOptionsMode()) {
                target = ScreenType2.StockOptionsTicket;
            } else if (AppUtils.isFutureExchange(trimmedSymbol)) {
                target = ScreenType2.GreyMktDetail;
            }

            this.sendEvent(target, message);
        } else {
        	// Reached when the trimmed, normalized symbol is empty and no target is set.
        	this.closeWorkspace(true);
        }

        if (this.numPad != null) {
        	// The pad input is cleared after every search that passed the empty check, whichever
        	// branch ran.
        	this.numPad.setInputText("");
        }
	}

	@Override
	public void onSubmit(View view, String text) {
	}

	@Override
	public void onDelete(View view, String text) {
		
		// Acts as the pad's submit. Empty text does nothing; otherwise the keyword is searched, or
		// the first listed code in derivatives and stock options mode or when listPreferred is
		// set. With no listed items, derivatives and stock options search null, which searchSymbol
		// ignores, while listPreferred in equity mode falls back to the keyword.
		if (SharedHelpers.isEmpty(text)) {
			return;
		}
		
		String searchText = this.keyword;
		if (this.isDerivativesMode() || this.isStockOptionsMode() || this.listPreferred) {
			if (this.visibleItems.size() > 0) {
				searchText = ((Stock)this.visibleItems.get(0)).code;
			} else {
				if (this.isDerivativesMode() || this.isStockOptionsMode()) {
					searchText = null;
				}
			}
		}
		
		// Aliases are resolved only for symbols that are not future-exchange ones.
		if (!AppUtils.isFutureExchange(searchText)) {
            if (this.tradeSettings.hasAlias(searchText)) {
                searchText = this.tradeSettings.getAlias(searchText);
            }
        }

        this.searchSymbol(searchText);
		
		// Hide keypad if there's an actual search keyword.
        if (!SharedHelpers.isEmpty(searchText)) {
        	if (this.numPad != null) {
        		this.numPad.requestClose();
        	}
        }
	}

	@Override
	public void onRowMoved(View view, int submitted, int sequence) {
		
	}

	@Override
	public void onTextChanged(View view, String text) {
		// Not forced, so allItems is rebuilt only when the text switches between empty and
		// non-empty.
		this.reloadItems(text, Boolean.FALSE);
		
        // Also, adjust the hints text if needed.
        this.updateHint(text);
	}

	public void onPadClosed() {
		
	}
	
	@Override
	public void onEditTextBlurred(CustEditText e) {
		this.hideKeyboard(e);
	}

	@Override
	public void onModeChanged(View view, String key, Exchange2 exchangeCode) {
		this.toggleNumPad(false);

		// The key is normalized with the exchange the pad reports, resolved through an alias if
		// one exists, and searched directly.
		String hqCode = AppUtils.normalizeSymbol(key, exchangeCode, 4);
		if (this.tradeSettings.hasAlias(hqCode)) {
			hqCode = this.tradeSettings.getAlias(hqCode);
		}

        this.searchSymbol(hqCode);
	}

	@Override
	public void onCancel(View view, String keyCode) {
		
	}

	@Override
	public void onScrollIdle(FrameLayout root, int p) {
		
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	public void onImeAction(CustEditText editText, int actionId) {
		if (editText == null) {
			return;
		}
		this.hideKeyboard(editText);
	}

	@Override
	public void onTextEntered(CustEditText editText, String value) {

	}

	@Override
	public void onTextCleared(CustEditText editText) {

	}

	@Override
	public void onPayloadChanged(Object source, boolean force) {
		// Get the fragment to forward the searched symbol to.
		WorkspaceFragment fragment = null;
		// A source that is not a WorkspaceFragment clears searchTarget, so searches open screens
		// instead. listPreferred is updated only when a target is set, and becomes true when that
		// fragment's isVisibleFlag is false.
		if (source != null && source instanceof WorkspaceFragment) {
			fragment = (WorkspaceFragment)source;
		}
		
		// Set the target fragment.
		this.searchTarget = fragment;

		if (fragment != null) {
			this.listPreferred = !fragment.isVisibleFlag;
		}
	}
	
	@Override
	public void setPayload(Object payload) {
		this.onPayloadChanged(payload, false);
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Keeps the activity, from which the adapter and pad are built in onViewCreated.
		if (context instanceof Activity) {
            this.activity = (Activity)context;
		}
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
	
	public final void updateHint(final String text) {
		// Adjust the hints text if needed.
        final boolean exists = !SharedHelpers.isEmpty(text);
        // Non-empty text is shown in black in place of the hint, and empty text shows the resource
        // hint in gray. The update is posted to the UI thread through CallbackTask.
        final String hint = exists ? text :
        		AppUtils.getStringRes(StringResIds.LBL_STOCK_SEARCH_INPUT_HINT);
        final int color = exists ?
        		ResourceIds.FGCOLOR_TEXT_BLACK : ResourceIds.FGCOLOR_TEXT_GRAY;

        AppUtils.runOnUiThread(new CallbackTask(this, hint, color, 3), AppBaseDelegate.currentActivity);
	}
	
	public final void updateConnectionStatus(final ConnectionState status) {
		// Any state other than Connected, including null, counts as an error.
		final boolean error = (status != ConnectionState.Connected);
		AppUtils.runOnUiThread(new ViewStateTask(this, error, 3), AppBaseDelegate.currentActivity);
	}

	
}
