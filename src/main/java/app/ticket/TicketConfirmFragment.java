/*
 * Shows an order confirmation as a sectioned list of rows, with a confirm button under it.
 * onCreateView finds the button and the table, and onViewCreated builds the ExpandableQuoteAdapter
 * and sets the button's click handler. When onResponse receives an order, buildConfirmRows chooses
 * row definitions by market and splits them into up to three sections, syncQuoteToAdapter passes
 * the order, holding and quote to the adapter, and updateActionButton sets the buy or sell look.
 * An index-data response only re-syncs the quote. The order, quote and holding fields are shared
 * state that the adapter picks up only when syncQuoteToAdapter runs, so they must be set before it
 * is called.
 */
package app.ticket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.account.MarginClientProfile;
import app.account.PriceBar;
import app.melbelio.ButtonStateRunnable;
import app.chart2.TooltipDataSource;
import app.equity.ui.ViewUpdateTask;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.event.BalanceReport;
import app.event.IndexData;
import app.event.Order;
import app.event.OrderEvent2;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.ThemeColor;
import app.stocktransfer.ClickAction;
import app.task3.TaskRunner;
import app.fields.AppUtils;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Iterator;

public class TicketConfirmFragment extends WorkspaceFragment {
	/**
	 * Set to null in onDestroy, so the fragment holds no listener once it is destroyed.
	 */
	public OrderListener presenter = null;
	/**
	 * Its format field holds the confirm button found in onCreateView; onViewCreated reads it back
	 * to set the click handler.
	 */
	public final TooltipDataSource confirmHolder = new TooltipDataSource(this, null);
	/**
	 * Row definitions grouped into sections and rebuilt by buildConfirmRows. An empty group is
	 * never added, and writes lock on this list.
	 */
	public final ArrayList<ArrayList<ConfirmItem>> sectionLists = 
							new ArrayList<ArrayList<ConfirmItem>>();

	/**
	 * Null until onCreateView finds it, so every later use checks it first.
	 */
	public TableBaseView tableView = null;
	/**
	 * Null until onViewCreated creates it; before that, buildConfirmRows and syncQuoteToAdapter
	 * leave the adapter alone.
	 */
	public ExpandableQuoteAdapter adapter = null;
	/**
	 * Set in onResponse; isMarginOrder and buildConfirmRows read it, and syncQuoteToAdapter passes
	 * it to the adapter.
	 */
	public Order order = null;
	public IndexData quote = null;
	/**
	 * Looked up from tradingCache by the order's account ID when an order arrives.
	 */
	public MarginClientProfile holding = null;
	
