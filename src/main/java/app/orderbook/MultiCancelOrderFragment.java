/*
 * Screen for cancelling several orders at once: an optional PIN field and a confirm button above a
 * table of orders. setPayload fills orderIds with order keys. sortOrders resolves those keys
 * through tradingCache and reorders them. The adapter then gets the sorted list from markPaused or
 * from a header tap. Focusing the PIN field opens a shared num pad in a popover, and keypad
 * callbacks keep pin, tradeSettings.tradePin and the field text in step. Confirm runs
 * submitCancel, which takes the selected ids and open orders from the presenter, locks each sent
 * order and sends one MultiCancelOrder message. An overlay stays up until onResponse clears it.
 * onStop subscribes to IsNeedTradePIN changes through markPaused, and onDestroyView undoes this
 * through onLeaveHandled.
 */
package app.orderbook;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.uicomponent.NumPadView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.ui3.EditTextListener;
import app.ui3.ObserverRegistry;

import app.touch.InputMode;
import app.touch.KeypadListener;
import app.touch.TripleHolder;

import app.model4.AppDataKey;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.model4.ThemeColor;

import app.table.ui.CellStyleList;
import app.table.ui.TableCallback;

import app.account.Order;
import app.fields.AppUtils;
import app.velnotor.RowComparator;
import app.lang.Language;
import app.event.BalanceReport;
import app.event.OrderEvent2;
import app.dialog.Alignment;
import app.dialog.PopoverFragment;
import app.trade.settings.TradeSettings;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;

import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;
import app.message.OrderBatch;
import app.message.TicketRequest;
import java.util.Collections;
import java.util.Objects;

