/*
 * Shows a small card for one order and its stock's long name and market. setPayload picks the
 * order by id and registers this fragment as an observer of the order's keys and of the quote's
 * keys. onDataChanged then routes each change to bindOrder or bindSymbol, which update one label
 * per key. refreshOrder and refreshSymbol rebind every tracked key. onDestroy unregisters both
 * sources. A quote that arrives after the payload is set is applied through onOrderResponse,
 * matched against pendingSymbol.
 */
package app.orderbook;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustTextView;

import app.account.Order;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.fields.PriceColorizer;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Locale;

import app.model4.ThemeColor;
import app.model4.ScreenType;
import app.model4.AppDataKey;

public class OrderMiniFragment extends WorkspaceFragment {
	public static final int INITIAL_INDEX = 0;

	public final OrderMiniViews views = new OrderMiniViews();
	/**
	 * Keys observed on the order; refreshOrder binds them in this list order.
	 */
	public final ArrayList orderColumns = new ArrayList();
	/**
	 * Keys observed on the quote; only the long name is tracked.
	 */
	public final ArrayList symbolColumns = new ArrayList();
	/**
	 * Order being shown, or null, in which case refreshOrder binds a blank placeholder.
	 */
	public Order order = null;
	public StockQuote symbolInfo = null;
	
	public OrderMiniFragment() {
		super();
		
		mainType = ScreenType.OrderMini;
		
    	orderColumns.clear();
    	orderColumns.add(AppDataKey.StockCode);
    	orderColumns.add(AppDataKey.IsAllowAmendOrCancel);
    	orderColumns.add(AppDataKey.Price);
    	orderColumns.add(AppDataKey.Qty);
    	orderColumns.add(AppDataKey.ExecQty);
    	orderColumns.add(AppDataKey.Status);
    	orderColumns.add(AppDataKey.SMF);
    	orderColumns.add(AppDataKey.ORN);
    	
    	symbolColumns.clear();
    	symbolColumns.add(AppDataKey.LongName);
	}

	// ===================Event Handlers=================================
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Fades the view out over 400 ms when the fragment pauses.
		AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setInterpolator(new AccelerateInterpolator());
		alphaAnim.setDuration(400);
		getView().setAnimation(alphaAnim);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Fades the view back in over 400 ms, then rebinds both sources so the labels show current
		// values.
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setInterpolator(new AccelerateInterpolator());
		alphaAnim.setDuration(400);
		getView().setAnimation(alphaAnim);
		alphaAnim.setAnimationListener(new AnimationEndListener(this));
		
