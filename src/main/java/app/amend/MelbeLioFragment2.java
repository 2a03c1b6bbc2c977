package app.amend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.uicomponent.NumPadView;
import com.taltelin.mobilecore.uicomponent.PricePadView;
import com.taltelin.mobilecore.uicomponent.UCFlexiblePadView;

import java.util.ArrayList;

import app.account.CustomerAccount;
import app.account.Order;
import app.account.StockPosition;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.ThemeColor;
import app.touch.HighlightUpdater;
import app.touch.KeypadListener;
import app.touch.PricePadListener;
import app.ui3.EditTextListener;
import app.workspace.WorkspaceFragment;

/**
 * The amend ticket that the amend screen (MelbeLioFragment) shows in its frame_trade: it holds the
 * new price and quantity of the order being amended and the trading PIN, lets the user edit them
 * with the steppers and the pads, and hands them back to the amend screen, which sends the amend.
 * mode tells which field the number pad edits: 1 price, 2 quantity, 3 PIN, 7 none (PanelStateUpdater
 * reads 1-3 as the pad's input mode, ordinal + 1, and 4-6 as the order-type buttons' modes).
 */
public class MelbeLioFragment2 extends WorkspaceFragment implements KeypadListener, PricePadListener, EditTextListener {
	public static final int MODE_NONE = 7;
	public static final int MODE_PRICE = 1;
	public static final int MODE_QTY = 2;
	public static final int MODE_PIN = 3;

	public final OrderPanelViews viewHolder8 = new OrderPanelViews(null);
	/** The amend screen this ticket belongs to. */
	public MelbeLioFragment listener3 = null;

	public Order order = null;
	public StockQuote stockInfo = null;
	public StockPosition positionInfo = null;
	public CustomerAccount buyingPowerInfo = null;
	/** The client the amend is made for. */
	public String exchangeCode = null;

	public int mode = MODE_NONE;
	public boolean isBuy = true;
	public double price = Double.NaN;
	public long qty = Long.MIN_VALUE;
	public long lotSize = 1L;
	/** The text typed on the pad for the field being edited. */
	public String qtyInput = "";
	public String priceInput = "";
	public String pinInput = "";
	/** Caption of the price field. */
	public String priceLabel = "";
	/** Whether the price and the quantity may be changed. */
	public boolean priceEditedFlag = true;
	public boolean qtyEditedFlag = true;
	public boolean loading = false;

	public MelbeLioFragment2() {
		super();
	}

	//---------------------------------------------------------------------------------------------
	// Values handed in by the amend screen
	//---------------------------------------------------------------------------------------------

	/** A price picked on the amend screen (a queue row or the best price) becomes the new price. */
	public final void setPrice(boolean buy, double value) {
		isBuy = buy;
		if (!priceEditedFlag || Double.isNaN(value) || value <= 0.0) {
			return;
		}
		price = value;
		priceInput = "";
		updatePriceField(false);
	}

	public final void setExchangeCode(String code) {
		exchangeCode = code;
	}

	public final void setOrderInfo(Order data) {
		order = data;
		if (data != null) {
			priceEditedFlag = data.allowAmendOrCancel;
			qtyEditedFlag = data.allowAmendOrCancel;
		}
		AppUtils.runOnUiThread(new LoadingStateUpdater(this, 1), activity);
		AppUtils.runOnUiThread(new FormResetUpdater(this, 2), activity);
	}

	public final void setQuoteInfo(StockQuote quote) {
		stockInfo = quote;
		lotSize = (quote != null && quote.lotSize > 0L) ? quote.lotSize : 1L;
		updateQuoteLabels();
		updateQtyPadValues();
	}

	public final void setSellableInfo(StockPosition position) {
		positionInfo = position;
		String text = (position == null || position.availQty == Long.MIN_VALUE) ? "" : QuoteFormatter.formatDefault(QuoteColumn.FormatQty, position.availQty);
		setTextLater(viewHolder8.sellValueLabel, text);
	}

	public final void setBuyPowerInfo(CustomerAccount account) {
		buyingPowerInfo = account;
		String text = (account == null || Double.isNaN(account.buyingPower)) ? "" : QuoteFormatter.formatDefault(QuoteColumn.Amount, account.buyingPower);
		setTextLater(viewHolder8.feeLabel, text);
	}

