/*
 * Shows an order confirmation screen: buy or sell titles, symbol, exchange and name labels fed
 * from a subscribed quote, and a table of sections built from the current order. Quotes and orders
 * arrive through onDataChanged and are held as pending until they are applied, either at once or
 * on the next onResume. onPause drops the order, the quote subscription and the pending data, then
 * rebuilds the default sections. setQuote and the order-report path both end in refreshViews,
 * which rebinds the label keys under the fieldTypes lock and posts view updates to the UI thread.
 */
package app.order.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.dispatch.TaskRunner;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.ids.ViewStateTask;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ThemeColor;
import app.event.BalanceReport;
import app.event.Order;
import app.event.OrderEvent2;
import app.task2.ClickAdapter;
import app.ui2.FragmentCallbacks;
import app.workspace.WorkspaceFragment;
import fix.RequestType;
import trademodel.MessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class EquityConfirmFragment extends WorkspaceFragment implements FragmentCallbacks 
{
	public static final int DEFAULT_VALUE = 0x00;

	/**
	 * Sections shown in the table, each a ConfirmSection with a top-level key and its child keys;
	 * rebuilt by rebuildFieldList and copied into the adapter on resume.
	 */
	public final ArrayList displayFields = new ArrayList();
	/**
	 * Quote keys bound to the header labels and registered on the subscribed quote; every access
	 * synchronizes on this list.
	 */
	public final ArrayList fieldTypes = new ArrayList();
	public final ConfirmViewCache views = new ConfirmViewCache(null);

	public Order order = null;
	/**
	 * When either flag is set, the exchange label is hidden on resume and the name fallback
	 * changes; the flags are also passed to the adapter as hidden and collapsed.
	 */
	public boolean isPrimaryMode = false, isSecondaryMode = false;
	/**
	 * Latest order and, below, latest quote received through onDataChanged; they are replayed on
	 * resume or at once when asked, and cleared on pause.
	 */
	public Order pendingOrder = null;
	/**
	 * Quote this fragment is registered on as a listener; it is replaced or removed only through
	 * setQuote.
	 */
	public StockQuote quoteSubscription = null;
	public FragmentListener binding = null;
	public ConfirmAdapter adapter = null;
	public StockQuote pendingQuote = null;

	public EquityConfirmFragment()
	{
		// Keys and sections exist before any view is made, so data arriving early has keys to
		// register; with no order yet the default sections are built.
		this.initFieldTypes();
		this.rebuildFieldList();
	}

	public final void initFieldTypes()
	{
		ArrayList var1 = this.fieldTypes;
		synchronized(var1){
			// Clearing first stops repeated calls, one per setQuote, from stacking duplicate keys.
			if(this.fieldTypes.size() > DEFAULT_VALUE){
				this.fieldTypes.clear();
			}

			this.fieldTypes.add(AppDataKey.Symbol);
			this.fieldTypes.add(AppDataKey.LongName);
			this.fieldTypes.add(AppDataKey.UdrlySymbol);
		}
	}

	public void onAttach(Context var1){
		super.onAttach(var1);
		if(var1 instanceof Activity){
			this.activity = (Activity)var1;
		}
	}

	public void onCreate(Bundle var1){
		super.onCreate(var1);
	}

	public void onDestroy(){
		super.onDestroy();
	}

	public void onDestroyView(){
		super.onDestroyView();
	}

	public void onLanguageChanged(Language var1){
		this.updateTitleWidth();
		((TCTableBaseView)this.views.fourthTag).notifyDataChanged();
	}

	public void onScrollOffsetChanged(FrameLayout var1, int var2, int var3, Boolean var4){}

	public void onScrollIdle(FrameLayout var1, int var2){}

	/**
	 * Resets everything tied to the shown order: setQuote(null) unsubscribes and redraws with an
	 * empty quote, and the sections fall back to the default list, so a resumed screen shows
	 * nothing stale until new data comes.
	 */
	public void onPause(){
		this.setOverlayState(false);
		this.order = null;
		this.setQuote((StockQuote)null);
		this.rebuildFieldList();
		this.pendingQuote = null;
		this.pendingOrder = null;
		super.onPause();
	}

	public void onResume(){
		super.onResume();
		if(this.views.separatorView2 != null){
			TextView var1 = this.views.separatorView2;
			// 0 is VISIBLE and 8 is GONE, so the exchange label shows only when neither mode flag
			// is set.
			var1.setVisibility(!this.isPrimaryMode && !this.isSecondaryMode ? DEFAULT_VALUE : 8);
		}

		this.refreshViews();
		// Data that arrived while paused, or without the immediate flag, is applied here, quote
		// first and then order.
		if(this.pendingQuote != null){
			this.setQuote(this.pendingQuote);
		}

		if(this.pendingOrder != null){
			this.onOrderEvent(this.pendingOrder);
		}

        // The adapter receives the current mode flags and order before its item list is replaced.
        ConfirmAdapter var2 = this.adapter;
		if(var2 != null){
			var2.hidden = this.isPrimaryMode;
			var2.collapsed = this.isSecondaryMode;
			var2.order = this.order;
			AppUtils.runOnUiThread(() -> {
				// The adapter takes a copy of the sections and redraws.
				synchronized (var2.items) {
					var2.items.clear();
					var2.items.addAll(this.displayFields);
				}
				var2.notifyDataSetChanged();
			}, var2.activity);
		}
	}

	public void onStart(){
		super.onStart();
	}

	public void onStop(){
		super.onStop();
	}

	public final void addField(AppDataKey var1, ArrayList var2){
		ArrayList var3 = this.displayFields;
		if(var3 == null){
			return;
		}

		ConfirmSection var4 = new ConfirmSection(this);
		var4.type = var1;
		// Children are copied only from a non-empty list, so a null list, as passed for Charges,
		// gives a section with no children.
		if(var2 != null && var2.size() > DEFAULT_VALUE && var2.size() > DEFAULT_VALUE){
			var4.children.addAll(var2);
		}

		this.displayFields.add(var4);
	}

	/**
	 * Handles only two key ordinals; None, a null quote and any other key leave the labels
	 * untouched. The symbol case writes the formatted symbol and the styled exchange name, then
	 * falls into default, which only breaks.
	 */
	public final void bindField(AppDataKey var1, StockQuote var2){
		if(!var1.equals(AppDataKey.None) && var2 != null){
			String var3;
			Exchange2 var4;
			switch(var1.ordinal()){
				case 178: {
					// symbol and exchange labels
					var3 = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, var2.code);
					this.setTextLater(this.views.separatorView1, var3);
					var4 = AppUtils.getExchange(var2.code);
					this.setStyledText(this.views.separatorView2, QuoteFormatter.marketNameWithMode(var4, false), StyleType.Exchange, var4);
				}
				default: {
					break;
				}
				case 182: {
					// name label, falls back to a formatted name when empty
					var3 = var2.getDisplayName(appSettings.language);
					if(android.support.v4.media.SharedHelpers.isEmpty(var3)){
						// Primary mode is checked first, so with both flags set the formatted name
						// is used; getStockName is chosen only when secondary mode is set alone.
						if(this.isPrimaryMode){
							var3 = tradeSettings.getFormattedName(var2.code, appSettings.language);
						}else if(this.isSecondaryMode){
							var3 = tradeSettings.getStockName(var2.code, appSettings.language);
						}else{
							var3 = tradeSettings.getFormattedName(var2.code, appSettings.language);
						}
					}

					this.setTextLater(this.views.unitView, var3);
				}
			}

		}
	}

	public void onCellClick(View var1, int var2, int var3, AppDataKey var4, int var5){}

	public void onLoadMore(){}

	public void onDataChanged(Object var1){
		// The one-argument form stores the data without applying it.
		this.onDataChanged(var1, false);
	}

	public void onDataChanged(Object var1, boolean var2){
		if(var1 == null){
			return;
		}

		// Only the latest quote and the latest order are kept; other types are stored nowhere but
		// still lead to the replay below.
		if(var1 instanceof StockQuote){
			this.pendingQuote = (StockQuote)var1;
		}else if(var1 instanceof Order){
            this.pendingOrder = (Order)var1;
        }

		// With the flag set, pending data is applied now, otherwise it waits for onResume; it is
		// not cleared after applying, so a later onResume applies it again.
		if(var2){
			if(this.pendingQuote != null){
				this.setQuote(this.pendingQuote);
			}

			if(this.pendingOrder != null){
				this.onOrderEvent(this.pendingOrder);
			}
		}

	}

	public void onDetach(){
		super.onDetach();
	}

	public View onCreateView(LayoutInflater var1, ViewGroup var2, Bundle var3){
		// Inflated without attaching to the container, which the fragment framework does; the
		// found views are cached for the other methods.
		View var4 = var1.inflate(LayoutRes.ticket_equity_confirm_view_ctrl, var2, false);
		this.viewHolder.rootView = (ViewGroup)var4;
		this.views.labelView = (TextView)var4.findViewById(ViewIds.lbl_Title);
		this.views.separatorImage = (ImageView)var4.findViewById(ViewIds.imgTitleTop);
		this.views.firstTag = (RelativeLayout)var4.findViewById(ViewIds.viewTitle);
		this.views.secondTag = (CustImageButton)var4.findViewById(ViewIds.btn_Back);
		this.views.fourthTag = (TCTableBaseView)var4.findViewById(ViewIds.viewTable);
		this.views.valueView = (TextView)var4.findViewById(ViewIds.lbl_OrderName);
		this.views.unitView = (TextView)var4.findViewById(ViewIds.lbl_Name);
		this.views.separatorView1 = (TextView)var4.findViewById(ViewIds.lbl_Symbol);
		this.views.separatorView2 = (TextView)var4.findViewById(ViewIds.lbl_Exchg);
		this.views.thirdTag = (Button)var4.findViewById(ViewIds.btn_Confirm);
		return var4;
	}

	public void onThemeChanged(ThemeColor var1){
		super.onThemeChanged(var1);
		// Reapplies the theme background and images to each cached view that exists, then redraws
		// the table.
		ViewGroup var2 = (ViewGroup)this.viewHolder.rootView;
		if(var2 != null){
			var2.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
		}

		RelativeLayout var3 = (RelativeLayout)this.views.firstTag;
		if(var3 != null){
			var3.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
		}

		ImageView var4 = this.views.separatorImage;
		if(var4 != null){
			var4.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
		}

		CustImageButton var5 = (CustImageButton)this.views.secondTag;
		if(var5 != null){
			var5.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_BACK));
		}

		((TCTableBaseView)this.views.fourthTag).notifyDataChanged();
	}

	public void onRowMoved(View var1, int var2, int var3){}

	public void onRowSelected(View var1, int var2, int var3){}

	public void onOrderEvent(OrderEvent2 var1){
		// Only balance reports are handled; one whose message type is NewOrder is treated as a
		// NewOrder request, whatever its own request type.
		if(var1 instanceof BalanceReport){
			BalanceReport var6 = (BalanceReport)var1;
			if(var6 != null){
				RequestType var2;
				if(var6.messageType == MessageType.NewOrder){
					var2 = RequestType.NewOrder;
				}else{
					var2 = var6.requestType;
				}

				// Two request ordinals act: one hides the overlay and refreshes the listener, the
				// other replaces the shown order and redraws.
				switch(var2.ordinal()){
				case 2: {
					this.setOverlayState(false);
					this.refreshListener();
					break;
				}
				case 8: {
					// The order is dropped first and set to the event only if the event is also an
					// Order, so otherwise the screen falls back to the default sections.
					if(this.order != null){
						this.order = null;
					}

					if(var1 != null && var1 instanceof Order){
						this.order = (Order)var1;
					}

					this.rebuildFieldList();
					this.refreshViews();
					this.setOverlayState(false);
				}
				}
			}
		}

	}

	public void onRetry(){}

	/**
	 * Builds one Consideration section whose children depend on the order's product type, followed
	 * by a childless Charges section. For example "211" gives StopGain, StopLoss, LowerLimit, Qty,
	 * OrderType, Validity. No order, an empty product type, or any value besides "211" and "212"
	 * gives Price, Qty, OrderType, Validity.
	 */
	public final void rebuildFieldList(){
		AppDataKey var1 = AppDataKey.Validity;
		AppDataKey var2 = AppDataKey.OrderType;
		AppDataKey var3 = AppDataKey.Qty;
		AppDataKey var4 = AppDataKey.Consideration;
		if(this.displayFields.size() > DEFAULT_VALUE){
			this.displayFields.clear();
		}

		Order var5 = this.order;
		// Set when a product-specific section was added, so the default section is skipped.
		Boolean var9 = false;
		if(var5 != null){
			var9 = false;
			if(!android.support.v4.media.SharedHelpers.isEmpty(this.order.productType)){
				if(this.order.productType.equals("212")){
					ArrayList var8 = new ArrayList(Arrays.asList(new AppDataKey[]{AppDataKey.TriggerPrice, AppDataKey.InitialLowerLimit, var3, var2, var1}));
					this.addField(var4, var8);
					var9 = true;
				}else{
					var9 = false;
					if(this.order.productType.equals("211")){
						ArrayList var7 = new ArrayList(Arrays.asList(new AppDataKey[]{AppDataKey.StopGain, AppDataKey.StopLoss, AppDataKey.LowerLimit, var3, var2, var1}));
						this.addField(var4, var7);
						var9 = true;
					}
				}
			}
		}

		if(!var9){
			ArrayList var6 = new ArrayList(Arrays.asList(new AppDataKey[]{AppDataKey.Price, var3, var2, var1}));
			this.addField(var4, var6);
		}

		this.addField(AppDataKey.Charges, null);
	}

	public final void refreshViews(){
		Order var2 = this.order;
		boolean var5 = false;
		// A missing order counts as buy, so the buy labels show before any order arrives.
		if(var2 == null || this.order.buy){
			var5 = true;
		}

		TextView var3 = this.views.valueView;
		int var7;
		if(var5){
			var7 = StringResIds.LBL_BUY_ORDER_NAME;
		}else{
			var7 = StringResIds.LBL_SELL_ORDER_NAME;
		}

		this.setTextLater(var3, AppUtils.getStringRes(var7));
		TextView var4 = this.views.labelView;
		int var8;
		if(var5){
			var8 = StringResIds.LBL_BUY_CONFIRM;
		}else{
			var8 = StringResIds.LBL_SELL_CONFIRM;
		}

		this.setTextLater(var4, AppUtils.getStringRes(var8));
		Activity var6 = AppBaseDelegate.currentActivity;
		// The view state task and the follow-up task are posted to the UI thread with the buy
		// flag; label texts go through setTextLater.
		ViewStateTask var9 = new ViewStateTask(this, var5, 5);
		AppUtils.runOnUiThread(var9, var6);
		StockQuote var10 = this.quoteSubscription;
		// With no subscription an empty quote is bound, so each key still passes through
		// bindField.
		if(var10 == null){
			var10 = new StockQuote((String)null);
		}

		ArrayList var12 = this.fieldTypes;
		// Same lock as initFieldTypes, so the key list cannot be cleared while it is iterated.
		synchronized(var12){
			Iterator var11 = this.fieldTypes.iterator();

			while(true){
				if(var11.hasNext()){
					AppDataKey var14 = (AppDataKey)var11.next();
					this.bindField(var14, var10);
					continue;
				}
				break;
			}
		}

		AppUtils.runOnUiThread(new TaskRunner(this, 20), AppBaseDelegate.currentActivity);
	}

	public void onViewCreated(View var1, Bundle var2){
		super.onViewCreated(var1, var2);
		// The back and confirm buttons get listeners with the same action id, so both trigger the
		// same handling.
		if(this.views.secondTag != null){
            CustImageButton var3 = (CustImageButton)this.views.secondTag;
			var3.setOnClickListener(new ClickAdapter(this, 19));
		}

		if(this.views.thirdTag != null){
            Button var4 = (Button)this.views.thirdTag;
			var4.setOnClickListener(new ClickAdapter(this, 19));
		}

		// The table calls back into this fragment and gets a ConfirmAdapter on its inner list
		// view; onResume later fills that adapter.
		if(this.views.fourthTag != null){
            TCTableBaseView var5 = (TCTableBaseView)this.views.fourthTag;
			var5.refreshCallback = this;
			this.adapter = new ConfirmAdapter(this.activity, (TCCustListView)((TCTableBaseView)this.views.fourthTag).parts.listView);
			TCTableBaseView var6 = (TCTableBaseView)this.views.fourthTag;
			var6.setAdapter(this.adapter);
		}

	}

	/**
	 * Unregisters from the old quote before registering every key on the new one, so this fragment
	 * listens to at most one quote; fieldTypes is reset first. A null quote only unsubscribes, and
	 * refreshViews runs in every case.
	 */
	public void setQuote(StockQuote var1){
		if(this.quoteSubscription != null){
			this.quoteSubscription.removeKey(this);
			this.quoteSubscription = null;
		}

		if(var1 != null){
			this.quoteSubscription = var1;
			this.initFieldTypes();
			this.quoteSubscription.registerAll(this, this.fieldTypes);
		}

		this.refreshViews();
	}
}
