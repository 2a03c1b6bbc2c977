/*
 * Runs the stock transfer screen and owns two child fragments, a StockTransferFragment3 and a
 * StockTransferFragment, which onAttach creates before onStart uses them. onStart calls
 * onActivate, which registers observers, rebinds the current stock and may send a holding query.
 * onResponse routes server replies by request type, filling the stock lists, forwarding to the
 * child or starting a refresh. onStop calls onSuspend, which undoes the registrations and clears
 * the pending OTP data. The bound quote, the watched keys, clientId and isPendingRefresh are
 * shared by these paths and decide which views and buttons show.
 */
package app.stocktransfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.UiActionRunnable;

import app.ui3.ObserverRegistry;
import app.ui3.DispatchRunnable;

import java.util.ArrayList;


import app.workspace.WorkspaceFragment;

import app.account.KeyedRecord;

import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ThemeColor;

import app.event.BalanceReport;
import app.event.OrderEvent2;

import fix.RecordGroup;
import fix.ValueStore;
import fix.FieldId;
import fix.FixMessage;
import fix.DataType;
import fix.RequestType;

import app.message.LedgerUpdate;

import app.fields.RequestFactory;

public class StockTransferFragment2 extends WorkspaceFragment implements StockTransferListener
	,StockTransferDelegate
{
	/**
	 * Filled in onCreateView: first is the add-to-quote button, second the quote image, third the
	 * symbol label, fourth the index-type image, fifth the back button, and container the child
	 * frame.
	 */
	public final TransferPageViews viewHolder23 = new TransferPageViews();
	public static final int INITIAL_STATE = 0x00000000;
	/**
	 * The keys registered on transferInfo and replayed by refreshWatchedFields; applyUpdate
	 * handles exactly these two.
	 */
	public final ArrayList subscribedKeys = new ArrayList();
	public final ArrayList stockList = new ArrayList();	
	public StockTransferFragment3 quoteFragment = null;
	public StockTransferFragment childFragment = null;

	public app.model2.Watchlist accountProvider = null;
	public app.model2.StockQuote transferInfo = null;
	public app.account.StockPosition stockItem = null;
	public KeyedRecord selectedStock = null;
	public String pendingOtp = "";
	/**
	 * Sent as the order quantity by sendOtpQuery and reset by onSuspend.
	 */
	public long pendingTimestamp = Long.MIN_VALUE;
	public String pendingSessionId = null;
	public String clientId = null;
	public boolean isPendingRefresh = false;
	public boolean selectionActive = false;

	public StockTransferFragment2()
	{
		mainType = app.model4.ScreenType.StockTransfer;
		synchronized( subscribedKeys) 
		{
			subscribedKeys.clear();
			subscribedKeys.add( AppDataKey.Symbol);
			subscribedKeys.add( AppDataKey.IndexType);
		}		
	}
		
	@Override
	public void onViewCreated( View root, Bundle savedInstanceState)
	{		
		super.onViewCreated( root, savedInstanceState);		
		// Views are null until onCreateView has inflated the layout, so listeners are attached only for
		// views that were found.
		if( ( ImageButton) viewHolder23.first != null)
		{
			ImageButton btn_AddToMyQuote = ( ImageButton) viewHolder23.first;
			btn_AddToMyQuote.setOnClickListener( v -> addToMyQuote());
		}
		if( ( Button) viewHolder23.fifth != null)
		{
			Button btn_Back = ( Button) viewHolder23.fifth;
			btn_Back.setOnClickListener( v -> reloadData( false));
		}
	}
	
	@Override
	public void onAttach( Context activity) 	 
	{
		super.onAttach( activity);
		// The children are created only once, so a later attach reuses them. Each gets a
		// back-reference to this fragment for its callbacks.
		if( quoteFragment == null)
		{
			quoteFragment = new StockTransferFragment3();
			quoteFragment.state = this;
		}
		if( childFragment == null)
		{
			childFragment = new StockTransferFragment();
			childFragment.listener6 = this;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container
		, Bundle savedInstanceState) 
	{
		View root = inflater.inflate( LayoutRes.stocktransfer_root_view_ctrl, container, false);				
		viewHolder23.first = ( ImageButton) root.findViewById( ViewIds.btn_AddToMyQuote);
		viewHolder23.second = ( ImageView) root.findViewById( ViewIds.img_myquote);
		viewHolder23.fourth = ( ImageView) root.findViewById( ViewIds.img_IndexType);
		viewHolder23.third = ( TextView) root.findViewById( ViewIds.lblVal_Symbol);
		viewHolder23.fifth = ( Button) root.findViewById( ViewIds.btn_Back);
		viewHolder23.container = ( FrameLayout) root.findViewById( ViewIds.frame_container);
		return root;
	}	
		
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onLanguageChanged( app.lang.Language newLanguage)
	{		
		updateTitleWidth();
		setViewTextRes( ( Button) viewHolder23.fifth, StringResIds.BTN_BACK);
	}	
	@Override
	public void onDetach()
	{	
		super.onDetach();		
	}	
	@Override
	public void onThemeChanged( ThemeColor style) 
	{
		super.onThemeChanged( style);
		setBackgroundResource( ( Button) viewHolder23.fifth, ResourceIds.DRAW_BTN_UDRLY);
	}	
	@Override
	public void onStart() 
	{
		super.onStart();
		onActivate();
	}
	@Override
	public void onStop()
	{
		// Observers are released before the superclass stops.
		onSuspend( true);
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onResume()
	{		
		super.onResume();
	}
	
	public void onActivate()
	{
		// Set only when a holding query goes out. In that case the overlay shown below stays up
		// until onResponse hides it.
		boolean requested = false;
		isStarted = true;
		reloadData( true);
		appDelegate.marketPermissions.register( this, AppDataKey.NeedOTPList);
		if( accountProvider == null)
			accountProvider = profileManager.getDefaultProfile();
		if( accountProvider != null)
			accountProvider.register( this, AppDataKey.SymbolList);
		updateButtons();
		refreshWatchedFields();
		if( quoteFragment != null)
			quoteFragment.isStarted = true;
		if( childFragment != null)
			childFragment.isStarted = true;
		// Rebinding the same values refreshes clientId from tradeSettings and re-registers the
		// quote's keys.
		bindStock( stockItem, transferInfo);
		setOverlayState( true);
		// A query needs a non-empty clientId, a bound stock and a non-empty raw code; otherwise
		// the overlay is hidden at the end.
		if( !android.support.v4.media.SharedHelpers.isEmpty( clientId))
		{
			app.account.StockPosition position = stockItem;
			if( position != null)
			{
				String stockCode = position.rawCode;
				String marketId = String.valueOf( position.exchange);
				String accountId = clientId;
				FixMessage request;
				if( ( !android.support.v4.media.SharedHelpers.isEmpty( accountId))
					&& ( !android.support.v4.media.SharedHelpers.isEmpty( stockCode)))
				{
					ValueStore fields = new ValueStore();
					fields.putString( FieldId.CLIENT_ID, accountId);
					fields.putString( FieldId.MARKET_ID, marketId == null ? "" : marketId);
					fields.putString( FieldId.STOCK_CODE, stockCode);
					RecordGroup group = new RecordGroup( DataType.DEFAULT);
					group.addItem( fields, false);
					request = new FixMessage( RequestType.QueryHoldingStockTransfer);
					request.addEntry( group);
				}
				else
					request = null;
				if( request != null)
				{
					// The reply is matched against clientId in onResponse, so the query carries
					// the same client and the stock code.
					app.message.LedgerUpdate query = new app.message.LedgerUpdate( clientId);
					query.stockCode = stockCode;
					requestInfoQuote( request, query);
					requested = true;
				}
			}
		}
		if( !requested)
			setOverlayState( false);
	}
	
	@Override
	public void onDataChanged( ObserverRegistry sender, AppDataKey key) 
	{
		super.onDataChanged( sender, key);		
		// Quote updates count only for the bound quote and watchlist updates only for
		// accountProvider. For the permission key handled below, the child's selection is enabled
		// to match the permission.
		if( sender instanceof app.model2.StockQuote)
		{
			app.model2.StockQuote quote = ( app.model2.StockQuote) sender;
			if( quote.equals( transferInfo))
				applyUpdate( key, quote);
		}
		else if( sender instanceof app.model2.Watchlist)
		{
			app.model2.Watchlist provider = ( app.model2.Watchlist) sender;
			if( provider.equals( accountProvider))
				updateButtons();
		}
		else if( sender instanceof app.trade.MarketPermissions)
		{
			app.trade.MarketPermissions permissions = ( app.trade.MarketPermissions) sender;
			boolean hasPermission = permissions.isEnabled( mainType
				, subType);
			switch( key.ordinal())
			{
			case 167:
				StockTransferFragment partialChild = childFragment;
				if( partialChild != null)
					partialChild.setSelectionActive( hasPermission);
				break;
			}
		}
	}

	public void onSuspend( boolean disconnect) 
	{
		if( overlayFragment != null)
			hideOverlay( false);
		isStarted = false;
		if( accountProvider != null)
		{
			accountProvider.removeKey(this);
			accountProvider = null;
		}	
		appDelegate.marketPermissions.unregister( this, AppDataKey.NeedOTPList);
		pendingOtp = "";
		pendingTimestamp = Long.MIN_VALUE;
		pendingSessionId = null;			
		bindStock( null, null);
		if( quoteFragment != null)
			quoteFragment.resetSelection();
		if( quoteFragment != null)
			quoteFragment.markPaused();
		if( childFragment != null)
		{
			StockTransferFragment partialChild = childFragment;
			if( partialChild.overlayFragment != null)
				partialChild.hideOverlay( false);
			partialChild.isStarted = false;
		}
	}
	@Override
	public void onResponse( OrderEvent2 response)
	{
		// The response must be a BalanceReport, or the cast throws. Only replies whose clientId
		// matches the current one are handled.
		BalanceReport balanceReport = ( BalanceReport) response;
		if( ( balanceReport != null) && 
			( !android.support.v4.media.SharedHelpers.isEmpty( balanceReport.clientId)) &&
			( balanceReport.clientId.equals( clientId)))		
		{			
			switch( balanceReport.requestType.ordinal())
			{
			case 60:
				if( balanceReport instanceof StockListReport)
				{
					StockListReport partialAccount = ( StockListReport) balanceReport;
					if( ( partialAccount.success) 
						&& ( partialAccount.clientId.equals( clientId)))
					{
						// stockList is replaced only on success, but quoteFragment's transferList
						// is refilled from the report either way. quoteFragment must exist here,
						// which onAttach guarantees.
						stockList.clear();
						if( ( partialAccount.stocks != null) && ( partialAccount.stocks.size() > 0))
						for( KeyedRecord nextStock : ( ArrayList<KeyedRecord>) partialAccount.stocks)
							stockList.add( nextStock);
					}
					final StockTransferFragment3 quote = quoteFragment;
					quote.transferList.clear();
					if( ( partialAccount.stocks != null) && ( partialAccount.stocks.size() > 0))
					for( KeyedRecord nextStock : ( ArrayList<KeyedRecord>) partialAccount.stocks)
					{						
						quote.transferList.add( nextStock);
					}
									
					// Re-applying the bound stock lets the quote fragment pick from the refreshed
					// list.
					quoteFragment.setPayee( stockItem);
				}
				else
				{
					app.config2.DialogHelper.showMessage
						( app.fields.AppUtils.getStringRes( StringResIds.TT_STOCK_TRANSFER)
						, balanceReport.message);					
				}
				break;
			case 20:
				if( balanceReport.success)
				{
					StockTransferFragment partialChild = childFragment;
					if( partialChild != null)
						partialChild.onResponse( response);
					// the confirm page (the transfer and its one-time password) takes the form's place
					startRefresh();
				}
				else
				{
					app.config2.DialogHelper.showMessage
						( app.fields.AppUtils.getStringRes( StringResIds.TT_STOCK_TRANSFER)
						, balanceReport.message);
				}
				break;
			case 61:
				// The refresh flag is cleared and the reload result follows the reply's success
				// flag.
				reloadData( balanceReport.success);
				break;
				
			}			
			// Any handled reply, failures included, hides the overlay. Replies for another client
			// leave it up.
			setOverlayState( false);
		}
	}
	
	public void setTransferInfo( OrderEvent2 balanceReport, app.model2.StockQuote info)
	{
		app.model2.StockQuote watchedInfo = transferInfo;
		if( watchedInfo != null)
		{
			// The old quote is unregistered first, so changes from a replaced quote no longer
			// reach applyUpdate.
			watchedInfo.unregisterAll( this, subscribedKeys);
			transferInfo = null;
		}
		if( info != null)
		{
			transferInfo = info;
			transferInfo.registerAll( this, subscribedKeys);
		}
		// The views are refreshed even when info is null, which blanks them.
		refreshWatchedFields();
	}
	
	public void bindStock( app.account.StockPosition stock, app.model2.StockQuote info)
	{
		// Clears any previous binding first. So bindStock(null, null) with a stock bound leaves
		// clientId empty, while with nothing bound it leaves clientId unchanged.
		if( stockItem != null)
		{
			clientId = "";
			selectedStock = null;
			stockItem = null;
		}
		if( stock != null)
		{
			stockItem = stock;
			clientId = tradeSettings.clientId;
		}
		if( quoteFragment != null)
			quoteFragment.setPayee( stockItem);
		setTransferInfo( null, info);
	}
	
	/**
	 * Returns false when there is no client, no selected stock or no request from the factory.
	 * Otherwise it sends the pending OTP, the selected code, the bound raw code and
	 * pendingTimestamp, and returns true.
	 */
	public final boolean sendOtpQuery()
	{
		boolean canAccess = true;
		if( ( android.support.v4.media.SharedHelpers.isEmpty( clientId))
			|| ( selectedStock == null))				
			canAccess = false;
		else
		{
			FixMessage request = RequestFactory.buildOtpQuery( 
				clientId, 1, 1);			
			if( request != null)
			{
				LedgerUpdate order = new LedgerUpdate( clientId);
				order.otp = pendingOtp;
				order.stockCode = selectedStock.code;
				order.symbol = stockItem != null ? stockItem.rawCode : null;
				order.quantity = pendingTimestamp;
				requestInfoQuote( request, order);
			}
			else
				canAccess = false;
		}
		return canAccess;
	}
	/** Whether the transfer asks for the security key (the one-time password): the broker lists it among the OTP's requests. */
	public final boolean hasPermission()
	{
		return appDelegate.marketPermissions.isPending( mainType, subType);
	}
	public final void reloadData( boolean successful)
	{
		// Clearing the flag hides the back button before the DispatchRunnable with code 4 is
		// posted.
		isPendingRefresh = false;
		app.fields.AppUtils.runOnUiThread( this::showBackButton
			, activity);
		updateButtons();
		app.fields.AppUtils.runOnUiThread( new DispatchRunnable( this, successful, 4)
			, activity);
	}
	public final boolean submitQuoteRequest()
	{
		// Only reports whether the market permissions enable this screen type; nothing is sent.
		return appDelegate.marketPermissions.isEnabled( 
			mainType, subType);
	}
	@Override
	public void onLowMemory() 
	{
	}
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		
	}

	public void onDestroyFragment() 
	{
	}

	
	@Override
	public void onCreate( android.os.Bundle icicle) 
	{
		super.onCreate( icicle);
	}
	
	public final void updateButtons()
	{
		boolean added = false;
		// added is true when the normalized symbol is already in accountProvider's list. The
		// pending state counts only on device type 3.
		String symbol = transferInfo!= null ? 
			app.fields.AppUtils.normalizeSymbol( transferInfo.symbol, Exchange2.None, 4) 
			: null;
		if( accountProvider != null)
			added = accountProvider.containsSymbol( symbol, false);
		
		boolean hasPending = ( isPendingRefresh) &&
			( appSettings.deviceType == 3);
		app.fields.AppUtils.runOnUiThread( new ButtonVisibilityTask( this, added, hasPending)
			, activity);
	}
	
	public final void refreshWatchedFields()
	{
		app.model2.StockQuote displayInfo = transferInfo;
		// With no bound quote, an empty StockQuote is replayed so the labels clear. Animation is
		// off while the stored values are replayed.
		if( displayInfo == null)
			displayInfo = new app.model2.StockQuote( "");
		animateEnabled = false;
		synchronized( subscribedKeys) 
		{
			for( final AppDataKey dataKey : ( ArrayList<AppDataKey>) subscribedKeys)
				applyUpdate( dataKey, displayInfo);
		}
		animateEnabled = true;		
	}
	public final void applyUpdate( AppDataKey changeID, app.model2.StockQuote data)
	{
		// Only IndexType and Symbol are handled, and a None key or null data does nothing.
		if( ( data != null) && ( changeID != AppDataKey.None))
		switch( changeID)
		{		
		case IndexType:
			ImageView img_IndexType = ( ImageView) viewHolder23.fourth;
			app.fields.AppUtils.runOnUiThread( () -> app.fields.PriceColorizer.applyTextStyle( app.fields.StyleType.IndexType
				, img_IndexType, data.indexType, false), activity);
			break;
		case Symbol:
			TextView symbol = ( TextView) viewHolder23.third;
			setTextLater( symbol, app.fields.QuoteFormatter.formatLabel( app.fields.QuoteColumn.FormatSymbol, data.symbol));
			// Whether the add button applies depends on the symbol, so it is re-evaluated after
			// each symbol change.
			updateButtons();
			break;			
		}
	}
	
	public final void startRefresh()
	{
		// Setting the flag makes showBackButton reveal the back button; the UiActionRunnable with
		// code 15 follows.
		isPendingRefresh = true;
		app.fields.AppUtils.runOnUiThread( this::showBackButton
			, activity);
		updateButtons();
		app.fields.AppUtils.runOnUiThread( new UiActionRunnable( this, 15)
			, activity);
	}
	
	public final KeyedRecord findStockByCode( String codeNo)
	{
		KeyedRecord foundStock = null;
		// Returns null when no stock is bound or the list is empty. Otherwise it returns the first
		// record whose non-empty code equals codeNo, so a null codeNo never matches.
		if( ( stockItem != null) && ( stockList != null)
			&& ( stockList.size() != 0))
		{
			for( KeyedRecord record : ( ArrayList<KeyedRecord>) stockList)
			{
				if( ( record != null) && ( !android.support.v4.media.SharedHelpers.isEmpty( record.code))
					&& ( record.code.equals( codeNo))	)
				{
					foundStock = record;
					break;
				}					
			}
		}
		return foundStock;
	}
	
	/** The back button shows while the transfer page is up (a refresh is pending). */
	public final void showBackButton()
	{
		Button back = ( Button) viewHolder23.fifth;
		if( back != null)
			back.setVisibility( isPendingRefresh ? View.VISIBLE : View.INVISIBLE);
	}

	/** Adds the bound stock to the user's quote list and sends the list to the server. */
	public final void addToMyQuote()
	{
		if( ( accountProvider == null) || ( transferInfo == null))
			return;
		String symbol = app.fields.AppUtils.normalizeSymbol( transferInfo.symbol, Exchange2.None, 4);
		// The symbol is added only when absent, so repeated taps neither duplicate it nor resend
		// the list; the buttons are refreshed either way.
		if( !accountProvider.containsSymbol( symbol, false))
		{
			accountProvider.addSymbol( symbol, false, false);
			requestStockList( accountProvider, false);
		}
		updateButtons();
	}
}
