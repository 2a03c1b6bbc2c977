/*
 * Order-entry screen that inflates its layout into a shared views holder, wires its buttons to
 * small click classes and observes data registries. Quote and position changes arrive through
 * onDataChanged and are routed by AppDataKey to update handlers, which format text and post label
 * updates and layout refreshes to the UI thread. Orders go through submitOrder, which builds a
 * StoryRecord and hands it to the host DerivativesTicketFragment while that host's overlay is
 * shown. The T+1 flag lives in the shared TradeSettings and is observed only between onResume and
 * onPause.
 */
package app.derivatives.ticket;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;


import app.ids.AppBaseDelegate;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.ClickAction;
import app.ids.ClickDispatcher;

import app.model3.StoryRecord;

import app.ui.UiTask;


import app.melvetec.detail.UiUpdateTask;

import app.ui3.AdapterHost;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Locale;

import app.task2.ClickAdapter;

import app.account.StockPosition;

import app.model4.AppDataKey;

import app.trade.settings.TradeSettings;

import app.model2.StockQuote;

import app.quote.Quote;

public class TicketFragment extends AdapterHost implements DataObserver {
  public static final int MODE_NONE = 0;

  /**
   * While the host is null, submitOrder builds the record but sends nothing; when it is set,
   * submitOrder and the layout refresh cast it to DerivativesTicketFragment.
   */
  public TicketHost host;

  public final TicketViews views;

  public TradeSettings quoteData;

  /**
   * Reset to Nominal and Symbol, while pnlFields is reset to AvgPrice, NetQty and UnrealizedPL;
   * each list is locked on itself while it is rebuilt.
   */
  public final ArrayList summaryFields;

  public final ArrayList pnlFields;

  public StockQuote contract;

  /**
   * Both may be null: submitOrder and the balance button do nothing without a contract, and the
   * balance button also needs a position.
   */
  public StockPosition position;

  /**
   * Order quantity, starting at 1; the decrement button keeps it at 1 or more.
   */
  public long quantity;

  /**
   * These flags pick which name map onOrderUpdate reads: useStock picks futuresNameMap, and
   * useFutures picks stockOptsNameMap only when useStock is false.
   */
  public Boolean useFutures;

  public Boolean useStock;

  public Boolean hasValue;

  public TicketFragment() {
    this.host = null;
    this.views = new TicketViews(null);
    this.quoteData = TradeSettings.getInstance();
    this.summaryFields = new ArrayList();
    this.pnlFields = new ArrayList();
    this.contract = null;
    this.position = null;
    this.quantity = 1L;
    this.useFutures = Boolean.valueOf(false);
    this.useStock = Boolean.valueOf(false);
    this.hasValue = Boolean.valueOf(false);
    this.resetSummaryFields();
    this.resetPnlFields();
  }

  @Override
  public void onPause() {
    // Observer removal mirrors the registration done in onResume.
    this.quoteData.unregister(this, AppDataKey.IsOrderT1);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    this.refreshQuantityText();
    this.refreshCheckIcon();
    this.scheduleLayoutRefresh();
    // Views are refreshed from the current state first; from then on, IsOrderT1 changes arrive
    // through onDataChanged until onPause unregisters.
    this.quoteData.register(this, AppDataKey.IsOrderT1);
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
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Each button is wired only if the layout contains it. The kind passed to a shared click class
    // picks its behaviour: ResetOrderClick kind 0 submits, QtyDecrementClick kind 1 decrements,
    // and BalanceSearchClick kind 0 opens the balance confirmation.
    if (  this.views.btnBuy != null) {
      this.views.btnBuy.setOnClickListener(new ClickAdapter(this, 16));
    }
    
    if (this.views.btnSell != null) {
      this.views.btnSell.setOnClickListener(new ResetOrderClick(this, 0));
    }
    
    if (this.views.btnQtyDw != null) {
       this.views.btnQtyDw.setOnClickListener(new QtyDecrementClick(this, 1));
    }
    
    if (this.views.btnQtyUp != null) {
       this.views.btnQtyUp.setOnClickListener(new ClickAction(this, 20));
    }
    
    if (this.views.btnBalance != null) {
       this.views.btnBalance.setOnClickListener(new BalanceSearchClick(this, 0));
    }
    
    if (this.views.btnInvert != null) {
       this.views.btnInvert.setOnClickListener(new ClickDispatcher(this, 18));
    }
    
    if (this.views.btnOrderT1 != null) {
       this.views.btnOrderT1.setOnClickListener(v -> {
          // The T+1 box toggles the setting; refreshCheckIcon follows through IsOrderT1.
          this.quoteData.isOrderT1 = !this.quoteData.isOrderT1;
          this.quoteData.dispatch(AppDataKey.IsOrderT1);
       });
    }
    
  }