		this.refreshOrder();
		this.refreshSymbol();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Unregisters before dropping each reference so the destroyed fragment gets no further
		// change callbacks.
		if (this.symbolInfo != null) {
			this.symbolInfo.unregisterAll(this, this.symbolColumns);
			this.symbolInfo = null;
		}
		if (this.order != null) {
			this.order.unregisterAll(this, this.orderColumns);
			this.order = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onLanguageChanged(Language lang) {
		// Labels are blanked and then rebound with animation off, so text in the new language
		// appears at once. Animation is turned back on afterwards.
		this.clearAll();

		this.animateEnabled = false;
		this.refreshOrder();
		this.refreshSymbol();

		this.animateEnabled = true;
	}

	@Override
	public void onThemeChanged(ThemeColor theme) {
		super.onThemeChanged(theme);

		this.animateEnabled = false;
		this.refreshOrder();
		this.refreshSymbol();
		this.animateEnabled = true;
	}

	@Override
	public void onDataChanged(ObserverRegistry observable, AppDataKey id) {
		super.onDataChanged(observable, id);

		// Only Order and StockQuote sources are handled; changes from any other observable are
		// ignored.
		if (observable instanceof Order) {
			this.bindOrder(id, (Order) observable);
		} else if (observable instanceof StockQuote) {
			this.bindSymbol(id, (StockQuote) observable);
		}
	}
	
	@Override
	public void setPayload(Object payload) {
		// A payload that is not a String order id is ignored and leaves the current order in
		// place.
		if (payload instanceof String == false) return;
		
		String id = (String) payload;
		
		Order newOrder = tradingCache.getOrder(id, true);

		// Drops the old quote first (which also blanks the name), then unregisters the old order.
		// pendingSymbol is cleared so a late response for the previous stock is not applied.
		if (this.order != null) {
			this.setSymbolInfo(null);

			this.order.unregisterAll(this, this.orderColumns);
			this.order = null;
			this.pendingSymbol = null;
		}
		
		if (newOrder != null) {
			this.order = newOrder;
			this.order.registerAll(this, this.orderColumns);
		}
		
		// Runs even when no order was found, so the labels are blanked with the placeholder order.
		this.refreshOrder();
		
		if (newOrder != null) {
			this.pendingListName = AppUtils.normalizeSymbol(newOrder.stockCode, newOrder.market, hasPlatform() ? 3 : 2);
			// also the symbol pending for onOrderResponse, which applies a quote that arrives later
			this.pendingSymbol = this.pendingListName;
			this.setSymbolInfo(tradeSettings.getQuote(this.pendingListName, false));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached to the container here; references to its labels are kept in
		// views for later binding.
		View view = inflater.inflate(LayoutRes.ordermini_view_ctrl, container, false);
		
		this.views.bgBuySell = view.findViewById(ViewIds.view_bg_BuySell);
		this.views.lblSymbol = (TextView) view.findViewById(ViewIds.lblVal_Symbol);
		this.views.lblSymbolName = (TextView) view.findViewById(ViewIds.lblVal_SymbolName);
		this.views.lblMarket = (TextView) view.findViewById(ViewIds.lblVal_Market);
		this.views.lblNominal = (TextView) view.findViewById(ViewIds.lblVal_Nominal);
		this.views.lblQty = (TextView) view.findViewById(ViewIds.lblVal_Qty);
		this.views.lblOrn = (TextView) view.findViewById(ViewIds.lblVal_ORN);
		this.views.lblStatus = (CustTextView) view.findViewById(ViewIds.lblVal_Status);
		
		return view;
	}
	
	// ==================Helper Methods===================================
	/**
	 * Empties every label, so a later rebind starts from blank text.
	 */
	public final void clearAll() {
		this.setViewText(this.views.lblSymbol, "");
		this.setViewText(this.views.lblSymbolName, "");
		this.setViewText(this.views.lblMarket, "");
		this.setViewText(this.views.lblNominal, "");
		this.setViewText(this.views.lblQty, "");
		this.setViewText(this.views.lblOrn, "");
		this.setViewText(this.views.lblStatus, "");
	}

	public final void bindOrder(AppDataKey id, Order noti) {
		if (this.views == null) return;
		if (noti == null) return;
		// AppDataKey.None carries no field, so nothing is bound.
		if (id == AppDataKey.None) return;

		switch (id) {
		case Qty:
		case ExecQty:
		case IsAllowAmendOrCancel: {
			// Black is used while part of the order is unexecuted and it can still be amended or
			// cancelled. For example, 200 executed of 500 shows "200/500" in black; a full fill or
			// a locked order shows dark gray.
			boolean filledByQtyOnly = (noti.execQty - noti.qty) < 0 && noti.allowAmendOrCancel;
			String qty = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, noti.qty);
			String execQty = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, noti.execQty);
			String qtyStr = String.format(Locale.US, "%s/%s", execQty, qty);
			
			int qtyColor = AppUtils.getThemeColor(filledByQtyOnly ? ResourceIds.FGCOLOR_TEXT_DEF_BLACK : ResourceIds.FGCOLOR_TEXT_DEF_DGRAY);
			
			this.setViewText(this.views.lblQty, qtyStr);
			// The color change runs on the UI thread, and the price label gets the same color as
			// the quantity.
			AppUtils.runOnUiThread(() -> {
				this.setViewTextColor(this.views.lblNominal, qtyColor);
				this.setViewTextColor(this.views.lblQty, qtyColor);
			}, activity);
			break;
		}
			
		case Price: {
			String priceStr = "";
			
			double price = noti.price;
			
			// A NaN price leaves the label empty. A price of 0 shows the market-price label; any
			// other price is formatted as a table price.
			if (Double.isNaN(price) == false) {
				if (price == 0) {
					priceStr = AppUtils.getStringRes(StringResIds.LBL_MARKET_PRICE);
				} else {
					priceStr = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, noti.price);
				}
			}
			
			this.setViewText(this.views.lblNominal, priceStr);
			break;
		}
			
		case ORN: {
			// An empty order reference is shown as "-" after the ORN label.
			String orn = !android.support.v4.media.SharedHelpers.isEmpty(noti.orderRef) ? noti.orderRef : "-";
			String text = String.format(Locale.US, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_ORN), orn);
			
			this.setViewText(this.views.lblOrn, text);
			break;
		}
			