	/** Puts side, price and quantity of the order into the ticket. */
	public final void applyTicket(boolean buy, double value, long quantity, boolean editing) {
		isBuy = buy;
		price = value;
		qty = quantity;
		priceInput = "";
		qtyInput = "";
		setMode(editing ? MODE_PRICE : MODE_NONE);
	}

	/** Clears what was typed and the values of an earlier order. */
	public final void reset() {
		order = null;
		price = Double.NaN;
		qty = Long.MIN_VALUE;
		priceInput = "";
		qtyInput = "";
		pinInput = "";
		mode = MODE_NONE;
		setLoading(false);
	}

	public final void refreshAll() {
		updateButtons();
		updatePriceField(false);
		updateQtyField(false);
		updatePinField();
		updateQuoteLabels();
		updateQtyPadValues();
		AppUtils.runOnUiThread(() -> showQtyText(false), activity);
	}

	/**
	 * Replies the amend screen passes on (stock holding and buying power): the sellable quantity
	 * and the buying power are read again from the cache.
	 */
	public final void onOrderEvent(OrderEvent2 event) {
		setLoading(false);
		if (event == null || order == null || !event.success) {
			return;
		}
		setSellableInfo(tradingCache.getHolding(order.clientId, order.stockCode, order.exchange, true));
		setBuyPowerInfo(tradingCache.getAccountGroup(order.clientId, true));
	}

	//---------------------------------------------------------------------------------------------
	// State shown in the views
	//---------------------------------------------------------------------------------------------

	/** Picks the field the pad edits, then lays the panels out for it. */
	public final void setMode(int newMode) {
		commitInput();
		mode = newMode;
		final boolean pricePad = mode == MODE_PRICE;
		final boolean qtyPad = mode == MODE_QTY;
		final boolean pinPad = mode == MODE_PIN;
		// (no price, quantity or lot pad: each lay over the number pad's keys, which type every field, as on the tickets;
		// the PIN row shows where the amend asks a PIN)
		AppUtils.runOnUiThread(new PanelStateUpdater(this, false, false, pinAsked(), pricePad || qtyPad, false, 0), activity);
		AppUtils.runOnUiThread(new HighlightUpdater(this, pricePad, qtyPad, pinPad, 1), activity);
		if (viewHolder8.numPad != null) {
			viewHolder8.numPad.setBuffers("", mode == MODE_PRICE ? priceInput : mode == MODE_QTY ? qtyInput : pinInput);
			// The number pad, which types into the field being edited, shows while one is.
			final boolean padShown = pricePad || qtyPad || pinPad;
			AppUtils.runOnUiThread(() -> viewHolder8.numPad.setVisibility(padShown ? View.VISIBLE : View.GONE), activity);
		}
	}

	/**
	 * Whether the amend sends a trading PIN: a stock's only in VN (RequestFactory.buildMelbeLio) where the
	 * broker checks it, a futures order's where the futures link asks one.
	 */
	public final boolean pinAsked() {
		if (tradeSettings == null) {
			return false;
		}
		return listener3 != null && listener3.isFutures ? tradeSettings.needFuturesTradePin : isVnMarket && tradeSettings.needTradePin;
	}

	public final void updateButtons() {
		final boolean canSend = !loading && (priceEditedFlag || qtyEditedFlag);
		AppUtils.runOnUiThread(new LayoutModeUpdater(this, Boolean.TRUE,
				isBuy ? StringResIds.BTN_BUY : StringResIds.BTN_SELL,
				isBuy ? DrawableIds.btn_buy : DrawableIds.btn_sell,
				app.ids.ResourceIds.DRAW_TICKET_VIEW_BOX_White, app.ids.ResourceIds.DRAW_TICKET_VIEW_BOX_White,
				isBuy ? app.ids.ResourceIds.FGCOLOR_TEXT_BUY : app.ids.ResourceIds.FGCOLOR_TEXT_SELL,
				View.VISIBLE, View.VISIBLE), activity);
		final Button confirm = viewHolder8.confirmButton;
		if (confirm != null) {
			AppUtils.runOnUiThread(() -> confirm.setEnabled(canSend), activity);
		}
	}

	public final void updatePriceField(boolean editing) {
		final String text = editing ? priceInput : formatPrice(price);
		AppUtils.runOnUiThread(new PriceFieldUpdater(this, !android.support.v4.media.SharedHelpers.isEmpty(text), text, priceLabel, View.VISIBLE), activity);
	}