  public final void scheduleLayoutRefresh() {
      // hidden is true, so each refresh hides the average-price, balance, profit and invert rows
      // and lays out only the remaining panels.
      LayoutRefreshTask layoutTask = new LayoutRefreshTask(this, true, this, 0);
      AppUtils.runOnUiThread(layoutTask, AppBaseDelegate.currentActivity);
  }
  
   /**
    * Builds the order record only when a contract is set. Example: a balance confirm with netQty
    * -3 calls this with true, Double.MAX_VALUE, Long.MAX_VALUE and type 11, so the record gets
    * enabled true, openPrice and timestamp at those maximums, and weight 11.
    */
   public final void submitOrder(boolean isBuy, double price, long init, short type) {
    if (this.contract != null) {
      StoryRecord orderParams = new StoryRecord(null);
      orderParams.imageUrl = "MTL";
      orderParams.enabled = isBuy;
      orderParams.openPrice = price;
      orderParams.timestamp = init;
      orderParams.sourceCode = this.contract.code;
      // Short.MIN_VALUE is the only type that leaves weight unset.
      if (type != -32768) {
         orderParams.weight = type;
      }

      if (this.host != null) {
         DerivativesTicketFragment frag = (DerivativesTicketFragment)this.host;
         frag.pendingOrder = null;
         frag.pendingOrder = orderParams;
         // This overwrites the contract code set above with the host's quote code, or with null
         // when the host has no quote.
         orderParams.sourceCode = frag.quote != null ? frag.quote.code : null;
         orderParams.title = frag.pendingSymbol;
         orderParams.loaded = frag.contract.isOrderT1;
         // The overlay goes up before the host submits and comes down again only when the host
         // reports failure; on success it stays up.
         frag.setOverlayState(true);
         if (!frag.submitOrder(frag.pendingOrder)) {
            frag.setOverlayState(false);
         }
      }
    }
  }

