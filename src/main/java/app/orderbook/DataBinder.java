package app.orderbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;

import java.util.ArrayList;

import app.account.Order;
import app.event.BalanceReport;
import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.model4.AppDataKey;
import app.model4.ScreenType;
import app.ui3.EditTextListener;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

/**
 * The order book's cancel-order dialog (ScreenType.CancelOrder): it shows the order to cancel,
 * asks for the trading PIN while one is needed, and hands the order back to its host, which
 * sends the cancel. The host forwards the cancel reply to onResponse.
 */
public class DataBinder extends WorkspaceFragment implements EditTextListener {
	public final CancelDialogViews views = new CancelDialogViews();
	/** The order keys the dialog observes on the bound order. */
	public final ArrayList<AppDataKey> observedKey = new ArrayList<AppDataKey>();
	public OrderBookHost host = null;
	/** The order to cancel; the host binds it (order.bind(this, observedKey)) before showing. */
	public Order order = null;
	/** The PIN typed so far. */
	public String selection = "";

	public DataBinder() {
		mainType = ScreenType.CancelOrder;
		observedKey.add(AppDataKey.ORN);
	}

	/**
	 * Shows the order in the dialog's views, as the phone shell's cancel page (CancelOrderView)
	 * shows it: its number, name, status, type, validity, price and quantity.
	 */
	public final void showOrder(Order shown) {
		View view = getView();
		if (view == null) {
			return;
		}
		setTextLater((TextView) view.findViewById(ViewIds.lblCap_ORN), AppUtils.getStringRes(StringResIds.LBL_ORN));
		setTextLater((TextView) views.compositeCtrl, shown.orderRef);
		setTextLater((TextView) view.findViewById(ViewIds.lbl_Name), tradeSettings.getDisplayName(shown.stockCode, appSettings.language, false));
		setTextLater((TextView) view.findViewById(ViewIds.lblVal_Status), QuoteFormatter.statusLabel(shown.status, false));
		String type = QuoteFormatter.orderTypeName(shown.orderType, appSettings.language);
		setTextLater((TextView) view.findViewById(ViewIds.lblVal_OrderType), android.support.v4.media.SharedHelpers.isEmpty(type) ? AppUtils.getStringRes(StringResIds.LBL_OT_LO) : type);
		setTextLater((TextView) view.findViewById(ViewIds.lblVal_Validity), android.support.v4.media.session.DateUtils.isUnset(shown.validity)
				? AppUtils.getStringRes(StringResIds.LBL_TODAY) : QuoteFormatter.formatDate(QuoteColumn.Date, shown.validity));
		setTextLater((TextView) view.findViewById(ViewIds.lblCap_Price1), AppUtils.getStringRes(StringResIds.LBL_PRICE));
		setTextLater((TextView) view.findViewById(ViewIds.lblVal_Price1), AppUtils.isPricedOrderType(shown.orderType)
				? QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, Double.valueOf(shown.price)) : AppUtils.getStringRes(StringResIds.LBL_MARKET_PRICE));
		setTextLater((TextView) view.findViewById(ViewIds.lblCap_Qty), AppUtils.getStringRes(StringResIds.LBL_QTY));
		setTextLater((TextView) view.findViewById(ViewIds.lblVal_Qty), QuoteFormatter.formatDefault(QuoteColumn.FormatQty, shown.qty));
	}

	/** A PIN must be typed before the order can be cancelled. */
	public final boolean isBlocked() {
		return tradeSettings.needTradePin;
	}

	/** While loading, the buttons and the PIN field are disabled and the progress bar shows. */
	public final void setLoading(final boolean loading) {
		overlayVisible = loading;
		AppUtils.runOnUiThread(() -> {
			if (views.submitButton != null) {
				((Button) views.submitButton).setEnabled(!loading);
			}
			if (views.cancelButton != null) {
				((Button) views.cancelButton).setEnabled(!loading);
			}
			if (views.codeField != null) {
				((CustEditText) views.codeField).setEnabled(!loading);
			}
			if (views.progressBar != null) {
				((ProgressBar) views.progressBar).setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
			}
		}, activity);
	}

	/** The PIN caption and field show only while a PIN is needed. */
	public final void refreshPinState() {
		final boolean needPin = isBlocked();
		AppUtils.runOnUiThread(() -> {
			if (views.statusLabel != null) {
				((TextView) views.statusLabel).setVisibility(needPin ? View.VISIBLE : View.INVISIBLE);
			}
			if (views.codeField != null) {
				((CustEditText) views.codeField).setVisibility(needPin ? View.VISIBLE : View.INVISIBLE);
			}
		}, activity);
	}

	/**
	 * Confirm: with a PIN needed and none typed nothing is sent. Otherwise the PIN is kept as the
	 * trading PIN and the host is asked to cancel the order.
	 */
	public final void submit() {
		setLoading(true);
		if (isBlocked() && android.support.v4.media.SharedHelpers.isEmpty(selection)) {
			setLoading(false);
			return;
		}
		tradeSettings.tradePin = selection;
		if (host != null) {
			((OrderBookFragment) host).showOrderTicket(this, true, order);
		}
	}

	/** The cancel reply: loading ends; on success the PIN is cleared and the dialog closes. */
	@Override
	public void onResponse(OrderEvent2 event) {
		setLoading(false);
		if (event instanceof BalanceReport && ((BalanceReport) event).success) {
			selection = "";
			if (views.codeField != null) {
				final CustEditText field = (CustEditText) views.codeField;
				AppUtils.runOnUiThread(() -> field.setText(""), activity);
			}
			if (popover != null) {
				popover.dismissIfShown();
			}
		}
	}

	@Override
	public void onDataChanged(ObserverRegistry source, AppDataKey key) {
		super.onDataChanged(source, key);
		if (key == AppDataKey.IsNeedTradePIN) {
			refreshPinState();
		} else if (key == AppDataKey.ORN && source instanceof Order) {
			showOrder((Order) source);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.tc_cancel_order_view_ctrl, container, false);
		views.compositeCtrl = view.findViewById(ViewIds.lblVal_ORN);
		views.codeField = view.findViewById(ViewIds.edit_PIN);
		views.submitButton = view.findViewById(ViewIds.btn_Confirm);
		views.cancelButton = view.findViewById(ViewIds.btn_Cancel);
		views.progressBar = view.findViewById(ViewIds.icon_loading);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// the order, bound before this view was made
		if (order != null) {
			showOrder(order);
		}
		if (views.codeField != null) {
			((CustEditText) views.codeField).changeListener = this;
			((CustEditText) views.codeField).setPlaceHolder(StringResIds.LBL_PIN);
		}
		if (views.submitButton != null) {
			((View) views.submitButton).setOnClickListener(v -> submit());
		}
		if (views.cancelButton != null) {
			// Cancel leaves the order alone; the host only refreshes.
			((View) views.cancelButton).setOnClickListener(v -> {
				if (host != null) {
					((OrderBookFragment) host).showOrderTicket(this, false, null);
				}
			});
		}
	}

	@Override
	public void markPaused() {
		super.markPaused();
		tradeSettings.register(this, AppDataKey.IsNeedTradePIN);
		refreshPinState();
		setLoading(false);
	}

	@Override
	public void onLeaveHandled(boolean leaving) {
		super.onLeaveHandled(leaving);
		tradeSettings.unregister(this, AppDataKey.IsNeedTradePIN);
	}

	@Override
	public void onEditTextFocused(CustEditText editText) {
		setEditTextFocus(editText);
		editText.setHighlight(true);
	}

	@Override
	public void onEditTextBlurred(CustEditText editText) {
		editText.setHighlight(false);
	}

	@Override
	public void onImeAction(CustEditText editText, int imeActionId) {
		submit();
	}

	@Override
	public void onTextEntered(CustEditText editText, String text) {
		selection = (text == null) ? "" : text;
	}

	@Override
	public void onTextCleared(CustEditText editText) {
		selection = "";
	}
}