	/** Shows the quantity (and its lot count); while typing, the typed text is shown instead. */
	public final void updateQtyField(boolean editing) {
		AppUtils.runOnUiThread(() -> showQtyText(editing), activity);
		final CustEditText field = viewHolder8.qtyInput;
		if (field != null) {
			final String text = (editing && mode == MODE_QTY) ? qtyInput : (qty == Long.MIN_VALUE || qty <= 0L) ? "" : QuoteFormatter.formatDefault(QuoteColumn.FormatQty, qty);
			AppUtils.runOnUiThread(() -> field.setText(text), activity);
		}
	}

	/**
	 * Shows the quantity as text with its lot count, e.g. qty 2000 with lot size 500 gives "(4) ";
	 * while the quantity is being typed the typed value is shown instead, and the lot text stays.
	 */
	public final void showQtyText(boolean editing) {
		String strLot = "";
		String strQty = "";
		if (qty != Long.MIN_VALUE && qty > 0L) {
			if (lotSize != Long.MIN_VALUE && lotSize > 0L) {
				strLot = String.format(java.util.Locale.US, "(%s) ", QuoteFormatter.formatDefault(QuoteColumn.FormatQty, qty / lotSize));
			}
			strQty = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, qty);
		}
		if (editing && mode == MODE_QTY) {
			long typed = app.util.DataUtils.parseLongOr(qtyInput, 0L);
			strQty = typed > 0L ? QuoteFormatter.formatDefault(QuoteColumn.FormatQty, typed) : "";
		}
		if (viewHolder8.qtyField != null) {
			viewHolder8.qtyField.setText(strQty);
		}
		if (viewHolder8.lotLabel != null) {
			viewHolder8.lotLabel.setText(strLot);
		}
	}

	public final void updatePinField() {
		final CustEditText field = viewHolder8.pinInput;
		if (field != null) {
			final String masked = pinInput.replaceAll(".", "*");
			AppUtils.runOnUiThread(() -> field.setText(masked), activity);
		}
	}

	/** The lot pad offers 1 to 100 lots of the stock's lot size. */
	public final void updateQtyPadValues() {
		final UCFlexiblePadView pad = viewHolder8.flexiblePad;
		if (pad == null) {
			return;
		}
		final long lot = lotSize > 0L ? lotSize : 1L;
		// The pad reads its values as Integers (as the order ticket passes them).
		final ArrayList<Integer> values = new ArrayList<Integer>();
		for (long count : new long[] {1L, 2L, 5L, 10L, 20L, 50L, 100L}) {
			values.add((int) (count * lot));
		}
		AppUtils.runOnUiThread(() -> pad.setValue(values), activity);
	}

	public final void updateQuoteLabels() {
		final StockQuote quote = stockInfo;
		setTextLater(viewHolder8.nominalLabel, quote == null ? "" : formatPrice(quote.nominalPrice));
		setTextLater(viewHolder8.bidLabel, quote == null ? "" : formatPrice(quote.bidPrice));
		setTextLater(viewHolder8.askLabel, quote == null ? "" : formatPrice(quote.askPrice));
	}

	public final void setCaption(TextView label, int resId) {
		if (label != null) {
			setTextLater(label, AppUtils.getStringRes(resId));
		}
	}

	public final void setLoading(boolean busy) {
		loading = busy;
		AppUtils.runOnUiThread(new LoadingStateUpdater(this, busy ? 0 : 1), activity);
		if (!busy) {
			AppUtils.runOnUiThread(new FormResetUpdater(this, 0), activity);
		}
		updateButtons();
	}

	public final String formatPrice(double value) {
		return (Double.isNaN(value) || value <= 0.0) ? "" : QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, value);
	}

	/** What was typed on the pad goes into the field being edited. */
	public final void commitInput() {
		switch (mode) {
			case MODE_PRICE:
				if (!android.support.v4.media.SharedHelpers.isEmpty(priceInput)) {
					try {
						price = Double.parseDouble(priceInput.replace(",", ""));
					} catch (NumberFormatException e) {
						price = Double.NaN;
					}
				}
				priceInput = "";
				updatePriceField(false);
				break;
			case MODE_QTY:
				if (!android.support.v4.media.SharedHelpers.isEmpty(qtyInput)) {
					try {
						qty = Long.parseLong(qtyInput.replace(",", ""));
					} catch (NumberFormatException e) {
						qty = Long.MIN_VALUE;
					}
				}
				qtyInput = "";
				updateQtyField(false);
				break;
			default:
				break;
		}
	}

	//---------------------------------------------------------------------------------------------
	// Click handlers (the click listeners of app.amend call these)
	//---------------------------------------------------------------------------------------------

	/** A bid or ask label sets the price to that side's price. */
	public static void onQuotePick(MelbeLioFragment2 screen, View view) {
		if (screen.stockInfo == null || view == null) {
			return;
		}
		double value = view == screen.viewHolder8.bidLabel ? screen.stockInfo.bidPrice : screen.stockInfo.askPrice;
		screen.setPrice(screen.isBuy, value);
	}

	/** The last price label sets the price to the nominal price. */
	public static void onQuotePickAlt(MelbeLioFragment2 screen, View view) {
		if (screen.stockInfo != null) {
			screen.setPrice(screen.isBuy, screen.stockInfo.nominalPrice);
		}
	}

	/** Clears the field the pad edits. */
	public static void onClear(MelbeLioFragment2 screen, View view) {
		switch (screen.mode) {
			case MODE_PRICE:
				screen.priceInput = "";
				screen.price = Double.NaN;
				screen.updatePriceField(false);
				break;
			case MODE_QTY:
				screen.qtyInput = "";
				screen.qty = Long.MIN_VALUE;
				screen.updateQtyField(false);
				break;
			case MODE_PIN:
				screen.pinInput = "";
				screen.updatePinField();
				break;
			default:
				break;
		}
		if (screen.viewHolder8.numPad != null) {
			screen.viewHolder8.numPad.setBuffers("", "");
		}
	}

	/** The price field opens the pad on the price. */
	public static void onPadShow(MelbeLioFragment2 screen, View view) {
		if (screen.priceEditedFlag) {
			screen.setMode(MODE_PRICE);
		}
	}

	/** A tab picks the field to edit: the price, quantity or PIN field (or its caption). */
	public static void onTabClick(MelbeLioFragment2 screen, View view) {
		OrderPanelViews v = screen.viewHolder8;
		if (view == v.priceInput || view == v.tabPriceLabel || view == v.priceContainer) {
			if (screen.priceEditedFlag) {
				screen.setMode(MODE_PRICE);
			}
		} else if (view == v.qtyInput || view == v.tabQtyLabel || view == v.qtyContainer) {
			if (screen.qtyEditedFlag) {
				screen.setMode(MODE_QTY);
			}
		} else if (view == v.pinInput || view == v.tabPinLabel || view == v.pinContainer) {
			screen.setMode(MODE_PIN);
		} else {
			screen.setMode(MODE_NONE);
		}
	}

	/** The price steppers move the price one tick up (priceButton) or down, keyed as the tickets key their tick table: the quote's trade spread code (a futures contract's), else its spread code. */
	public static void onPriceStep(MelbeLioFragment2 screen, View view) {
		if (!screen.priceEditedFlag) {
			return;
		}
		screen.commitInput();
		boolean up = view == screen.viewHolder8.priceButton;
		double base = (Double.isNaN(screen.price) || screen.price <= 0.0)
				? (screen.stockInfo != null ? screen.stockInfo.nominalPrice : Double.NaN) : screen.price;
		if (Double.isNaN(base) || screen.appDelegate == null || screen.appDelegate.tickSizeManager == null) {
			return;
		}
		String key = screen.stockInfo == null ? null : !android.support.v4.media.SharedHelpers.isEmpty(screen.stockInfo.tradeSpreadCode) ? screen.stockInfo.tradeSpreadCode : String.format(java.util.Locale.US, "%d", screen.stockInfo.spreadCode);
		screen.price = up ? screen.appDelegate.tickSizeManager.stepUp(key, base) : screen.appDelegate.tickSizeManager.stepDown(key, base);
		screen.updatePriceField(false);
	}

	/** The quantity steppers add (moreButton) or take away one lot. */
	public static void onQtyStep(MelbeLioFragment2 screen, View view) {
		if (!screen.qtyEditedFlag) {
			return;
		}
		screen.commitInput();
		long lot = screen.lotSize > 0L ? screen.lotSize : 1L;
		long current = (screen.qty == Long.MIN_VALUE || screen.qty < 0L) ? 0L : screen.qty;
		boolean up = view == screen.viewHolder8.moreButton;
		long next = up ? current + lot : current - lot;
		screen.qty = next > 0L ? next : Long.MIN_VALUE;
		screen.updateQtyField(false);
	}

	/**
	 * Confirm: the new price and quantity go to the amend screen, whose confirm (ActionClickListener
	 * 10) sends the amend (its one-time password step waits on isPrimaryAccountReady, false: nothing
	 * sets AppSettings.loggedIn). Nothing is
	 * sent without an amend screen or while loading.
	 */
	public static void onAmendConfirm(MelbeLioFragment2 screen, View view) {
		screen.commitInput();
		MelbeLioFragment host = screen.listener3;
		if (host == null || screen.loading) {
			return;
		}
		host.price = screen.price;
		host.quantity = screen.qty;
		if (!android.support.v4.media.SharedHelpers.isEmpty(screen.pinInput)) {
			screen.tradeSettings.tradePin = screen.pinInput;
		}
		screen.setMode(MODE_NONE);
		new app.infobar.ActionClickListener(host, 10).onClick(view);
	}

	//---------------------------------------------------------------------------------------------
	// Pads
	//---------------------------------------------------------------------------------------------

	@Override
	public void onKeyInput(View pad, String text) {
		// The pad's confirm: the field takes the text and the pad closes.
		onKeyClear(pad, text);
		setMode(MODE_NONE);
	}

	@Override
	public void onKeyClear(View pad, String text) {
		// The pad reports each key's new text here (NumPadView.appendInput, its back key).
		String value = text == null ? "" : text;
		switch (mode) {
			case MODE_PRICE:
				priceInput = value;
				updatePriceField(true);
				break;
			case MODE_QTY:
				qtyInput = value;
				updateQtyField(true);
				break;
			case MODE_PIN:
				pinInput = value;
				updatePinField();
				break;
			default:
				break;
		}
	}

	@Override
	public void onKeyDelete(View pad, String text) {
		onKeyInput(pad, text);
	}

	@Override
	public void onPriceChanged(String text) {
		priceInput = text == null ? "" : text;
		updatePriceField(true);
	}

	@Override
	public void onPriceSet(double value) {
		setPrice(isBuy, value);
	}

	@Override
	public void onQuantitySet(double value) {
		if (!qtyEditedFlag || Double.isNaN(value) || value <= 0.0) {
			return;
		}
		qty = (long) value;
		qtyInput = "";
		updateQtyField(false);
	}

	@Override
	public void onEditTextFocused(CustEditText editText) {
		onTabClick(this, editText);
	}

	@Override
	public void onEditTextBlurred(CustEditText editText) {
		commitInput();
	}

	@Override
	public void onImeAction(CustEditText editText, int imeActionId) {
		commitInput();
	}

	@Override
	public void onTextEntered(CustEditText editText, String text) {
		// The PIN field shows pinInput's mask (updatePinField): its text is no PIN.
		if (editText != viewHolder8.pinInput) {
			onKeyClear(editText, text);
		}
	}

	@Override
	public void onTextCleared(CustEditText editText) {
		onClear(this, editText);
	}

	//---------------------------------------------------------------------------------------------
	// Views
	//---------------------------------------------------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.tc_amend_order_view_ctrl, container, false);
		OrderPanelViews v = viewHolder8;
		v.priceInput = (CustEditText) view.findViewById(ViewIds.txt_Price);
		v.qtyInput = (CustEditText) view.findViewById(ViewIds.txt_Qty);
		v.pinInput = (CustEditText) view.findViewById(ViewIds.edit_PIN);
		v.pinContainer = v.pinInput;
		v.priceButton = (CustImageButton) view.findViewById(ViewIds.btn_PriceUp);
		v.backButton = (CustImageButton) view.findViewById(ViewIds.btn_QtyDown);
		v.moreButton = (CustImageButton) view.findViewById(ViewIds.btn_QtyUp);
		v.refreshButton = (CustImageButton) view.findViewById(ViewIds.btn_PriceDown);
		v.confirmButton = (Button) view.findViewById(ViewIds.btn_Confirm);
		v.buyButton = (Button) view.findViewById(ViewIds.btn_Buy);
		v.sellButton = (Button) view.findViewById(ViewIds.btn_Sell);
		v.pricePad = (PricePadView) view.findViewById(ViewIds.view_PricePad);
		v.numPad = (NumPadView) view.findViewById(ViewIds.ucview_NumPad);
		v.flexiblePad = (UCFlexiblePadView) view.findViewById(ViewIds.ucview_LotPad);
		v.loadingBar = (ProgressBar) view.findViewById(ViewIds.pBar_LoadingBP);
		v.dividerView = view.findViewById(ViewIds.view_LoadingBP);
		v.nominalLabel = (TextView) view.findViewById(ViewIds.lblVal_Nominal);
		v.bidLabel = (TextView) view.findViewById(ViewIds.lblVal_BidPrice);
		v.askLabel = (TextView) view.findViewById(ViewIds.lblVal_AskPrice);
		v.qtyField = (TextView) view.findViewById(ViewIds.lblVal_Qty);
		v.lotLabel = (TextView) view.findViewById(ViewIds.lblVal_Lot);
		v.unitLabel = (TextView) view.findViewById(ViewIds.lblCap_Qty);
		v.lastPriceLabel = (TextView) view.findViewById(ViewIds.lblCap_Price);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		OrderPanelViews v = viewHolder8;
		if (v.priceInput != null) {
			v.priceInput.changeListener = this;
			v.priceInput.setOnClickListener(new ActionClickListener(this, 2));
		}
		if (v.qtyInput != null) {
			v.qtyInput.changeListener = this;
			v.qtyInput.setOnClickListener(new ActionClickListener(this, 3));
		}
		if (v.pinInput != null) {
			v.pinInput.changeListener = this;
			v.pinInput.setOnClickListener(new TertiaryClickListener(this, 1));
		}
		if (v.priceButton != null) {
			v.priceButton.setOnClickListener(new SecondaryClickListener(this, 0));
		}
		if (v.refreshButton != null) {
			v.refreshButton.setOnClickListener(new TertiaryClickListener(this, 0));
		}
		if (v.moreButton != null) {
			v.moreButton.setOnClickListener(new ToggleClickListener(this, 0));
		}
		if (v.backButton != null) {
			v.backButton.setOnClickListener(new SideClickListener(this, 0));
		}
		if (v.confirmButton != null) {
			v.confirmButton.setOnClickListener(new SideClickListener(this, 1));
		}
		if (v.bidLabel != null) {
			v.bidLabel.setOnClickListener(new ModeClickListener(this, 0));
		}
		if (v.askLabel != null) {
			v.askLabel.setOnClickListener(new OptionClickListener(this, 0));
		}
		if (v.nominalLabel != null) {
			v.nominalLabel.setOnClickListener(new ActionClickListener(this, 1));
		}
		// The back key (btn_Back, as the first commit's phone amend page looks it up) closes the amend
		// screen (in the workspace, its popover).
		View back = view.findViewById(ViewIds.btn_Back);
		if (back != null) {
			back.setOnClickListener(b -> {
				boolean popover = listener3 != null && listener3.displayMode == app.model4.PanelLayout.Popover;
				if (listener3 != null) {
					listener3.closeWorkspace(true);
				}
				if (popover && getActivity() instanceof com.taltelin.mobilecore.RootActivity) {
					((com.taltelin.mobilecore.RootActivity) getActivity()).dismissCommonPopover();
				}
			});
		}
		if (v.numPad != null) {
			v.numPad.listener = this;
			// the pad, shown under the form, is scrolled into sight, and with it the field typed above it
			v.numPad.addOnLayoutChangeListener((pad, l, t, r, b, oldL, oldT, oldR, oldB) -> {
				if (pad.isShown() && (t != oldT || b != oldB)) {
					pad.post(() -> pad.requestRectangleOnScreen(new android.graphics.Rect(0, 0, pad.getWidth(), pad.getHeight()), true));
				}
			});
		}
		if (v.pricePad != null) {
			v.pricePad.listener = this;
		}
		refreshAll();
	}

	@Override
	public void onLanguageChanged(Language language) {
		super.onLanguageChanged(language);
		priceLabel = AppUtils.getStringRes(StringResIds.LBL_PRICE);
		setCaption(viewHolder8.unitLabel, isVnMarket ? StringResIds.LBL_SHARE : StringResIds.BTN_TAB_LOT);
		refreshAll();
	}

	@Override
	public void onThemeChanged(ThemeColor themeColor) {
		super.onThemeChanged(themeColor);
		updateButtons();
		// the number pad themed as the tickets' (its keys those of the field's mode), and opaque over the ticket's foot
		setBackgroundResource(viewHolder8.numPad, app.ids.ResourceIds.DRAW_BG_TICKET_QTYPAD);
		if (viewHolder8.numPad != null) {
			viewHolder8.numPad.refreshView();
		}
	}
}