	public final static int zero = 0;
	/**
	 * Chooses the drawable and label in updateActionButton; it defaults to true, so the button has
	 * the buy look unless this is changed.
	 */
	public boolean isBuy = true;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
							ViewGroup container,
							Bundle savedInstanceState) {
		int layout = LayoutRes.ticket_confirm_view_ctrl;
		View view = inflater.inflate(layout, container, false);
		confirmHolder.format = (Button)view.findViewById(ViewIds.btn_Confirm);
		tableView = (TableBaseView)view.findViewById(ViewIds.view_TableContent);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if (tableView != null) {
			AppUtils.runOnUiThread(new ViewUpdateTask(tableView, true, 4), tableView.activity);
			
			// TableAdapter
			adapter = new ExpandableQuoteAdapter(activity, 
								(CustListView)tableView.views.listView);
			tableView.setAdapter(adapter);
			// a confirmation that came before this view: the new adapter takes its order
			syncQuoteToAdapter();
		}
		
		Button confirmButton = (Button)confirmHolder.format;
		if (confirmButton != null) {
			// Clicks on the confirm button go to a ClickAction built with this fragment and action
			// 1.
			confirmButton.setOnClickListener(new ClickAction(this, 1));
		}
		// the project's VN ticket layout (ticket_root_vn_view_ctrl) holds frame_trade in a ScrollView,
		// left scrolled to the ticket's confirm key: the confirmation opens at its first row
		view.requestRectangleOnScreen(new android.graphics.Rect(), true);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onLanguageChanged(Language source) {
		// Title width, table language and the queued task run again on each language change, so
		// the visible text follows the new language.
		updateTitleWidth();
		if (tableView != null) {
			tableView.applyLanguage(source);
		}
		
		AppUtils.runOnUiThread(new TaskRunner(this, 3), activity);	
	}
	
	@Override
	public void onDestroy() {
		presenter = null;
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
		
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * False whenever there is no order; otherwise it depends only on whether AppUtils tracks the
	 * order's product type. The VN rows depend on this result.
	 */
	public boolean isMarginOrder() {
		return (order != null) && (AppUtils.isTracked(order.productType));
	}
	
	/**
	 * Builds up to three lists of ConfirmItem for the current market and copies them into
	 * sectionLists and the adapter. If the market is neither HK nor VN, every list stays empty and
	 * both sectionLists and the adapter end up with no sections. HK never fills the third list, so
	 * HK always shows two sections.
	 */
	public final void buildConfirmRows() {
		// Define Keys
		final AppDataKey prK = AppDataKey.Price; // Price
		final AppDataKey chK = AppDataKey.EstCharges; // Estimated Charges
		final AppDataKey qtK = AppDataKey.Qty; // Qty
		final AppDataKey conK = AppDataKey.Consideration; // Consideration

		// Lists
		ArrayList<ConfirmItem> l0 = new ArrayList<ConfirmItem>();
		ArrayList<ConfirmItem> l1 = new ArrayList<ConfirmItem>();
		ArrayList<ConfirmItem> l2 = new ArrayList<ConfirmItem>();
		
		boolean bUseBuyingPower = this.isMarginOrder();
		if (WorkspaceFragment.isHkMarket) {
			l0.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_CONSIDERATION),
									conK,
									1));
			// Set when order type "212" or "211" has added its own price rows; the plain price row
			// is added only while this stays false.
			boolean tracked = false;
			if ((order != null) && (!android.support.v4.media.SharedHelpers.isEmpty(order.orderType))) {
				if (order.orderType.equals("212")) {
					l0.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_TRIGGER_PRICE),
											AppDataKey.TriggerPrice,
											1));
					l0.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_INITIAL_LOWER_LIMIT),
	        								AppDataKey.InitialLowerLimit,
	        								1));
					tracked = true;
				} else if (order.orderType.equals("211")) {
					l0.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_STOP_GAIN),
										AppDataKey.StopGain,
										1));
					l0.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_STOP_LOSS),
										AppDataKey.StopLoss,
										1));
						l0.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_LOWER_LIMIT),
	        								AppDataKey.LowerLimit,
	        								1));		
						tracked = true;
				}
			}
			if (!tracked) {
				l0.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_PRICE),
									prK,
									1));
			}
			l0.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_QTY),
					qtK,
					1));
			l0.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_ORDER_TYPE),
					AppDataKey.OrderType,
					1));
			l0.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_VALIDITY),
					AppDataKey.Validity,
					1));
			// Estimate charges
			l1.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_EST_CHARGES),
								chK,
								1));	
			if (order != null) {
				// Each charge item becomes a Total row with span 4. A blank localized name falls
				// back to the string resource given by the item's labelResId.
				ArrayList<PriceBar> elements = new ArrayList<PriceBar>(order.chargeItems);  
				// Each charge item adds one more row after Estimated Charges, with sourceKind 4
				// and the Total key.
				if (elements.size() > zero) {
					Iterator<PriceBar> i = elements.iterator();
					while (i.hasNext()) {
						PriceBar bar = i.next();
						// Uses the item's name in the current app language; the label resource is
						// used only when that name is empty.
						String t = bar.attributes.getString(appSettings.language);
						if (android.support.v4.media.SharedHelpers.isEmpty(t)) {
							t = AppUtils.getStringRes(bar.labelResId);
						}
						l1.add(new ConfirmItem(t,
											AppDataKey.Total,
											4));
					}
				}
			}
		} else if (WorkspaceFragment.isVnMarket) {
			l0.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_ID),
								AppDataKey.ClientID,
								1));	
			if (!bUseBuyingPower) {
				// Client Name
				l0.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_CLIENT_NAME),
									AppDataKey.ClientName,
									3));
			}
			// Inside the VN branch isVnMarket is already true, so margin orders get the product ID
			// caption and all other orders get the symbol caption.
			int strCode;
			if (WorkspaceFragment.isVnMarket && bUseBuyingPower) {
				strCode = StringResIds.LBL_PRODUCT_ID;
			} else {
				strCode = StringResIds.LBL_SYMBOL;
			}
			// Stock Code
			l1.add(new ConfirmItem(AppUtils.getStringRes(strCode),
								AppDataKey.StockCode,
								1));
			// Qty
			l1.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_QTY),
    					qtK,
    					1));	
			// Price
			String caption = AppUtils.getStringRes(StringResIds.LBL_PRICE) + " ";
			// Stays empty when there is no order or currency, and then the caption is the price
			// label followed by a trailing space. Otherwise a bracketed currency text is appended,
			// with "K" before the currency for non-margin VN orders.
			String symCode = "";
			if ((order != null) && (order.currency != null)) {
				StringBuilder builder = chart.TextHelper.startWith("(");
				symCode = (WorkspaceFragment.isVnMarket 
							&& (!isMarginOrder())) ? "K" : "";
				symCode = android.support.v4.media.TextAppender.appendAndBuild(builder.append(symCode),
								order.currency,
								")");
			}
			caption += symCode;
			l1.add(new ConfirmItem(caption,
						prK,
						1));	
			if (!bUseBuyingPower) {
				// Amount
				l1.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_AMOUNT),
									AppDataKey.Amount,
									1));	

				// Estimate charges
				l1.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_EST_CHARGES),
									chK,
									1));	
				// Consideration
				l2.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_CONSIDERATION),
									conK,
									1));
				// Buying Power
				l2.add(new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_BUYING_POWER),
									AppDataKey.BuyingPower,
									2));	
				ConfirmItem item = null;
				// Both ratio rows have sourceKind 2, like buying power; only the label and key
				// depend on the broker code.
				if (tradeSettings.brokerCode == BrokerCode.HSC) {
					item = new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_MARGIN_RATIO),
									AppDataKey.MarginRatio,
									2);
				} else {
					item = new ConfirmItem(AppUtils.getStringRes(StringResIds.LBL_DEBT_RATIO),
									AppDataKey.DebtRatio,
									2);
				}
				l2.add(item);	
			}
		}
		
		// The lists are added in order and empty ones are skipped, so the section indexes move up.
		// For example, a VN margin order fills only the first two lists and gets two sections.
		synchronized (sectionLists) {
			sectionLists.clear();
			if (l0.size() > zero) {
				sectionLists.add(l0);
			}
			if (l1.size() > zero) {
				sectionLists.add(l1);	
			}
			if (l2.size() > zero) {
				sectionLists.add(l2);		
			}
		}
		
		if (adapter != null) {
			ArrayList<ArrayList<ConfirmItem>> sections = sectionLists;
			synchronized (adapter.sections) {
				adapter.sections.clear();
				if ((sections != null) && (sections.size() > 0)) {
					adapter.sections.addAll(sections);
				}
			}
			// The row count is recomputed as the sum of all section sizes. For example, an HK
			// order of another type with two charge items has 5 rows in section 0 (consideration,
			// price, qty, order type, validity) and 3 in section 1, so the count is 8.
			adapter.rowCount = 0;
			synchronized (adapter.sections) {
				for (ArrayList section : adapter.sections) {
					adapter.rowCount += section.size();
				}
			}
			adapter.postDeferredRefresh();
		}		
	}
	
	/**
	 * Copies the three shared references into the adapter and appends the order's charge items to
	 * adapter.charges. It runs from onViewCreated and from both response cases, so the adapter
	 * takes the latest fields each time.
	 */
	public final void syncQuoteToAdapter() {
		if (adapter != null) {
			adapter.order = order;
			adapter.holding = holding;
			adapter.quote = quote;
			if (order != null) {
				synchronized (adapter.charges) {
					adapter.charges.addAll(adapter.order.chargeItems);
				}
			}
			adapter.postDeferredRefresh();
		}
	}
	
	public final void updateActionButton() {
		final int res = isBuy ? DrawableIds.btn_buy : DrawableIds.btn_sell;
		final int label = isBuy ? StringResIds.BTN_BUY_CONFIRM : StringResIds.BTN_SELL_CONFIRM;
		// The state change is posted through runOnUiThread with the chosen drawable, label and
		// mode 3.
		AppUtils.runOnUiThread(new ButtonStateRunnable(this, res, label, 3), 
				activity);
	}
	
	@Override
	public void onResponse(OrderEvent2 obj) {
		// Events that are not a BalanceReport are dropped before the switch.
		if (!(obj instanceof BalanceReport)) {
			return;
		}
		
		BalanceReport ticket = (BalanceReport)obj;
		// cases are request type ordinals (ConfirmOrder, BuyingPower), as TicketFragment routes them
		switch (ticket.requestType.ordinal()) {
			// Received Ticket		
			case 8: {
				// The event must also be an Order. The order is stored first because
				// buildConfirmRows reads it for the market rows and charge items, and
				// syncQuoteToAdapter then passes it and the looked-up holding on.
				if (obj instanceof Order) {
					Order order2 = (Order)obj;
					order = order2;
					holding = tradingCache.getClient(order2.accountId, false);
					
					buildConfirmRows();
					syncQuoteToAdapter();
					updateActionButton();
				}
				break;
			}
			// Received index data
			case 38: {
				// The quote is only stored and synced; the rows are not rebuilt, so the row layout
				// stays as the last order left it.
				if (obj instanceof IndexData) {
					IndexData quote2 = (IndexData)obj;
					quote = quote2;
					syncQuoteToAdapter();
				}
				break;
			}
			default : {
				break;
			}
		}
	}
	
	@Override
	public void onThemeChanged(ThemeColor cs) {
		super.onThemeChanged(cs);
		if (tableView != null) {
			tableView.applyTheme(cs);
		}
		// The button is restyled after a theme change, because its drawable is theme-dependent.
		AppUtils.runOnUiThread(this::updateActionButton, activity);
	}
}