  /**
   * Handles quote changes: a null quote or the None key is ignored, and the remaining cases match
   * the key by its ordinal number.
   */
  public final void onOrderUpdate(AppDataKey kind, StockQuote quote) {
    if (quote != null && !kind.equals(AppDataKey.None)) {
      // branches are keyed by AppDataKey ordinals
      switch(kind.ordinal()) {
        case 178:
          Quote item = null;
          if (this.useStock) {
            if (this.quoteData.futuresNameMap.containsKey(quote.code)) {
              item = (Quote) this.quoteData.futuresNameMap.get(quote.code);
            }
          } else if (this.useFutures && this.quoteData.stockOptsNameMap.containsKey(quote.code)) {
            item = (Quote) this.quoteData.stockOptsNameMap.get(quote.code);
          }

          // The multiplier is shown only for a ratio that is present, not NaN and above zero. For
          // example, ratio 10 is formatted as a price, while 0 or NaN leaves the label empty and
          // hides the row on the next layout refresh.
          this.hasValue = item != null && !Double.isNaN(item.ratio) && item.ratio > 0.0D;

          String itemPrice = this.hasValue ? QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, item.ratio) : "";
          Runnable mplLabelTask = () -> { if (this.views.lblValMultiplier != null) this.views.lblValMultiplier.setText(itemPrice); };
          
          AppUtils.runOnUiThread(mplLabelTask, AppBaseDelegate.currentActivity);

          // The relayout follows because hasValue may have changed the multiplier row's
          // visibility.
          this.scheduleLayoutRefresh();
          break;
        case 217:
          this.onPositionUpdate(AppDataKey.UnrealizedPL, this.position);
          break;
      }
    }
  }

  /**
   * Handles position changes; like onOrderUpdate, it ignores null and None and matches the key by
   * ordinal. One case calls itself again with AvgPrice and another calls onOrderUpdate with
   * Nominal, so a single change can refresh several labels.
   */
  public final void onPositionUpdate(AppDataKey kind, StockPosition pos) {
    if (pos != null && kind != AppDataKey.None) {
      // branches are keyed by AppDataKey ordinals
      switch(kind.ordinal()) {
        case 615:
            this.scheduleLayoutRefresh();
          this.onPositionUpdate(AppDataKey.AvgPrice, pos);
          break;
        case 528:
          String profitText = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, pos.unrealizedPL);
          TextUpdateTask proFitTask = new TextUpdateTask(this, profitText, pos, 0);
          
          AppUtils.runOnUiThread(proFitTask, AppBaseDelegate.currentActivity);
          break;
        case 227:
          // The text is netQty@avgPrice in the US locale, or empty when netQty is Long.MIN_VALUE
          // or avgPrice is NaN. For example, quantity 3 at price 101.5 gives the two formatted
          // values joined by @.
          String qtyText = pos.netQty != Long.MIN_VALUE && !Double.isNaN(pos.avgPrice)
                  ? String.format(
                  Locale.US,
                  "%s@%s",
                  QuoteFormatter.formatDefault(QuoteColumn.FormatQty, pos.netQty),
                  QuoteFormatter.formatDefault(QuoteColumn.Nominal, pos.avgPrice))
                  : "";
          UiUpdateTask posTextTask = new UiUpdateTask(this, qtyText, 2);
          
          AppUtils.runOnUiThread(posTextTask, AppBaseDelegate.currentActivity);
          // This passes the ticket's contract, so the quote handler does nothing while the
          // contract is null.
          this.onOrderUpdate(AppDataKey.Nominal, this.contract);
      }
    }
  }

  public final void refreshCheckIcon() {
    // The theme resource is picked from isOrderT1 and set on the UI thread by a UiTask of kind 1.
    int resIcon = AppUtils.getThemeResId(this.quoteData.isOrderT1 ? ResourceIds.IMG_BTN_CLICK_SQUARE_TICK : ResourceIds.IMG_BTN_CLICK_SQUARE);
    UiTask iconTask = new UiTask(this, resIcon, 1);
    
    AppUtils.runOnUiThread(iconTask, AppBaseDelegate.currentActivity);
  }

  public final void refreshQuantityText() {
    String strQtyText = String.format(Locale.US, "%d", this.quantity);
    Runnable qtyTextTask = () -> { if (this.views.lblValQty != null) this.views.lblValQty.setText(strQtyText); };
    
    AppUtils.runOnUiThread(qtyTextTask, AppBaseDelegate.currentActivity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Every view reference is looked up here. A view absent from the layout stays null, which is
    // why each user of views checks for null.
    View contentView = inflater.inflate(LayoutRes.ticket_derivatives_simple_in_vc, container, false);
    this.views.lblCapAvgPrice = (TextView) contentView.findViewById(ViewIds.lblCap_AvgPrice);
    this.views.lblCapProfit = (TextView) contentView.findViewById(ViewIds.lblCap_Profit);
    this.views.lblValAvgPrice = (TextView) contentView.findViewById(ViewIds.lblVal_AvgPrice);
    this.views.lblValProfit = (TextView) contentView.findViewById(ViewIds.lblVal_Profit);
    this.views.lblValQty = (TextView) contentView.findViewById(ViewIds.lblVal_Qty);
    this.views.lblValMultiplier = (TextView) contentView.findViewById(ViewIds.lblVal_Multiplier);
    this.views.viewPanelBalance = (RelativeLayout) contentView.findViewById(ViewIds.viewPanelBalance);
    this.views.viewPanelInvert = (RelativeLayout) contentView.findViewById(ViewIds.viewPanelInvert);
    this.views.viewPanelQty = (RelativeLayout) contentView.findViewById(ViewIds.viewPanelQty);
    this.views.btnBuy = (Button) contentView.findViewById(ViewIds.btn_Buy);
    this.views.btnSell = (Button) contentView.findViewById(ViewIds.btn_Sell);
    this.views.btnQtyDw = (Button) contentView.findViewById(ViewIds.btn_QtyDw);
    this.views.btnQtyUp = (Button) contentView.findViewById(ViewIds.btn_QtyUp);
    this.views.btnBalance = (Button) contentView.findViewById(ViewIds.btn_Balance);
    this.views.btnInvert = (Button) contentView.findViewById(ViewIds.btn_Invert);
    this.views.containerExtra = (RelativeLayout) contentView.findViewById(ViewIds.container_Extra);
    this.views.containerMultiplier = (RelativeLayout) contentView.findViewById(ViewIds.container_Multiplier);
    this.views.btnOrderT1 = (CustImageButton) contentView.findViewById(ViewIds.btn_OrderT1);
    return contentView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onDataChanged(ObserverRegistry source, AppDataKey kind) {
    // Dispatch is by source type: quotes and positions go to their update handlers, and
    // TradeSettings matters only for IsOrderT1.
    if (source instanceof StockQuote) {
      this.onOrderUpdate(kind, (StockQuote)source);
    } else if (source instanceof StockPosition) {
      this.onPositionUpdate(kind, (StockPosition)source);
    } else if (source instanceof TradeSettings && kind.equals(AppDataKey.IsOrderT1)) {
      this.refreshCheckIcon();
    }

  }

  public final void resetSummaryFields() {
    synchronized(this.summaryFields) {
      // Clearing first makes the reset repeatable: after any number of calls, the list holds
      // exactly Nominal and Symbol.
      if (this.summaryFields.size() > 0) {
        this.summaryFields.clear();
      }

      this.summaryFields.add(AppDataKey.Nominal);
      this.summaryFields.add(AppDataKey.Symbol);
    }
  }

  public final void resetPnlFields() {
    synchronized(this.pnlFields) {
      if (this.pnlFields.size() > 0) {
        this.pnlFields.clear();
      }

      this.pnlFields.add(AppDataKey.AvgPrice);
      this.pnlFields.add(AppDataKey.NetQty);
      this.pnlFields.add(AppDataKey.UnrealizedPL);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Activity activity;
    if (context instanceof Activity) {
      activity = (Activity)context;
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
