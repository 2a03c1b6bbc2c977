/*
 * Shows the details of one order for confirmation and sends its cancel request. The fragment
 * observes the bound Order for the keys in detailFields and its StockQuote for the keys in
 * titleFields. bindOrder swaps both subscriptions and repaints every field, while onDataChanged
 * repaints one field when a source reports a change. An order arrives as a code through the
 * payload and is looked up when loaded or on resume; on pause it is unbound and its code kept for
 * the next resume. The confirm button calls submitCancel, and the reply in onResponse hides the
 * overlay and closes the workspace.
 */
package app.melbelio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;

import app.fields.RequestFactory;
import app.ids.DrawableIds;
import app.message.LedgerUpdate;
import app.message.TicketRequest;
import fix.FixMessage;
import trademodel.TradeMessage;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.account.Order;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.model4.OrderSide;
import app.model4.OrderStatus;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

import fix.RequestType;


import app.event.BalanceReport;
import app.event.OrderEvent2;


import trademodel.MessageType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class CancelOrderView extends WorkspaceFragment {
   public static final int defaultFlags = 0;
   /**
    * Filled in onCreateView; the UI-thread updates check a view for null before touching it.
    */
   public final OrderViewHolder views = new OrderViewHolder(null);
   /**
    * Keys observed on the quote; the list is also the lock for its own reset and for the bind
    * loop.
    */
   public final ArrayList<AppDataKey> titleFields = new ArrayList();
   /**
    * Keys observed on the order, refilled by resetDetailFields and locked the same way as
    * titleFields.
    */
   public final ArrayList<AppDataKey> detailFields = new ArrayList();
   /**
    * Order code waiting to be looked up in onResume; set from the payload or kept by onPause, and
    * cleared by bindOrder.
    */
   public String pendingCode = null;
   public StockQuote quote = null;
   public Order order = null;

   public CancelOrderView() {
      super.mainType = ScreenType.CancelOrder;
      // Seeds both key lists so they are filled before any bind happens.
      this.resetTitleFields();
      this.resetDetailFields();
   }

   public final void bindOrder(Order newOrder) {
      // A direct bind supersedes any code waiting for onResume to look up.
      this.pendingCode = null;
      // The old order is unsubscribed before the new one is registered, so a stale order can no
      // longer repaint these views.
      if (this.order != null) {
         this.order.removeKey(this);
         this.order = null;
      }

      if (newOrder != null) {
         this.order = newOrder;
         // The list is rebuilt before registerAll so the registration and the bind loop below use
         // the same keys.
         this.resetDetailFields();
         this.order.registerAll(this, this.detailFields);
      }

      Order shownOrder = this.order;
      // With no order bound, every detail field is still repainted, from an Order built with a
      // null argument.
      if (shownOrder == null) {
         shownOrder = new Order(null);
      }

      synchronized(this.detailFields) {
         Iterator orderKeys = this.detailFields.iterator();

         while(orderKeys.hasNext()) {
            AppDataKey key = (AppDataKey)orderKeys.next();
            this.bindOrderField(key, shownOrder);
         }
      }

      String quoteCode;
      // Equities look up their quote under a symbol normalized with the market; derivatives and
      // stock options use the raw stock code; with no order the code is null.
      if (this.order != null) {
         if (!this.isDerivatives() && !this.isStockOptions()) {
            quoteCode = AppUtils.normalizeSymbol(this.order.stockCode, this.order.market, 2);
         } else {
            quoteCode = this.order.stockCode;
         }
      } else {
         quoteCode = null;
      }

      // The quote is looked up even when quoteCode is null; a null result leaves the fragment with
      // no quote subscription.
      StockQuote newQuote = this.tradeSettings.getQuote(quoteCode, true);
      if (this.quote != null) {
         this.quote.removeKey(this);
         this.quote = null;
      }

      if (newQuote != null) {
         this.quote = newQuote;
         this.resetTitleFields();
         this.quote.registerAll(this, this.titleFields);
      }

      // As with the order, title fields are bound from a StockQuote built with null when no quote
      // was found.
      StockQuote shownQuote = this.quote;
      if (shownQuote == null) {
         shownQuote = new StockQuote(null);
      }

      synchronized(this.titleFields) {
         Iterator quoteKeys = this.titleFields.iterator();

         while(quoteKeys.hasNext()) {
            AppDataKey key = (AppDataKey)quoteKeys.next();
            this.bindQuoteField(key, shownQuote);
         }
      }
   }

   /**
    * Repaints the views for one key from the given order, and does nothing for a null order or
    * AppDataKey.None. The cases match key ordinals, so reordering AppDataKey changes which branch
    * a key takes; keys without a case are ignored.
    */
   public final void bindOrderField(AppDataKey key, Order order) {
      if (order != null && !key.equals(AppDataKey.None)) {
         switch (key.ordinal()) {
            case 180: {
               // Priced order types show the formatted price; any other type shows the
               // market-price label instead of a number.
               String priceText = AppUtils.isPricedOrderType(order.orderType)
                  ? QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, Double.valueOf(order.price))
                  : AppUtils.getStringRes(StringResIds.LBL_MARKET_PRICE);
               this.setTextLater(this.views.price1Value, priceText);
               break;
            }
            case 198:
               // The exchange always comes from the order; the quote path does not set it.
               this.setStyledText(this.views.exchangeLabel, QuoteFormatter.marketName(order.market), StyleType.Exchange, order.market);
               break;
            case 478:
               // The order reference goes on a second line under its caption, separated by CR LF.
               this.setTextLater(this.views.orderNameLabel, String.format("%s:\r\n%s", AppUtils.getStringRes(StringResIds.LBL_ORN), order.orderRef));
               break;
            case 480: {
               boolean isBuy = order.bsType == OrderSide.Buy;
               AppUtils.runOnUiThread(() -> {
                  // The confirm button takes the buy or the sell style and text.
                  if (this.views.confirmButton != null) {
                     this.views.confirmButton.setBackgroundResource(isBuy ? DrawableIds.bg_btn_buy : DrawableIds.bg_btn_sell);
                     this.views.confirmButton.setText(AppUtils.getStringRes(isBuy ? StringResIds.BTN_CONFIRM_CANCEL_BUY : StringResIds.BTN_CONFIRM_CANCEL_SELL));
                  }
               }, AppBaseDelegate.currentActivity);
               break;
            }
            case 490:
            case 861: {
               // Example: an unset validity on a derivatives order flagged T+1 shows the today
               // label followed by (T+1); an equity order never gets the suffix.
               String dateText = DateUtils.isUnset(order.validity)
                  ? AppUtils.getStringRes(StringResIds.LBL_TODAY)
                  : QuoteFormatter.formatDate(QuoteColumn.Date, order.validity);
               String suffix = (this.isDerivatives() || this.isStockOptions()) && order.isOrderT1 ? "(T+1)" : "";
               this.setTextLater(this.views.validityValue, String.format(Locale.US, "%s%s", dateText, suffix));
               break;
            }
            case 496:
               // Copied to a local so the posted lambda uses the flag as it was at bind time.
               // submitButton is the same Button as confirmButton, so this enables or disables the
               // confirm action.
               final boolean cancellable = order.allowAmendOrCancel;
               AppUtils.runOnUiThread(() -> {
                  if (this.views.submitButton != null) {
                     this.views.submitButton.setEnabled(cancellable);
                  }
               }, AppBaseDelegate.currentActivity);
               break;
            case 519: {
               // Derivatives and stock options caption the quantity as a number of contracts;
               // equities use the plain quantity caption.
               String qtyCaption = AppUtils.getStringRes(!this.isDerivatives() && !this.isStockOptions()
                  ? StringResIds.LBL_QTY
                  : StringResIds.LBL_NUM_OF_CONTRACT);
               this.setTextLater(this.views.qtyCaption, qtyCaption);
               this.setTextLater(this.views.qtyValue, QuoteFormatter.formatDefault(QuoteColumn.FormatQty, order.qty));
               break;
            }
            case 483:
            case 484: {
               // Both keys share this branch: StatusDetail shows statusDetail and the other key
               // shows status. LabelUpdateRunnable mode 0 applies the text and its color together
               // on the UI thread.
               OrderStatus status = key == AppDataKey.StatusDetail ? order.statusDetail : order.status;
               String statusText = QuoteFormatter.statusLabel(status, false);
               AppUtils.runOnUiThread(new LabelUpdateRunnable(this, statusText, status, order, 0), AppBaseDelegate.currentActivity);
               break;
            }
            case 512:
               this.setTextLater(this.views.symbolLabel, QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, order.stockCode));
               break;
            case 513: {
               String orderType = order.orderType;
               String typeText;
               // Equities name the order type in the app language; derivatives and stock options
               // use the price label for the type code.
               if (!this.isDerivatives() && !this.isStockOptions()) {
                  typeText = QuoteFormatter.orderTypeName(orderType, this.appSettings.language);
               } else {
                  typeText = QuoteFormatter.orderPriceLabel((short) 1, orderType);
               }

               // An empty name falls back to the LBL_OT_LO string.
               String shownType = SharedHelpers.isEmpty(typeText) ? AppUtils.getStringRes(StringResIds.LBL_OT_LO) : typeText;
               this.setTextLater(this.views.orderTypeValue, shownType);

               String price1Caption = AppUtils.getStringRes(StringResIds.LBL_PRICE);
               // The order-type checks read this.order, not the order parameter.
               if (this.isTriggerOrder()) {
                  price1Caption = AppUtils.getStringRes(StringResIds.LBL_TRIGGER_PRICE);
               } else if (this.isStopLossOrder()) {
                  price1Caption = AppUtils.getStringRes(StringResIds.LBL_STOP_GAIN);
               }

               this.setTextLater(this.views.price1Caption, price1Caption);

               String price2Caption;
               if (this.isTriggerOrder()) {
                  price2Caption = AppUtils.getStringRes(StringResIds.LBL_INITIAL_LOWER_LIMIT);
               } else if (!this.isStopLossOrder()) {
                  price2Caption = "";
               } else {
                  price2Caption = AppUtils.getStringRes(StringResIds.LBL_STOP_LOSS);
               }

               this.setTextLater(this.views.price2Caption, price2Caption);

               String price3Caption = this.isStopLossOrder() ? AppUtils.getStringRes(StringResIds.LBL_LOWER_LIMIT) : "";
               this.setTextLater(this.views.price3Caption, price3Caption);

               // Example: type 211 gives the stop-gain, stop-loss and lower-limit captions and
               // shows rows 2 and 3; type 212 gives trigger price and initial lower limit and
               // shows row 2 only; any other type shows the price caption alone.
               boolean showPrice2 = this.isTriggerOrder() || this.isStopLossOrder();
               boolean showPrice3 = this.isStopLossOrder();
               // VisibilityRunnable2 also moves the quantity row below the lowest visible price
               // row.
               AppUtils.runOnUiThread(new VisibilityRunnable2(this, showPrice2, showPrice3), AppBaseDelegate.currentActivity);
               break;
            }
            default:
               break;
         }
      }
   }

   /**
    * Only ordinal 182 is handled; other keys and a null quote leave the name label as it is.
    */
   public final void bindQuoteField(AppDataKey key, StockQuote quote) {
      if (!key.equals(AppDataKey.None)) {
         if (quote != null && key.ordinal() == 182) {
            String name = quote.longName.getString(this.appSettings.language);
            // When the quote has no long name in the app language, the name comes from trade
            // settings by the quote code, looked up in a way that depends on the order kind.
            if (SharedHelpers.isEmpty(name)) {
               if (this.isDerivatives()) {
                  name = this.tradeSettings.getFormattedName(quote.code, this.appSettings.language);
               } else if (this.isStockOptions()) {
                  name = this.tradeSettings.getStockName(quote.code, this.appSettings.language);
               } else {
                  name = this.tradeSettings.getDisplayName(quote.code, this.appSettings.language, false);
               }
            }

            this.setTextLater(this.views.nameLabel, name);
         }
      }
   }

   /**
    * True only when the bound order's type code is exactly 211; false with no order or an empty
    * type.
    */
   public final boolean isStopLossOrder() {
      boolean result;
      if (this.order != null && !SharedHelpers.isEmpty(this.order.orderType)) {
         result = this.order.orderType.equals("211");
      } else {
         result = false;
      }

      return result;
   }

   /**
    * True only when the bound order's type code is exactly 212; false with no order or an empty
    * type.
    */
   public final boolean isTriggerOrder() {
      boolean result;
      if (this.order != null && !SharedHelpers.isEmpty(this.order.orderType)) {
         result = this.order.orderType.equals("212");
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Clears and refills the list under its own lock, so a bind loop iterating it never sees a
    * half-built list.
    */
   public final void resetDetailFields() {
      synchronized(this.detailFields) {
         if (this.detailFields.size() > 0) {
            this.detailFields.clear();
         }

         this.detailFields.add(AppDataKey.StockCode);
         this.detailFields.add(AppDataKey.Market);
         this.detailFields.add(AppDataKey.ORN);
         this.detailFields.add(AppDataKey.BSType);
         this.detailFields.add(AppDataKey.OrderType);
         this.detailFields.add(AppDataKey.Validity);
         this.detailFields.add(AppDataKey.IsOrderT1);
         this.detailFields.add(AppDataKey.Status);
         this.detailFields.add(AppDataKey.Qty);
         this.detailFields.add(AppDataKey.Price);
         this.detailFields.add(AppDataKey.IsAllowAmendOrCancel);
      }
   }

   /**
    * Same as resetDetailFields, for the quote's single key.
    */
   public final void resetTitleFields() {
      synchronized(this.titleFields) {
         if (this.titleFields.size() > 0) {
            this.titleFields.clear();
         }

         this.titleFields.add(AppDataKey.LongName);
      }
   }

   @Override
   public void onResponse(OrderEvent2 event) {
      BalanceReport report = (BalanceReport)event;
      if (report != null) {
         RequestType requestType;
         // A CancelOrder message type maps to the CancelOrder request type; otherwise the report's
         // own request type decides.
         if (report.messageType == MessageType.CancelOrder) {
            requestType = RequestType.CancelOrder;
         } else {
            requestType = report.requestType;
         }

         // Only ordinal 5 hides the overlay raised by submitCancel and closes the workspace on the
         // UI thread.
         if (requestType.ordinal() == 5) {
            this.setOverlayState(false);
            AppUtils.runOnUiThread(() -> this.closeWorkspace(true), AppBaseDelegate.currentActivity);
         }
      }

   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Keeps the host activity only when the context is one.
      if (context instanceof Activity) {
         super.activity = (Activity)context;
      }

   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(LayoutRes.tc_cancel_order_view_ctrl, container, false);
      this.viewHolder.rootView = (ViewGroup)view;
      this.views.titleLabel = (TextView)view.findViewById(ViewIds.lbl_Title);
      this.views.titleTopImage = (ImageView)view.findViewById(ViewIds.imgTitleTop);
      this.views.titleView = (RelativeLayout)view.findViewById(ViewIds.viewTitle);
      this.views.backButton = (CustImageButton)view.findViewById(ViewIds.btn_Back);
      this.views.orderNameLabel = (TextView)view.findViewById(ViewIds.lbl_OrderName);
      this.views.nameLabel = (TextView)view.findViewById(ViewIds.lbl_Name);
      this.views.symbolLabel = (TextView)view.findViewById(ViewIds.lbl_Symbol);
      this.views.exchangeLabel = (TextView)view.findViewById(ViewIds.lbl_Exchg);
      this.views.confirmButton = (Button)view.findViewById(ViewIds.btn_Confirm);
      // Confirm and submit share one Button, so the enabling and the styling in bindOrderField
      // both act on it.
      this.views.submitButton = this.views.confirmButton;
      view.findViewById(ViewIds.lblCap_Status);
      this.views.statusValue = (TextView)view.findViewById(ViewIds.lblVal_Status);
      view.findViewById(ViewIds.lblCap_OrderType);
      this.views.orderTypeValue = (TextView)view.findViewById(ViewIds.lblVal_OrderType);
      view.findViewById(ViewIds.lblCap_Validity);
      this.views.validityValue = (TextView)view.findViewById(ViewIds.lblVal_Validity);
      this.views.price1Caption = (TextView)view.findViewById(ViewIds.lblCap_Price1);
      this.views.price1Value = (TextView)view.findViewById(ViewIds.lblVal_Price1);
      this.views.price2Caption = (TextView)view.findViewById(ViewIds.lblCap_Price2);
      this.views.price2Value = (TextView)view.findViewById(ViewIds.lblVal_Price2);
      this.views.price3Caption = (TextView)view.findViewById(ViewIds.lblCap_Price3);
      this.views.price3Value = (TextView)view.findViewById(ViewIds.lblVal_Price3);
      this.views.qtyCaption = (TextView)view.findViewById(ViewIds.lblCap_Qty);
      this.views.qtyValue = (TextView)view.findViewById(ViewIds.lblVal_Qty);
      return view;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public void onDetach() {
      super.onDetach();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
   }

   @Override
   public void onLanguageChanged(Language language) {
      this.updateTitleWidth();
   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onResume() {
      super.onResume();
      if (this.views.exchangeLabel != null) {
         TextView exchangeLabel = this.views.exchangeLabel;
         byte visibility;
         // 0 and 8 are View.VISIBLE and View.GONE: the exchange label shows for equities and is
         // removed for derivatives and stock options.
         if (!this.isDerivatives() && !this.isStockOptions()) {
            visibility = 0;
         } else {
            visibility = 8;
         }

         exchangeLabel.setVisibility(visibility);
      }

      // A code stored by setPayload or onPause is resolved only if no order is bound yet.
      if (!SharedHelpers.isEmpty(this.pendingCode) && this.order == null) {
         this.bindOrder(this.tradingCache.getOrder(this.pendingCode, false, this.isDerivatives(), this.isStockOptions()));
      }

   }

   @Override
   public void onPause() {
      // The code must be read before bindOrder(null), which clears pendingCode, and restored after
      // it; the unbind drops both observer registrations while paused.
      String resumeCode = this.order != null ? this.order.key : this.pendingCode;
      this.bindOrder(null);
      this.pendingCode = resumeCode;
      super.onPause();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   @Override
   public void onThemeChanged(ThemeColor theme) {
      super.onThemeChanged(theme);
      // Each themed view is repainted only if it has been created.
      ViewGroup root = (ViewGroup)this.viewHolder.rootView;
      if (root != null) {
         root.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
      }

      RelativeLayout titleView = this.views.titleView;
      if (titleView != null) {
         titleView.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
      }

      ImageView titleTopImage = this.views.titleTopImage;
      if (titleTopImage != null) {
         titleTopImage.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));
      }

      ImageButton backButton = this.views.backButton;
      if (backButton != null) {
         backButton.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_BACK));
      }

      TextView titleLabel = this.views.titleLabel;
      if (titleLabel != null) {
         titleLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TOP));
      }

   }

   @Override
   public void onDataChanged(ObserverRegistry source, AppDataKey key) {
      super.onDataChanged(source, key);
      // A change is routed by the source's type to the matching single-field bind; any other
      // source reaches only the superclass.
      if (source instanceof StockQuote) {
         this.bindQuoteField(key, (StockQuote)source);
      } else if (source instanceof Order) {
         this.bindOrderField(key, (Order)source);
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      if (this.views.backButton != null) {
         // Back closes the workspace; confirm sends the cancel.
         this.views.backButton.setOnClickListener(v -> this.closeWorkspace(true));
      }

      if (this.views.confirmButton != null) {
         this.views.confirmButton.setOnClickListener(v -> this.submitCancel());
      }

   }

   @Override
   public void setPayload(Object payload) {
      // Loading is off, so the code is only stored and is resolved in onResume.
      this.onPayloadChanged(payload, false);
   }

   /**
    * A String payload is an order code. It is stored for onResume and resolved at once only when load is
    * true. An Order payload (the order book's row) is taken by its code, since its views may not
    * exist yet; any other type is ignored.
    */
   @Override
   public void onPayloadChanged(Object payload, boolean load) {
      if (payload != null) {
         if (payload instanceof String) {
            this.pendingCode = (String)payload;
            if (load) {
               this.bindOrder(this.tradingCache.getOrder((String)payload, false, this.isDerivatives(), this.isStockOptions()));
            }
         } else if (payload instanceof Order) {
            this.onPayloadChanged(((Order)payload).key, load);
         }

      }
   }

   /**
    * Confirm: sends the cancel of the bound order, as a trade message for derivatives and stock
    * options and as a FIX cancel otherwise; the reply arrives in onResponse. Nothing is sent for an
    * order that may not be cancelled.
    */
   public final void submitCancel() {
      Order target = this.order;
      // Returns before the overlay is shown when there is no order or it may not be amended or
      // cancelled.
      if (target == null || !target.allowAmendOrCancel) {
         return;
      }
      boolean sent = false;
      // The overlay goes up before the request is built and stays until onResponse, unless no
      // message could be built.
      this.setOverlayState(true);
      if (this.isDerivatives() || this.isStockOptions()) {
         // The trade PIN is passed only when settings require it; the FIX builder instead takes
         // the flag and the PIN separately.
         TradeMessage message = SharedHelpers.cancelOrderRequest(target.clientId, target.symbolRoot, this.tradeSettings.needTradePin ? this.tradeSettings.tradePin : null);
         if (message != null) {
            TicketRequest request = new TicketRequest(target.clientId);
            request.orderId = target.key;
            request.orderRef = target.orderRef;
            this.requestTradeOrder(message, request);
            sent = true;
         }
      } else {
         FixMessage message = RequestFactory.buildCancelOrder(target.clientId, target.key, target.market, this.tradeSettings.needTradePin,
               this.tradeSettings.tradePin, null);
         if (message != null) {
            LedgerUpdate request = new LedgerUpdate(target.clientId);
            request.orderId = target.key;
            request.orderRef = target.orderRef;
            this.requestInfoQuote(message, request);
            sent = true;
         }
      }
      // A null message means nothing was sent and no reply will come, so the overlay is taken down
      // here.
      if (!sent) {
         this.setOverlayState(false);
      }
   }

   /**
    * Both kind checks compare subType, which picks the request path, the captions and the quote
    * lookup throughout the class.
    */
   public final boolean isDerivatives() {
      return this.subType.equals(OrderKind.Derivatives);
   }

   public final boolean isStockOptions() {
      return this.subType.equals(OrderKind.StockOpts);
   }
}