public class MultiCancelOrderFragment extends WorkspaceFragment
	implements TableCallback, EditTextListener, KeypadListener {

	public static final int		DEFAULT_FLAG;
	/**
	 * submitCancel casts this to OrderBookFragment to read its selected ids and open orders; while
	 * it is null, confirm only clears the overlay.
	 */
	public ChartHost			presenter = null;
	/* UI elements */
	public final TripleHolder	viewHolder15 = new TripleHolder();
	/**
	 * Order keys in display order; setPayload, sortOrders and onLeaveHandled change it only while
	 * holding its monitor.
	 */
	public final ArrayList		orderIds = new ArrayList();
	/**
	 * Used unless appSettings.deviceType is 3, in which case compactColumns applies; onViewCreated
	 * makes this choice once.
	 */
	public final CellStyleList	normalColumns = new CellStyleList();
	public final CellStyleList	compactColumns = new CellStyleList();
	public TableBaseView		tableView = null;
	public OrderListAdapter		tableAdapter = null;
	/**
	 * Created once in onCreate and reused for every PIN popover, so its listener and limits carry
	 * over between openings.
	 */
	public NumPadView  			numPad = null;
	/**
	 * Last PIN entered. It is seeded from tradeSettings.tradePin when paused and written back to it
	 * on key input.
	 */
	public String				pin = "";
	public CustEditText			inputField = null;

	static {
		DEFAULT_FLAG = 0;
	}

	public MultiCancelOrderFragment() {
		super();
		mainType = ScreenType.MultiCancelOrder;
		/* Normal layout */
		normalColumns.clear();
		normalColumns.columnCount = 10;
		normalColumns.offsetX = 5;
		normalColumns.offsetY = 10;
		normalColumns.setRowSpans(70, 150, 120, 15, 85, 130, 130, 130, 4, 162);
		// Each setter takes one value per column in the same column order (ten here). The one
		// column marked selected is therefore the fifth, StockCode; in the compact set it is the
		// third, again StockCode.
		normalColumns.setSelected(false, false, false, false, true,
			false, false, false, false, false);
		normalColumns.setKeys(
			AppDataKey.SMF,
			AppDataKey.ORN,
			AppDataKey.ClientID,
			AppDataKey.IndexType,			
			AppDataKey.StockCode,
			AppDataKey.Price,
			AppDataKey.Qty,
			AppDataKey.Outstanding,
			AppDataKey.None,
			AppDataKey.StatusDetail
		);
		normalColumns.setColSpans(4, 3, 3, 10, 3, 3, 3, 3, 4, 4);
		// Columns keyed IndexType and None get an empty header label.
		normalColumns.setValues(
			StringResIds.LBL_BUY_SELL,
			StringResIds.LBL_ORN, StringResIds.LBL_ACCOUNT, "",
			StringResIds.LBL_SYMBOL, StringResIds.LBL_PRICE,
			StringResIds.LBL_QTY,
			StringResIds.LBL_OUTSTANDING, "",
			StringResIds.LBL_STATUS
		);
		normalColumns.setAlignments(1, 3, 3, 1, 3, 5, 5, 5, 1, 1);
		/* Compact layout */
		compactColumns.clear();
		compactColumns.columnCount = 7;
		compactColumns.offsetX = 3;
		compactColumns.offsetY = 7;
		compactColumns.setRowSpans(100, 15, 85, 85, 85, 2, 120);
		compactColumns.setSelected(false, false, true, false, false, false, false);
		compactColumns.setKeys(
			AppDataKey.ORN,
			AppDataKey.IndexType,			
			AppDataKey.StockCode,
			AppDataKey.Price,
			AppDataKey.Qty,
			AppDataKey.None,
			AppDataKey.StatusDetail
		);
		compactColumns.setColSpans(3, 10, 3, 3, 3, 4, 4);
		compactColumns.setValues(
			StringResIds.LBL_ORN, "",
			StringResIds.LBL_SYMBOL, StringResIds.LBL_PRICE,
			StringResIds.LBL_QTY, "", StringResIds.LBL_STATUS
		);
		compactColumns.setAlignments(3, 1, 3, 5, 5, 1, 1);
	}

	@Override
	public void onDataChanged(ObserverRegistry key, AppDataKey fld) {
		super.onDataChanged(key, fld);
		final TradeSettings info = (key instanceof TradeSettings)
			? (TradeSettings)key : null;
		if ((fld != AppDataKey.None) && (info != null)) {
			if (fld.ordinal() == 65) {
				final boolean reqPIN = tradeSettings.needTradePin;
				AppUtils.runOnUiThread(() -> applyPinState(reqPIN), activity);
			}
		} /* END if (fld != None) */
	}

	@Override
	public void onEditTextFocused(CustEditText field) {
		setEditTextFocus(field);
		postPinInput();
		AppUtils.runOnUiThread(() -> field.setHighlight(true), activity);
		if (field == (CustEditText)viewHolder15.firstSlot) {
			setPinText("");
			numPad.setBuffers("", pin);
			final boolean compact = (appSettings.deviceType == 3);
			final int w = compact ? 350 : 410, h = compact ? 350 : 410;
			openPopoverWithViews(numPad,
				(CustEditText)viewHolder15.firstSlot, w, h, Alignment.Left, true);
		} /* END if (field == firstSlot) */
	}

	/**
	 * Posts the PIN field state with flag false; submitCancel posts the same update with its
	 * missingPin result instead.
	 */
	public void postPinInput() {
		AppUtils.runOnUiThread(new EditTextStateUpdater(this, (CustEditText)viewHolder15.
			firstSlot, false, StringResIds.LBL_PIN), activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		/* viewHolder15: input pin control */
		final CustEditText inputPin = (CustEditText)viewHolder15.firstSlot;
		if (inputPin != null) {
			inputPin.changeListener = this;
		} /* END if (inputPin != null) */
		final CustButton btnConfirm = (CustButton)viewHolder15.secondSlot;
		if (btnConfirm != null) {
			btnConfirm.setOnClickListener(v -> submitCancel());
		} /* END if (btnConfirm != null) */		
		/* tableContent: table/list view control */
		if(tableView != null) {
			tableView.callback = this;
			tableAdapter = new OrderListAdapter(activity,
				(CustListView)tableView.views.listView);
			final boolean compact =
				appSettings.deviceType == 3;
			final CellStyleList style = compact ? compactColumns : normalColumns;
			tableAdapter.setTableModel(style);
			tableView.setAdapter(tableAdapter);
		}
	} /* END public void onViewCreated */

	@Override
	public void onStateChange(PopoverFragment popover) {
		/* Must force un-highlight on custom edit view first then release
		 * it from being on input focus */
		if ((CustEditText)viewHolder15.firstSlot != null) {
			((CustEditText)viewHolder15.firstSlot).setHighlight(false);
			((CustEditText)viewHolder15.firstSlot).releaseFocus();
		}
		// After the popover changes state, the field shows the stored pin again, whatever the pad
		// showed.
		setPinText(this.pin);
	}

	/**
	 * Closes the popover (the PIN pad) when it is showing.
	 */
	public final void dismissIfShown() {
		if (popover != null) {
			popover.dismissIfShown();
		}
	}

	/**
	 * Writes the text into the edit field on the UI thread; a missing field is skipped.
	 */
	public final void setEditTextValue(CustEditText field, String text) {
		if (field != null) {
			AppUtils.runOnUiThread(() -> field.setText(text), activity);
		}
	}

	/** The PIN field shows only while a trading PIN is needed; its text is reset to the stored PIN. */
	public final void applyPinState(boolean needPin) {
		// INVISIBLE rather than GONE keeps the field's space in the layout when no PIN is needed.
		if (viewHolder15.firstSlot != null) {
			((CustEditText) viewHolder15.firstSlot).setVisibility(needPin ? View.VISIBLE : View.INVISIBLE);
		}
		setPinText(pin);
	}

	/**
	 * Confirm: with a PIN needed and none entered the PIN field is flagged and nothing is sent.
	 * Otherwise every selected open order of the order book is locked and one multi-cancel request
	 * goes out for them; the order book redraws so the pending marks show at once.
	 */
	public final void submitCancel() {
		// The overlay goes up first and comes down on each early return and when nothing
		// qualifies; after a send it stays up until onResponse lowers it.
		setOverlayState(true);
		// For example, needTradePin true and pin "" give missingPin true: the field is flagged and
		// nothing is sent.
		final boolean missingPin = tradeSettings.needTradePin && SharedHelpers.isEmpty(pin);
		AppUtils.runOnUiThread(new EditTextStateUpdater(this, (CustEditText) viewHolder15.firstSlot, missingPin, StringResIds.LBL_PIN), activity);
		if (missingPin || presenter == null) {
			setOverlayState(false);
			return;
		}
		final OrderBookFragment orderBook = (OrderBookFragment) presenter;
		final ArrayList<String> selectedIds = orderBook.selectedOrderIds;
		if (selectedIds == null || selectedIds.size() == 0) {
			setOverlayState(false);
			return;
		}
		String clientId = tradeSettings.clientId;
		// An empty client id is replaced by "" in both the batch and the FIX header.
		if (SharedHelpers.isEmpty(clientId)) {
			clientId = "";
		}
		final RecordGroup orderGroup = new RecordGroup(DataType.ORDER);
		// the answer's handler (AccountBalanceUpdater.handleOrderBatch) unlocks each order sent and
		// reports it by its REF_SEQ_NUM
		final OrderBatch batch = new OrderBatch();
		// The batch gets one TicketRequest per order added to orderGroup, built in the same loop
		// so the two stay in step.
		batch.clientId = batch.accountId = clientId;
		int count = 0;
		// Holding openOrders' monitor keeps the list from changing while orders are chosen and
		// locked; contains is a linear scan over the selected ids for each order.
		synchronized (orderBook.openOrders) {
			for (Order order : orderBook.openOrders) {
				// Only open orders that are selected and still cancellable are sent.
				if (order != null && selectedIds.contains(order.key) && order.allowAmendOrCancel) {
					// Each order is locked before the request goes out, so the refresh at the end
					// already shows it as pending.
					order.setLocked(true);
					ValueStore values = new ValueStore();
					values.putString(FieldId.REF_SEQ_NUM, order.key);
					values.putString(FieldId.CLIENT_ID, order.clientId);
					values.putString(FieldId.PHONE_OR_PAPER, "I");
					orderGroup.addItem(values, false);
					TicketRequest sent = new TicketRequest(order.clientId);
					sent.orderId = order.key;
					batch.requests.add(sent);
					count++;
				}
			}
		}
		if (count > 0) {
			ValueStore header = new ValueStore();
			header.putString(FieldId.CLIENT_ID, clientId);
			// The missingPin check has already returned when a PIN is needed but empty, so this
			// adds the PIN whenever one is needed.
			if (tradeSettings.needTradePin && !SharedHelpers.isEmpty(pin)) {
				header.putString(FieldId.TRADE_PWD, pin);
			}
			// The one-time password goes in only for the VN region outside demo and guest mode.
			if (isVnMarket && !tradeSettings.demoMode && !tradeSettings.guestMode && !SharedHelpers.isEmpty(tradeSettings.otpCode)) {
				header.putString(FieldId.ONE_TIME_PASSWORD, tradeSettings.otpCode);
				header.putString(FieldId.KEEP_OTP_FLG, tradeSettings.keepOtpFlag ? "T" : "F");
			}
			RecordGroup headerGroup = new RecordGroup(DataType.DEFAULT);
			headerGroup.addItem(header, false);
			// The header group must come before the order group.
			FixMessage request = new FixMessage(RequestType.MultiCancelOrder);
			request.entries.add(headerGroup);
			request.entries.add(orderGroup);
			requestInfoQuote(request, batch);
		} else {
			setOverlayState(false);
		}
		// Runs on every path past the empty-selection check, including when no order qualified, so
		// any locks just set are drawn.
		orderBook.refreshRows();
	}

	public final void setPinText(String text) {
		// Null becomes "", so the field is never given null.
		text = (null == text) ? "" : text;
		setEditTextValue((CustEditText)viewHolder15.firstSlot, text);
	}

	@Override
	public void markPaused() {
		pausedFlag = true;
		postPinInput();
		if (tableView != null) {
			tableView.refreshChildren();
		}
		pin = !SharedHelpers.isEmpty(tradeSettings.tradePin) ? tradeSettings.tradePin : "";
		tradeSettings.register(this, AppDataKey.IsNeedTradePIN);
		boolean requirePIN = tradeSettings.needTradePin;
		AppUtils.runOnUiThread(() -> applyPinState(requirePIN), activity);
		final AppDataKey orderBy =
			(tableView != null) ? tableView.sortKey : AppDataKey.None;
		final SortOrder order =
			(tableView != null) ? tableView.sortOrder : SortOrder.None;
		sortOrders(orderBy, order);
		if (tableAdapter != null) {
			tableAdapter.sortOrder = order;
			tableAdapter.sortColumn = orderBy;
			final OrderListAdapter adapter = tableAdapter;
			AppUtils.runOnUiThread(() -> adapter.replaceKeys(orderIds), adapter.activity);
		} /* END if (tableAdapter != null) */
	}

	@Override
	public void onItemSelected(View headerCell,
		AppDataKey columnKey, int direction, SortOrder order) {
		if (tableView == null) {
			return;
		}
		final AppDataKey orderBy =
			(order == SortOrder.None) ? AppDataKey.None : columnKey;
		// The choice is stored on the table view, then on the adapter, so markPaused later
		// re-applies it.
		tableView.sortKey = orderBy;
		tableView.sortOrder = order;
		sortOrders(orderBy, order);
		if (tableAdapter != null) {
			final AppDataKey sortBy = tableView.sortKey;
			final SortOrder sortDirection =
				(tableView != null) ? tableView.sortOrder : SortOrder.None;
			tableAdapter.sortOrder = sortDirection;
			tableAdapter.sortColumn = sortBy;
			final OrderListAdapter adapter = tableAdapter;
			AppUtils.runOnUiThread(() -> adapter.replaceKeys(orderIds), adapter.activity);
		}
	}

	@Override
	public void onItemSwipe(View itemCell, int section, int position) {
	}

	@Override
	public void onItemAction(View itemCell, int section,
		int position, AppDataKey columnKey, int operation) {
	}

	@Override public void onLeaveHandled(boolean leaving) {			
		// The popover is dismissed only when the fragment is not started. IsNeedTradePIN changes
		// stop arriving, and the id list empties until setPayload fills it again.
		if (!isStarted) {
			dismissIfShown();
		}
		pausedFlag = false;
		tradeSettings.unregister(this, AppDataKey.IsNeedTradePIN);
		synchronized (orderIds) {
			orderIds.clear();
		} /* END synchronized (orderIds); */
	}

	public final void sortOrders(AppDataKey orderBy, SortOrder order) {
		// Resolves each id through tradingCache and drops ids with no cached order. The orders are
		// sorted with RowComparator, and orderIds is rewritten from their keys. For example, ids
		// [A, B, C] with B not cached become [A, C] or [C, A]. The lock is held throughout, so
		// setPayload waits for the sort.
		final ArrayList stocks = new ArrayList();
		synchronized (orderIds) {
			for (Object item : orderIds) {
				final String orderId = (String)item;
				final Order stock = tradingCache.getOrder(orderId, false);
				if (stock != null) {
					stocks.add((Object)stock);
				}
			} /* END for (String orderId: orderIds) */			
			Collections.sort(stocks, new RowComparator(this, orderBy, order, 2));
			orderIds.clear();
			for (Object item : stocks) {
				final Order sortedOrder = (Order)item;
				if (sortedOrder == null) {
					continue;
				}
				orderIds.add(sortedOrder.key);				
			} /* END for (Order orderId: stocks) */
		} /* END synchronized (orderIds); */
	}

	@Override
	public void onReady() {
		/* Update cell size */
		if (tableView != null) {
			final int w_ = tableView.getMeasuredWidth();
			final int h_ = tableView.getMeasuredHeight();
			if (tableAdapter != null) {
				tableAdapter.setCellSize(w_, h_);
			}
			tableView.refreshChildren();
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRetry() {
	}

	/*
	 * From EditTextListener
	 */
	@Override
	public void onEditTextBlurred(CustEditText editText) {
	}

	@Override
	public void onTextEntered(CustEditText editText, String text) {
	}

	@Override
	public void onTextCleared(CustEditText inputField) {
		postPinInput();
		// Clearing the PIN field also forgets the stored PIN. This does not reset
		// tradeSettings.tradePin.
		if (inputField == (CustEditText)viewHolder15.firstSlot) {
			pin = "";
		}
		if (inputField != null) {
			// Focus returns to the cleared field, whichever field it was.
			inputField.requestInputFocus();
		}
	}

	@Override
	public void onImeAction(CustEditText field, int action) {
	}

	/*
	 * From KeypadListener interface
	 */
	@Override
	public void onKeyInput(View numPad, String enteredText) {
		// Enter on the pad: a changed entry updates pin, tradeSettings.tradePin and the field
		// together; the pad closes either way.
		if (!pin.equals(enteredText)) {
			pin = enteredText;
			tradeSettings.tradePin = enteredText;
			setPinText(enteredText);
		}
		dismissIfShown();
	}

	@Override
	public void onKeyClear(View numPad, String enteredText) {
		// Shows the pad's current text without storing it in pin.
		setPinText(enteredText);
	}

	@Override
	public void onKeyDelete(View numPad, String enteredText) {
		// Drops what was typed: the field shows the stored pin again and the pad closes.
		setPinText(pin);
		dismissIfShown();
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guarded so a second onCreate reuses the existing pad, with Qty input mode and at most 12
		// characters.
		if (null == numPad) {
			numPad = new NumPadView(activity);
			numPad.listener = this;
			numPad.setMode(InputMode.Qty);
			numPad.setMaxChar(12);
		} /* END if (null == numPad) */
	}

	@Override
	public void onDestroy() {
		if (tableView != null) {
			// The adapter is detached before the base class tears the fragment down.
			tableView.setAdapter(null);
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		postPinInput();
	}

	@Override public void onStop() {
		super.onStop();
		// Stopping is what seeds the PIN and subscribes to PIN-requirement changes.
		markPaused();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Leaving the view unsubscribes from PIN changes and clears the order ids.
		onLeaveHandled(true);
	}

	@Override
	public void onLanguageChanged(Language lang) {
		// Re-applies the confirm label and PIN placeholder, then redraws the table so its header
		// labels follow the new language.
		updateTitleWidth();
		setViewTextRes((CustButton)viewHolder15.secondSlot,
			StringResIds.BTN_CONFIRM);
		if ((CustEditText)viewHolder15.firstSlot != null) {
			((CustEditText)viewHolder15.firstSlot).setPlaceHolder(
				StringResIds.LBL_PIN);
		}
		if (tableView != null) {
			tableView.refreshChildren();
		}
		if (numPad != null) {
			Objects.requireNonNull(numPad);
		}
	}

	@Override
	public void onThemeChanged(ThemeColor theme) {
		super.onThemeChanged(theme);
		final int bgNormal =   AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF);
		final int bgPressed =  AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF_HIGHLIGHT);
		final int bgDisable =  AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF_DISABLE);
		final int fgTextDef =  AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
		final int bdSeperator = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
		// The confirm button takes its normal, pressed and disabled colours from the theme; the
		// PIN separator takes the separator colour.
		if ((CustButton)viewHolder15.secondSlot != null) {
			((CustButton)viewHolder15.secondSlot).setColors(bgNormal, bgPressed);
			((CustButton)viewHolder15.secondSlot).setDisabledColors(bgDisable, fgTextDef);
		}
		if (tableView != null) {
			tableView.refreshChildren();
		}
		if (numPad != null) {
			numPad.refreshView();
		}
		final View pinSeparator = (View)viewHolder15.thirdSlot;
		if ((pinSeparator != null) && (null != pinSeparator)) {
			pinSeparator.setBackgroundColor(bdSeperator);
		}
	}

	@Override
	public void onResponse(OrderEvent2 af) { 
		// Only BalanceReport answers matter; the overlay raised by submitCancel comes down when
		// the report's request type has ordinal 6.
		if (!(af instanceof BalanceReport)) {
			return;
		}
		if (((BalanceReport) af).requestType.ordinal() == 6) {
			setOverlayState(false);
		}
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		/* Inflate the layout for this fragment */
		final boolean compact = (appSettings.deviceType == 3);
		// The layout is chosen by panel mode and device type.
		final int layout = (displayMode == PanelLayout.Half) ?
			(compact ?
				LayoutRes.multi_cancelorder_view_ctrl :
				LayoutRes.multi_cancelorder_view_ctrl) :
			(compact ?
				LayoutRes.multi_cancelorder_view_ctrl :
				LayoutRes.multi_cancelorder_view_ctrl);
		View view = inflater.inflate(layout, container, false);
		/* viewHolder15: PIN input, confirm button, separator */
		viewHolder15.firstSlot = (CustEditText)view.findViewById(ViewIds.edit_PIN);
		viewHolder15.secondSlot = (CustButton)view.findViewById(ViewIds.btn_Confirm);
		viewHolder15.thirdSlot = view.findViewById(ViewIds.view_PIN_sep);
		/* tableContent: table/list view */
		tableView = (TableBaseView)view.findViewById(ViewIds.view_TableContent);
		return view;
	}

	@Override
	public void setPayload(Object payload) {
		// Anything other than an ArrayList is ignored.
		if (!(payload instanceof ArrayList)) {
			return;
		}
		ArrayList ids = (ArrayList)payload;
		// The ids are copied while both monitors are held, orderIds first. Nothing is sorted or
		// redrawn here; markPaused or a header tap does that.
		synchronized (orderIds) {
			orderIds.clear();
			synchronized (ids) {
				orderIds.addAll(ids);
			} /* END synchronized (ids); */
		} /* END synchronized (orderIds); */
	}
}