		case StockCode: {
			String symbol = noti.stockCode;
			this.setViewText(this.views.lblSymbol, symbol);
			break;
		}
			
		case SMF: {
			Object sendMode = noti.smf;
			this.setValueStyle(this.views.bgBuySell, StyleType.OrderMini, sendMode, false);
			// The status is rebound straight after the side style is set, so the status label is
			// redrawn along with the new background.
			this.bindOrder(AppDataKey.Status, noti);
			break;
		}
			
		case Status: {
			String statusStr = QuoteFormatter.statusLabel(noti.status, false);
			this.setViewText(this.views.lblStatus, statusStr);
			
			// Captured in locals for the lambda, which runs later on the UI thread.
			OrderMiniFragment dismissTag = this;
			Order ref = noti;
			
			// The status text takes the color of the order's status and side.
			AppUtils.runOnUiThread(() -> PriceColorizer.applyOrderStatusColor(ref.status, dismissTag.views.lblStatus, ref.bsType, false), this.activity);
			break;
		}

		default:
			break;
		}
	}

	public final void bindSymbol(AppDataKey id, StockQuote p) {
		if (p == null) return;
		if (id == AppDataKey.None) return;

		switch (id) {
		case LongName: {
			// Long name is shown in the app's current language. The market name comes from the
			// exchange of the quote's code and is set on the UI thread only if the label exists.
			String stockName = p.longName.getString(this.appSettings.language);
			this.setViewText(this.views.lblSymbolName, stockName);
			
			String marketName = QuoteFormatter.marketNameWithMode(AppUtils.getExchange(p.code), false);
			AppUtils.runOnUiThread(() -> {
				if (this.views.lblMarket != null) {
					this.views.lblMarket.setText(marketName);
				}
			}, this.activity);
			
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * Swaps the observed quote: the old one is unregistered, the new one registered, then the name
	 * and market are rebound. Passing null only clears the quote.
	 */
	public final void setSymbolInfo(StockQuote p) {
		if (this.symbolInfo != null) {
			this.symbolInfo.unregisterAll(this, this.symbolColumns);
			this.symbolInfo = null;
		}
		
		if (p != null) {
			this.symbolInfo = p;
			this.symbolInfo.registerAll(this, this.symbolColumns);
		}
		
		this.refreshSymbol();
	}

	public final void refreshOrder() {
		Order p = this.order;
		// Placeholder order so every label is still bound, to blank values, when there is no
		// order.
		if (p == null) p = new Order(null);
		
		for (AppDataKey col: (ArrayList<AppDataKey>) this.orderColumns) {
			this.bindOrder(col, p);
		}
	}

	public final void refreshSymbol() {
		StockQuote p = this.symbolInfo;
		// Placeholder quote so the name and market labels are still rebound when no quote is set.
		if (p == null) p = new StockQuote("");
		
		for (AppDataKey col: (ArrayList<AppDataKey>) this.symbolColumns) {
			this.bindSymbol(col, p);
		}
	}

	@Override
	public void onOrderResponse(OrderEvent2 evt, StockQuote result) {
		if (evt == null) return;
		
		int resultKind = IntEnums.ordinal(evt.type);
		// Only events whose type ordinal is 1 are handled.
		if (resultKind != 1) return;

		// The result is applied only if it is for the stock still waiting for a quote. Clearing
		// pendingSymbol means it is applied once.
		if (AppUtils.isSameStock(this.pendingSymbol, evt.symbol)) {
			this.setSymbolInfo(result);
			this.pendingSymbol = null;
		}
	}
}
