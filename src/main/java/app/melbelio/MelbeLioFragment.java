/*
 * Presents a bound order for editing: it shows the order's stock, status, order type and validity,
 * and lets the user edit up to three prices and a quantity. An order arrives directly or by order
 * number through loadData and onResume. bindOrder registers the fragment as an observer on that
 * order and on its cached stock quote, and onDataChanged then routes each changed field key to
 * updateOrderField or updateStockField. The tick format taken from the stock decides how
 * parseAmount, roundPrice and the adjust methods round prices. inputMode names the field the
 * number pad is editing: pad callbacks store raw text, commitInput converts it into price1 to
 * price3 or qty, and the refresh methods render both the values and the typed texts, mostly
 * through tasks posted to the UI thread.
 */
package app.melbelio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;

import app.account.Order;
import app.chart3.StateUpdater;
import app.ui3.ObserverRegistry;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.RequestFactory;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.ids.ViewStateTask;
import app.lang.Language;
import app.layout.FlagViewTask;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.AppType;
import app.model4.Exchange2;
import app.model4.OrderSide;
import app.model4.OrderStatus;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.message.LedgerUpdate;
import app.event.BalanceReport;
import app.event.OrderEvent2;
import app.spec.SpreadSpec;
import app.task2.DispatchRunnable;
import app.ui.NumPadListener;
import app.ui.OrderField;
import app.ui.PadMode;
import app.util.DataUtils;
import app.workspace.WorkspaceFragment;

import fix.FixMessage;
import fix.RequestType;
import trademodel.MessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Implements NumPadListener so the shared number pad reports typing, done, close and next events
 * back to this screen, which routes each one by inputMode.
 */
public class MelbeLioFragment extends WorkspaceFragment implements NumPadListener {
    // ── Input modes: which field the number pad is editing ─────────────────
    public static final int MODE_PRICE1 = 0;
    /**
     * Value 4 lies outside the editable modes 0 to 3, so every switch on inputMode either falls to
     * its default or matches no case while no field is active.
     */
    static final int MODE_NONE  = 4;   // no text field selected

    /**
     * Fetched from services.numPadProvider in onViewCreated and dropped in onDestroyView;
     * setNumPadActive and showNumPad check it for null because it is absent while no view exists.
     */
    public TCUCNumPadView numPadView;
    /**
     * Each view reference stays null until onCreateView fills it, which is why onViewCreated and
     * onThemeChanged test every view before touching it.
     */
    public final AlertCallback viewHolder2 = new AlertCallback(null);

    // ── Field key lists the data sources are bound with ────────────────────
    public final ArrayList<AppDataKey> stockFields = new ArrayList<AppDataKey>();
    /**
     * These key lists are registered on the bound stock quote and order in bindOrder and replayed
     * through the update methods; initStockFields and initOrderFields rebuild them while holding
     * each list's own lock.
     */
    public final ArrayList<AppDataKey> orderFields = new ArrayList<AppDataKey>();

    // ── Input state ────────────────────────────────────────────────────────
    public double price1      = Double.NaN;         // user-edited Price 1
    /**
     * Prices are held in display units; multiplying by stock.divisor gives the units that
     * roundToTick, stepUp and stepDown work in, and the result is divided back.
     */
    public double price2      = Double.NaN;         // user-edited Price 2
    public double price3      = Double.NaN;         // user-edited Price 3
    public long   qty         = 0;                  // order quantity
    /**
     * updateStockField keeps this at 1 or more, which the divisions in adjustQty and commitInput
     * rely on.
     */
    public long   qtyStep     = 1;                  // lot size — step for qty+/qty- buttons
    /**
     * Filled by updateStockField from the trade spread code, from a format built from the
     * contract's spread entry, or from the numeric spread code; null until a stock is bound.
     */
    public String tickSize    = null;               // tick step format used for price rounding
    public boolean inputEnabled = true;             // price buttons enabled
    public boolean qtyEnabled   = true;             // qty buttons enabled
    /**
     * The constructor and onResume reset this to MODE_NONE, so editing only starts when a field is
     * explicitly activated.
     */
    public int    inputMode   = MODE_PRICE1;        // which text field is active
    /**
     * Raw text typed on the number pad for each field; commitInput parses it into the matching
     * numeric value and then rewrites it in formatted form.
     */
    public String  price1Text = null;
    public String  price2Text = null;
    public String  price3Text = null;
    public String  qtyText    = null;
    /**
     * An order number waiting to be looked up; bindOrder clears it, and onPause saves and restores
     * it around unbinding.
     */
    public String orderNo = null;
    public StockQuote stock = null;     // live stock data
    public Order    order  = null;     // order being amended
    private Order   pausedOrder = null; // order released on pause, rebound on resume

    /**
     * Starts with all prices at zero and no active field; derivatives and stock options start the
     * quantity at 1, other products at 0.
     */
    public MelbeLioFragment() {
        price1       = 0;
        price2       = 0;
        price3       = 0;
        inputMode    = MODE_NONE;
        qty          = isDerivatives() || isStockOptions() ? 1 : 0;
        tickSize     = null;
        qtyStep      = 1;       // default lot size — updated when stock data arrives
        price1Text   = "";
        price2Text   = "";
        price3Text   = "";
        qtyText      = "";
        qtyEnabled   = true;

        AppUtils.runOnUiThread(new androidx.activity.b_2(this, 11), AppBaseDelegate.currentActivity);
        // Price input stays disabled until the order data enables it
        setInputEnabled(false);

        mainType = ScreenType.MelbeLio;

        // The key lists are built here so that bindOrder and the data callbacks always have a
        // populated list to iterate, even before any order arrives.
        initStockFields();
        initOrderFields();
    }

    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity reference is only updated when the attaching context really is an Activity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any edit in progress is abandoned on resume, and refreshInputTexts redraws every caption
        // with its button in the normal state.
        inputMode = MODE_NONE;
        refreshInputTexts();
        TextView lblExchg = viewHolder2.lblExchg;
        if (lblExchg != null) {
            // The exchange label is only shown for products other than derivatives and stock
            // options.
            lblExchg.setVisibility(!isDerivatives() && !isStockOptions() ? View.VISIBLE : View.GONE);
        }
        // The order parked by onPause is taken exactly once, so a later resume cannot rebind a
        // stale order.
        Order resumed = pausedOrder; pausedOrder = null;
        // The parked order is rebound only when nothing is bound and no order number is pending; a
        // pending number takes the lookup path below instead.
        if (resumed != null && order == null && android.support.v4.media.SharedHelpers.isEmpty(orderNo)) {
            bindOrder(resumed);
        }
        // Handles a number stored by a non-clean loadData or restored by onPause; the repository
        // lookup uses the screen's product kind.
        if (!android.support.v4.media.SharedHelpers.isEmpty(orderNo) && order == null) {
            bindOrder(orderRepository.findOrder(orderNo, false, isDerivatives(), isStockOptions()));
        }
    }

    @Override public void onStart() { super.onStart(); }

    @Override public void onStop() { super.onStop(); }

    /**
     * Routed as a non-clean load, so a string argument only records the order number and the
     * actual lookup waits for onResume.
     */
    @Override public void setData(Object obj) { loadData(obj, false); }
    /**
     * Accepts an order number or an Order; null or any other type is ignored. With isClean set, a
     * number is looked up immediately and bound.
     */
    @Override public void loadData(Object obj, boolean isClean) {
        if (obj == null) return;
        Order order = null;
        if (obj instanceof String) {
            orderNo = (String) obj;
            // In a non-clean load only the order number is stored, and the lookup is deferred to
            // onResume.
            if (Boolean.FALSE.equals(isClean)) {
                return;       //just keep data
            }
            order = orderRepository.findOrder(orderNo, false, isDerivatives(), isStockOptions());
        } else if (obj instanceof Order) {
            order = (Order) obj;
        } else return;

        this.bindOrder(order);
    }

    // ── Order response handling ─────────────────────────────────────────
    @Override
    public void onOrderResponse(OrderEvent2 orderEvent2) {
        // The event is cast to BalanceReport; a MelbeLio message type overrides the report's own
        // request type before the switch.
        BalanceReport report = (BalanceReport) orderEvent2;
        if (report == null) return;
        RequestType requestType = report.messageType == MessageType.MelbeLio ? RequestType.MelbeLio : report.requestType;
        // Cases match RequestType ordinals, so reordering that enum silently changes which branch
        // runs.
        switch (requestType.ordinal()) {
            case 4:
                requestInfo(false);
                if (report.success) {
                    // A follow-up task is posted to the UI thread only when the report signals
                    // success.
                    AppUtils.runOnUiThread(new DispatchRunnable(this, 20), AppBaseDelegate.currentActivity);
                }
                break;
            case 23:
                // Reports of this type only call requestInfo(false) when they concern the same
                // stock as the bound order.
                if (order != null && AppUtils.isSameStock(report.stockCode, order.stockCode)) {
                    this.requestInfo(false);
                }
                break;
        }
    }

    // ── Data binding — fields received from server ────────────────────────
    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey field) {
        // Dispatches by the type of the source: quote fields go to updateStockField and order
        // fields to updateOrderField, while other sources only reach the superclass.
        super.onDataChanged(source, field);
        if (source instanceof StockQuote) {
            updateStockField(field, (StockQuote) source);
        } else if (source instanceof Order) {
            updateOrderField(field, (Order) source);
        }
    }

    // ── Populate labels from order; field keys are matched by ordinal ──
    public final void updateOrderField(AppDataKey field, Order order) {
        // Cases match AppDataKey ordinals, so the numbers below must stay in step with that enum's
        // order. None and a null order are skipped.
        if (order == null || field.equals(AppDataKey.None)) return;
        switch (field.ordinal()) {
            case 198: {
                // The exchange label is filled from the order's market only while no stock quote
                // is bound.
                if (stock == null) setStyledText(viewHolder2.lblExchg, QuoteFormatter.marketName(order.market), StyleType.Exchange, order.market);
                break;
            }
            case 478: {
                String strVal = order.orderRef;
                // Renders as the caption, a line break, then the order reference.
                setTextLater(viewHolder2.lblOrderName, String.format("%s:\r\n%s", AppUtils.getStringRes(StringResIds.LBL_ORN), strVal));
                break;
            }
            case 480: {
                boolean isBuy = order.bsType == OrderSide.Buy;
                // The buy flag is handed to a task on the UI thread, since this method can run on
                // a data callback thread.
                ViewStateTask task = new ViewStateTask(this, isBuy, 4);
                AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
                break;
            }
            case 490:
            case 861: {
                // An unset validity shows the "today" string, otherwise the formatted date;
                // derivatives and stock options with isOrderT1 get "(T+1)" appended, e.g. a T+1
                // order valid today reads "<today>(T+1)".
                String strVal = android.support.v4.media.session.DateUtils.isUnset(order.validity) ?
                        AppUtils.getStringRes(StringResIds.LBL_TODAY) :
                        QuoteFormatter.formatDate(QuoteColumn.Date, order.validity);
                String modeLbl = isDerivatives() || isStockOptions() ? order.isOrderT1 ? "(T+1)" : "" : "";
                strVal = String.format(Locale.US, "%s%s", strVal, modeLbl);
                setTextLater(viewHolder2.lblValValidity, strVal);
                break;
            }
            case 496: {
                boolean boolV = order.isOrderT1;
                FlagViewTask task = new FlagViewTask(this, boolV, 2);
                AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
                break;
            }
            case 483:
            case 484: {
                // Two keys share this branch: StatusDetail reads statusDetail and the other key
                // reads the plain status, and both are labelled by the same formatter.
                OrderStatus status = field == AppDataKey.StatusDetail ? order.statusDetail : order.status;
                String strValStatus = QuoteFormatter.statusLabel(status, false);
                ValueTextRunnable task = new ValueTextRunnable(this, strValStatus, status, order);
                AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
                break;
            }
            case 512: {
                setTextLater(viewHolder2.lblSymbol, QuoteFormatter.formatCode(QuoteColumn.FormatSymbol, order.stockCode));
                break;
            }
            case 513: {
                final String strCode = order.orderType;
                // Price input is enabled only when the type code is allowed and the price is a
                // positive number; NaN, zero or a negative price disables it.
                final boolean enable = !AppUtils.isAllowedCode(strCode) || Double.isNaN(order.price) ? false : order.price > 0;
                setInputEnabled(enable);
                String strOdt = (isDerivatives() || isStockOptions()) ?
                        QuoteFormatter.orderTypeLabel(strCode) :
                        tradeSettings.getOrderTypeName(strCode, tradeSettings.language);
                // An empty order type name falls back to the LBL_OT_LO string.
                strOdt = android.support.v4.media.SharedHelpers.isEmpty(strOdt) ? AppUtils.getStringRes(StringResIds.LBL_OT_LO) : strOdt;
                setTextLater(viewHolder2.lblValOrderType, strOdt);
                break;
            }
        }
    }

    // ── Stock field update; field keys are matched by ordinal ──
    public final void updateStockField(AppDataKey field, StockQuote stock) {
        // Cases match AppDataKey ordinals, just as in updateOrderField; the None key and a null
        // quote are ignored.
        if (field.equals(AppDataKey.None) || stock == null) return;
        switch (field.ordinal()) {
            case 182: {
                // Uses the long name in the app language; when that is empty it falls back to the
                // settings name lookup for futures, options or stocks, depending on the screen's
                // product kind.
                String strVal = stock.longName.getString(appSettings.language);
                if (android.support.v4.media.SharedHelpers.isEmpty(strVal)) {
                    strVal = isDerivatives() ? tradeSettings.getFuturesName(stock.code, tradeSettings.language)
                            : isStockOptions() ? tradeSettings.getOptionName(stock.code, tradeSettings.language)
                            : tradeSettings.getStockName(stock.code, tradeSettings.language);
                }
                setTextLater(viewHolder2.lblName, strVal);
                break;
            }
            case 213:
            case 381: {
                // Tick format precedence: a non-empty trade spread code, then a format built from
                // the spread tables when spreadCode is Integer.MIN_VALUE, otherwise the spread
                // code printed as a decimal integer.
                if (!android.support.v4.media.SharedHelpers.isEmpty(stock.tradeSpreadCode)) {
                    this.tickSize = stock.tradeSpreadCode;
                } else if (stock.spreadCode == Integer.MIN_VALUE) {
                    // No spread code: build the tick format from the contract's spread entry
                    if (isDerivatives()) {
                        String fmt = "";
                        if (!android.support.v4.media.SharedHelpers.isEmpty(stock.code)) {
                            SpreadSpec spec = tradeSettings.futuresSpreads.containsKey(stock.code)
                                    ? (SpreadSpec) tradeSettings.futuresSpreads.get(stock.code) : null;
                            // The inner format builds the pattern and the outer one fills in the
                            // tick value; e.g. decimals 2 and tickValue 0.05 give "F2_%.2f" and
                            // then "F2_0.05".
                            String specFmt = spec != null ? String.format(Locale.US,
                                    String.format(Locale.US, "F%d_%%.%df", Integer.valueOf(spec.decimals), Integer.valueOf(spec.decimals)),
                                    spec.tickValue) : null;
                            // A contract without a spread entry falls back to "F0_1", while an
                            // empty stock code leaves the format empty.
                            fmt = !android.support.v4.media.SharedHelpers.isEmpty(specFmt) ? specFmt : "F0_1";
                        }
                        this.tickSize = fmt;
                    } else if (isStockOptions()) {
                        String fmt = "";
                        if (!android.support.v4.media.SharedHelpers.isEmpty(stock.code)) {
                            SpreadSpec spec = tradeSettings.optionSpreads.containsKey(stock.code)
                                    ? (SpreadSpec) tradeSettings.optionSpreads.get(stock.code) : null;
                            String specFmt = spec != null ? String.format(Locale.US,
                                    String.format(Locale.US, "F%d_%%.%df", Integer.valueOf(spec.decimals), Integer.valueOf(spec.decimals)),
                                    spec.tickValue) : null;
                            fmt = !android.support.v4.media.SharedHelpers.isEmpty(specFmt) ? specFmt : "F0_1";
                        }
                        this.tickSize = fmt;
                    }
                } else {
                    // E.g. spreadCode 3 becomes the tick format "3".
                    this.tickSize = String.format(Locale.US, "%d", Integer.valueOf(stock.spreadCode));
                }
                // Prices already entered are re-rounded to the new tick: each is scaled into the
                // stock's units, rounded, then scaled back by divisor.
                final double tmpPri1 = price1; price1 = services.priceHelper.roundToTick(this.tickSize, tmpPri1 * stock.divisor) / stock.divisor;
                final double tmpPri2 = price2; price2 = services.priceHelper.roundToTick(this.tickSize, tmpPri2 * stock.divisor) / stock.divisor;
                final double tmpPri3 = price3; price3 = services.priceHelper.roundToTick(this.tickSize, tmpPri3 * stock.divisor) / stock.divisor;
                // Called with blink true, so a field currently being edited keeps showing the
                // user's typed text instead of the re-rounded value.
                refreshPrice1(true);
                refreshPrice2(true);
                refreshPrice3(true);
                break;
            }
            case 383: {
                final long lotSz = stock.lotSize;
                // A lot size of zero or less becomes 1, which keeps quantity stepping and the lot
                // divisions elsewhere valid.
                qtyStep = lotSz > 0 ? lotSz : 1;
                refreshQty(true);
                break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Attaches click listeners to the step, field, back and confirm buttons; each listener
        // receives this fragment and an int code, and buttons missing from the layout are skipped.
        super.onViewCreated(view, bundle);
        Button btnPriceDw1 = viewHolder2.btnPriceDw1;
        if (btnPriceDw1 != null) {
            View.OnClickListener lisn = new OrderActionClickListener(this, 1);
            btnPriceDw1.setOnClickListener(lisn);
        }

        Button btnPriceUp1 = viewHolder2.btnPriceUp1;
        if (btnPriceUp1 != null) {
            View.OnClickListener lisn = new OrderActionClickListener(this, 2);
            btnPriceUp1.setOnClickListener(lisn);
        }

        Button btnPriceDw2 = viewHolder2.btnPriceDw2;
        if (btnPriceDw2 != null) {
            View.OnClickListener lisn = new MelbeLioClickListener(this, 1);
            btnPriceDw2.setOnClickListener(lisn);
        }

        Button btnPriceUp2 = viewHolder2.btnPriceUp2;
        if (btnPriceUp2 != null) {
            View.OnClickListener lisn = new MelbeLioClickListener(this, 1);
            btnPriceUp2.setOnClickListener(lisn);
        }

        Button btnPriceDw3 = viewHolder2.btnPriceDw3;
        if (btnPriceDw3 != null) {
            View.OnClickListener lisn = new PriceModeClickListener(this, 1);
            btnPriceDw3.setOnClickListener(lisn);
        }

        Button btnPriceUp3 = viewHolder2.btnPriceUp3;
        if (btnPriceUp3 != null) {
            View.OnClickListener lisn = new PriceModeClickListener(this, 1);
            btnPriceUp3.setOnClickListener(lisn);
        }

        Button btnQtyDw = viewHolder2.btnQtyDw;
        if (btnQtyDw != null) {
            View.OnClickListener lisn = new QtyModeClickListener(this, 1);
            btnQtyDw.setOnClickListener(lisn);
        }

        Button btnQtyUp = viewHolder2.btnQtyUp;
        if (btnQtyUp != null) {
            View.OnClickListener lisn = new ContractModeClickListener(this, 1);
            btnQtyUp.setOnClickListener(lisn);
        }

        Button btnPrice1 = viewHolder2.btnPrice1;
        if (btnPrice1 != null) {
            View.OnClickListener lisn = new OrderActionClickListener(this, 3);
            btnPrice1.setOnClickListener(lisn);
        }

        Button btnPrice2 = viewHolder2.btnPrice2;
        if (btnPrice2 != null) {
            View.OnClickListener lisn = new PriceModeClickListener(this, 0);
            btnPrice2.setOnClickListener(lisn);
        }

        Button btnPrice3 = viewHolder2.btnPrice3;
        if (btnPrice3 != null) {
            View.OnClickListener lisn = new QtyModeClickListener(this, 0);
            btnPrice3.setOnClickListener(lisn);
        }

        Button btnQty = viewHolder2.btnQty;
        if (btnQty != null) {
            View.OnClickListener lisn = new ContractModeClickListener(this, 0);
            btnQty.setOnClickListener(lisn);
        }

        ImageButton btnBack = viewHolder2.btnBack;
        if (btnBack != null) {
            View.OnClickListener lisn = new OrderActionClickListener(this, 0);
            btnBack.setOnClickListener(lisn);
        }

        Button btnConfirm = viewHolder2.btnConfirm;
        if (btnConfirm != null) {
            View.OnClickListener lisn = new MelbeLioClickListener(this, 0);
            btnConfirm.setOnClickListener(lisn);
        }
        // The pad is fetched only once per view, restricted to the numeric mode and kept invisible
        // until editing starts.
        if (numPadView == null) {
            numPadView = services.numPadProvider.getNumPad();
            numPadView.setAvailableModes(new ArrayList<>(Arrays.asList(new PadMode[]{PadMode.NumPad})));
            numPadView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the amend layout, keeps its root in viewHolder and caches every view that later
        // code touches in viewHolder2.
        View view = layoutInflater.inflate(LayoutRes.tc_amend_order_view_ctrl, container, false);
        viewHolder.rootView = (ViewGroup) view;
        viewHolder2.lblTitle = (TextView) view.findViewById(ViewIds.lbl_Title);
        viewHolder2.imgTitleTop = (ImageView) view.findViewById(ViewIds.imgTitleTop);
        viewHolder2.viewTitle = (RelativeLayout) view.findViewById(ViewIds.viewTitle);
        viewHolder2.btnBack = (CustImageButton) view.findViewById(ViewIds.btn_Back);
        viewHolder2.lblOrderName = (TextView) view.findViewById(ViewIds.lbl_OrderName);
        viewHolder2.lblName = (TextView) view.findViewById(ViewIds.lbl_Name);
        viewHolder2.lblSymbol = (TextView) view.findViewById(ViewIds.lbl_Symbol);
        viewHolder2.lblExchg = (TextView) view.findViewById(ViewIds.lbl_Exchg);
        viewHolder2.btnConfirm = (Button) view.findViewById(ViewIds.btn_Confirm);
        TextView lblCapStatus = (TextView) view.findViewById(ViewIds.lblCap_Status);
        viewHolder2.lblValStatus = (TextView) view.findViewById(ViewIds.lblVal_Status);
        TextView lblCapOrderType = (TextView) view.findViewById(ViewIds.lblCap_OrderType);
        viewHolder2.lblValOrderType = (TextView) view.findViewById(ViewIds.lblVal_OrderType);
        TextView lblCapValidity = (TextView) view.findViewById(ViewIds.lblCap_Validity);
        viewHolder2.lblValValidity = (TextView) view.findViewById(ViewIds.lblVal_Validity);
        viewHolder2.containerPriceInput1 = (RelativeLayout) view.findViewById(ViewIds.container_PriceInput1);
        viewHolder2.containerPriceInput2 = (RelativeLayout) view.findViewById(ViewIds.container_PriceInput2);
        viewHolder2.containerPriceInput3 = (RelativeLayout) view.findViewById(ViewIds.container_PriceInput3);
        viewHolder2.containerQty = (RelativeLayout) view.findViewById(ViewIds.container_Qty);
        viewHolder2.btnPriceUp1 = (Button) view.findViewById(ViewIds.btn_PriceUp_1);
        viewHolder2.btnPriceDw1 = (Button) view.findViewById(ViewIds.btn_PriceDw_1);
        viewHolder2.btnPrice1 = (Button) view.findViewById(ViewIds.btn_Price1);
        viewHolder2.lblCapPrice1 = (TextView) view.findViewById(ViewIds.lblCap_Price1);
        viewHolder2.lblValPrice1 = (TextView) view.findViewById(ViewIds.lblVal_Price1);
        viewHolder2.lblValSpecialPrice1 = (TextView) view.findViewById(ViewIds.lblVal_SpecialPrice1);
        viewHolder2.btnPriceUp2 = (Button) view.findViewById(ViewIds.btn_PriceUp_2);
        viewHolder2.btnPriceDw2 = (Button) view.findViewById(ViewIds.btn_PriceDw_2);
        viewHolder2.btnPrice2 = (Button) view.findViewById(ViewIds.btn_Price2);
        viewHolder2.lblCapPrice2 = (TextView) view.findViewById(ViewIds.lblCap_Price2);
        viewHolder2.lblValPrice2 = (TextView) view.findViewById(ViewIds.lblVal_Price2);
        viewHolder2.btnPriceUp3 = (Button) view.findViewById(ViewIds.btn_PriceUp_3);
        viewHolder2.btnPriceDw3 = (Button) view.findViewById(ViewIds.btn_PriceDw_3);
        viewHolder2.btnPrice3 = (Button) view.findViewById(ViewIds.btn_Price3);
        viewHolder2.lblCapPrice3 = (TextView) view.findViewById(ViewIds.lblCap_Price3);
        viewHolder2.lblValPrice3 = (TextView) view.findViewById(ViewIds.lblVal_Price3);
        viewHolder2.btnQtyUp = (Button) view.findViewById(ViewIds.btn_QtyUp);
        viewHolder2.btnQtyDw = (Button) view.findViewById(ViewIds.btn_QtyDw);
        viewHolder2.btnQty = (Button) view.findViewById(ViewIds.btn_Qty);
        viewHolder2.lblCapQty = (TextView) view.findViewById(ViewIds.lblCap_Qty);
        viewHolder2.lblValQty = (TextView) view.findViewById(ViewIds.lblVal_Qty);
        return view;
    }

    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        // Reapplies theme colours and drawables to the root, the title bar, the title image, the
        // back button and the title text, skipping any view that has not been created yet.
        super.onThemeChanged(themeColor);
        ViewGroup rootView = (ViewGroup) viewHolder.rootView;
        if (rootView != null) {
            rootView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
        }
        RelativeLayout viewTitle = viewHolder2.viewTitle;
        if (viewTitle != null) {
            viewTitle.setBackgroundResource(AppUtils.getThemeDrawable(ResourceIds.IMG_BG_TITLE));
        }
        ImageView imgTitleTop = viewHolder2.imgTitleTop;
        if (imgTitleTop != null) {
            imgTitleTop.setImageResource(AppUtils.getThemeDrawable(ResourceIds.IMG_BG_TITLE_TOP));
        }
        ImageButton btnBack = viewHolder2.btnBack;
        if (btnBack != null) {
            btnBack.setImageResource(AppUtils.getThemeDrawable(ResourceIds.IMG_BTN_BACK));
        }
        TextView lblTitle = viewHolder2.lblTitle;
        if (lblTitle != null) {
            lblTitle.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TOP));
        }
    }

    @Override
    public void onLanguageChanged(Language language) {
        // A language change is handled entirely by reloadLanguage; no field is refreshed here
        // directly.
        reloadLanguage();
    }

    /**
     * Stores the flag, then posts three derived flags to the UI thread: the flag itself, a second
     * one that is true only for trigger or stop-gain orders, and a third only for stop-gain
     * orders. All three are false when disabled.
     */
    public final void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        boolean qtyFlag = enabled && (isTriggerOrder() || isStopGainOrder());
        boolean priceFlag2 = inputEnabled && isStopGainOrder();

        ButtonEnableRunnable task = new ButtonEnableRunnable(this, enabled, qtyFlag, priceFlag2);
        AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
    }

    // ────────────────────────────────────────────────────────────────────
    // Price input
    // ────────────────────────────────────────────────────────────────────
    public final boolean isMarketPriced() {
        // While Price 1 is being edited, or when no order is bound, null is passed as the code, so
        // the result then depends only on how isAllowedCode treats null.
        String c = (inputMode == MODE_PRICE1 || order == null) ? null : order.orderType;
        return !AppUtils.isAllowedCode(c);
    }

    public final double parsePrice(String text) {
        // Parses the text with tick rounding, so a typed price always lands on the current tick
        // grid.
        return parseAmount(text, true);
    }

    // Groups the integer part of a typed price and keeps the typed decimals
    public final String formatPriceText(String text) {
        String[] strs;
        // E.g. "12345.6" splits into "12345" and "6"; the integer part is parsed and reformatted
        // with the AmountRAW column and ".6" is appended unchanged. A non-positive or unparseable
        // integer part returns the text as typed, and null returns "".
        if (text != null && (strs = text.split("\\.")) != null) {
            final double amntParse = parseAmount(strs.length > 1 ? String.format(Locale.US, "%s", strs[0]) : text, false);
            final boolean isOk = Double.isNaN(amntParse) || !(amntParse > 0) ? false : true;
            if (isOk) {
                text = strs.length > 1 ? String.format(Locale.US, "%s.%s", QuoteFormatter.formatDefault(QuoteColumn.AmountRAW, Double.valueOf(amntParse)), strs[1])
                        : QuoteFormatter.formatDefault(QuoteColumn.AmountRAW, amntParse);
            }
        } else {
            text = null;
        }
        return text == null ? "" : text;
    }

    public final double parseAmount(String text, boolean tickRound) {
        // The divisor falls back to 1.0 when no stock is bound; with tickRound the value is scaled
        // into stock units, rounded to tickSize, then scaled back.
        final double scale = stock != null ? stock.divisor : 1.0;
        final double parsed = DataUtils.parseDoubleLenient(text, 0.0, true);
        return tickRound ? services.priceHelper.roundToTick(tickSize, parsed * scale) / scale : parsed;
    }

    public final String formatPrice(double value) {
        // NaN, zero and negative prices render as "", so an unset price shows a blank field.
        final boolean isOk = Double.isNaN(value) || !(value > 0) ? false : true;
        return !isOk ? "" : QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, Double.valueOf(value));
    }

    // Steps a price one tick; a zero price starts from the stock's reference price instead
    public final double roundPrice(double price, boolean doIncrease) {
        // Without a stock there is neither a tick nor a reference price, so the result is NaN.
        if (stock == null) return Double.NaN;
        int dataGood = 0;
        // For a zero price the reference is the nominal price if positive, else the close price if
        // positive, else 0, scaled by divisor. E.g. nominal 10.5 and divisor 1000 give 10500,
        // which is returned as it is; stepping only happens when no positive reference exists.
        if (price == 0) {
            if (stock != null)
                price = stock.divisor * (Double.isNaN(stock.nominalPrice) || !(stock.nominalPrice > 0) ? Double.isNaN(stock.closePrice) || !(stock.closePrice > 0) ? 0 : stock.closePrice : stock.nominalPrice);
            dataGood = price > 0 ? 1 : 0;
        }
        // The price arrives already scaled by the caller, which divides the result back into
        // display units.
        return dataGood == 0 ? !doIncrease ? services.priceHelper.stepDown(this.tickSize, price) : services.priceHelper.stepUp(this.tickSize, price) : price;
    }

    // ────────────────────────────────────────────────────────────────────
    // UI sync — refresh text fields from model
    // ────────────────────────────────────────────────────────────────────
    public final void refreshPrice1(final boolean blink) {
        // Picks what Price 1 shows: a single space for market-priced orders, the typed text while
        // Price 1 is being edited and blink is true, otherwise the formatted stored price; it also
        // posts the market-price marker state and sets the special-price label.
        final boolean isMarketPriced = isMarketPriced();
        final boolean numFlag = Double.isNaN(price1) || !(price1 > 0);
        String displ = "";
        final String prc = numFlag ? "" : QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, price1);
        String prc2 = android.support.v4.media.SharedHelpers.isEmpty(prc) ? "" : formatPriceText(prc);
        String prc1 = formatPriceText(price1Text);
        final String labl = AppUtils.isAllowedCode(inputMode == MODE_PRICE1 || order == null ? null : order.orderType) ? "" : AppUtils.getStringRes(StringResIds.LBL_MARKET_PRICE);
        displ = !isMarketPriced ? inputMode != MODE_PRICE1 || !blink ? prc2 : prc1 : " ";
        final boolean markFlag = !isMarketPriced || android.support.v4.media.SharedHelpers.isEmpty(labl) ? false : true;

        AppUtils.runOnUiThread(new StateUpdater(this, markFlag, 2), AppBaseDelegate.currentActivity);
        setTextLater(viewHolder2.lblValSpecialPrice1, labl); setTextLater(viewHolder2.lblValPrice1, displ);
    }

    public final void refreshPrice2(final boolean blink) {
        String displ = "";
        // NaN and non-positive values fail the > 0 test and show "".
        final String prc = price2 > 0 ? QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, price2) : "";
        String prc2 = android.support.v4.media.SharedHelpers.isEmpty(prc) ? "" : formatPriceText(prc);
        String prc1 = formatPriceText(price2Text);
        // Typed text is shown only while this field is active and blink is true; otherwise the
        // formatted stored value is shown.
        displ = inputMode != MODE_AMEND_P2 || !blink ? prc2 : prc1;
        setTextLater(viewHolder2.lblValPrice2, displ);
    }

    public final void refreshPrice3(final boolean blink) {
        String displ = "";
        final String prc = price3 > 0 ? QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, price3) : "";
        String prc2 = android.support.v4.media.SharedHelpers.isEmpty(prc) ? "" : formatPriceText(prc);
        String prc1 = formatPriceText(price3Text);
        displ = inputMode != MODE_AMEND_P3 || !blink ? prc2 : prc1;
        setTextLater(viewHolder2.lblValPrice3, displ);
    }

    /**
     * Shows qty formatted when positive, else "". While the quantity field is being edited and
     * animate is true, the typed text parsed as a long replaces it, and shows blank when not
     * positive.
     */
    public final void refreshQty(final boolean animate) {
        String valStr = "";
        if (qty > 0) {
            if (qtyStep > 0 && qty > 0) {
                String.format(Locale.US, "(%s)", QuoteFormatter.formatDefault(QuoteColumn.FormatQty, Long.valueOf(qty / qtyStep)));
            }
            valStr = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, qty);
        }
        if (animate && inputMode == MODE_AMEND_QTY) {
            final long parsed = DataUtils.parseLongOr(qtyText, 0);
            valStr = parsed <= 0 ? "" : QuoteFormatter.formatDefault(QuoteColumn.FormatQty, Long.valueOf(parsed));
        }
        setTextLater(viewHolder2.lblValQty, valStr);
    }

    public final void refreshInputTexts() {
        final int dlrBg = DrawableIds.btn_gray_highlight;
        final int measBg = DrawableIds.bd_orange_highlight;

        // Redraws all four captions with their buttons in the normal state, posts the highlight
        // state, then seeds the active field's text from its current value so the pad opens on it.
        refreshPriceLabel(true);
        refreshPrice2Label(true);
        refreshPrice3Label(true);
        refreshQtyLabel(true);

        AppUtils.runOnUiThread(new ButtonStateRunnable(this, measBg, dlrBg, 0), AppBaseDelegate.currentActivity);
        // MODE_NONE matches no case and leaves every text unchanged.
        switch (inputMode) {
            case MODE_PRICE1:     price1Text = formatPrice(price1); break;
            case MODE_AMEND_P2:   price2Text = formatPrice(price2); break;
            case MODE_AMEND_P3:   price3Text = formatPrice(price3); break;
            case MODE_AMEND_QTY:  qtyText    = formatQty(qty); break;
        }
    }

    public final void refreshPriceLabel(boolean useDefault) {
        // The caption depends on the order kind: trigger and stop-gain orders each use their own
        // label, and every other order uses the plain price label.
        String prefixTxt = AppUtils.getStringRes(StringResIds.LBL_PRICE);
        if (isTriggerOrder())     prefixTxt = AppUtils.getStringRes(StringResIds.LBL_TRIGGER_PRICE);
        else if (isStopGainOrder()) prefixTxt = AppUtils.getStringRes(StringResIds.LBL_STOP_GAIN);
        setTextLater(viewHolder2.lblCapPrice1, prefixTxt);
        setButtonEnabled(viewHolder2.btnPrice1, useDefault);
    }

    public final void refreshPrice2Label(boolean useDefault) {
        // Price 2 only has a caption for trigger and stop-gain orders; for any other order it
        // stays empty.
        String prefixTxt = "";
        if (isTriggerOrder())     prefixTxt = AppUtils.getStringRes(StringResIds.LBL_INITIAL_LOWER_LIMIT);
        else if (isStopGainOrder()) prefixTxt = AppUtils.getStringRes(StringResIds.LBL_STOP_LOSS);
        setTextLater(viewHolder2.lblCapPrice2, prefixTxt);
        setButtonEnabled(viewHolder2.btnPrice2, useDefault);
    }

    public final void refreshPrice3Label(boolean useDefault) {
        // Price 3 has a caption only for stop-gain orders.
        final String prefixTxt = !isStopGainOrder() ? "" : AppUtils.getStringRes(StringResIds.LBL_LOWER_LIMIT);
        setTextLater(viewHolder2.lblCapPrice3, prefixTxt);
        setButtonEnabled(viewHolder2.btnPrice3, useDefault);
    }

    public final void refreshQtyLabel(boolean useDefault) {
        // Derivatives and stock options count contracts; other products count quantity.
        final String prefixTxt = AppUtils.getStringRes(isDerivatives() || isStockOptions() ? StringResIds.LBL_NUM_OF_CONTRACT : StringResIds.LBL_QTY);
        setTextLater(viewHolder2.lblCapQty, prefixTxt);
        setButtonEnabled(viewHolder2.btnQty, useDefault);
    }

    /**
     * Enabled gives a gray background, a transparent colour and no text; disabled gives a red
     * background, opaque red (0xFFFF0000) and the "required" label.
     */
    public final void setButtonEnabled(Button button, boolean isEnable) {
        final String strBtn = isEnable ? "" : AppUtils.getStringRes(StringResIds.LBL_REQUIRED);
        final int codeBg = isEnable ? DrawableIds.btn_gray_highlight : DrawableIds.bd_red_highlight;
        final int codeClr = isEnable ? android.graphics.Color.TRANSPARENT : 0xFFFF0000;

        ButtonStyleRunnable task = new ButtonStyleRunnable(this, button, codeBg, codeClr, strBtn);
        AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
    }

    // ────────────────────────────────────────────────────────────────────
    // Lifecycle
    // ────────────────────────────────────────────────────────────────────
    @Override
    public void onDestroy() { super.onDestroy(); }
    @Override
    public void onDestroyView() {
        // Clears the pad's g reference and drops the pad, so the next onViewCreated fetches a
        // fresh one.
        TCUCNumPadView view = numPadView;
        if (view != null) { view.g = null; numPadView = null; }
        super.onDestroyView();
    }
    @Override
    public void onDetach() { super.onDetach(); }

    // Qty +/- button handler
    public static void adjustQty(MelbeLioFragment n, View view) {
        // A button tag equal to "1" means up; any other tag, including none, means down. Typed
        // input is committed and editing ended before stepping.
        if (n.qtyEnabled && view != null && view instanceof Button) {
            final Object button = ((Button)view).getTag();
            final boolean isUp = button!=null && button.equals("1");

            n.commitInput(); n.inputMode = MODE_NONE; n.refreshInputTexts();
            n.qty = isUp ? n.qty + n.qtyStep : n.qty - n.qtyStep;
            // Clamped at 0, then rounded down to a whole lot. E.g. qty 250, step 100, up gives 350
            // and then 300; qty 50 down gives -50 and then 0.
            n.qty = n.qty < 0 ? 0 : (n.qty / n.qtyStep) * n.qtyStep;
            n.refreshQty(true); n.refreshQtyLabel(true);
        }
    }

    @Override
    public void onNumPadSelect(View view, String text, Exchange2 radioDropdownItem) {
        //NOP
    }

    // Parses the text of the active field into its value
    public final void commitInput() {
        // Market-priced Price 1 is stored as 0 with empty text; every other price is parsed with
        // tick rounding and its text reformatted.
        switch (inputMode) {
            case MODE_PRICE1:    price1 = isMarketPriced() ? 0 : parsePrice(price1Text); price1Text = isMarketPriced() ? "" : formatPrice(price1);
                refreshPrice1(false); break;
            case MODE_AMEND_P2:  price2 = parsePrice(price2Text); price2Text = formatPrice(price2);
                refreshPrice2(false); break;
            case MODE_AMEND_P3:  price3 = parsePrice(price3Text); price3Text = formatPrice(price3);
                refreshPrice3(false); break;
            // A quantity below one lot is kept as typed; larger ones are rounded down to whole
            // lots. E.g. with step 100, 250 becomes 200 and 50 stays 50.
            case MODE_AMEND_QTY: { long raw = DataUtils.parseLongOr(qtyText, 0);
                long lots = raw / qtyStep; qty = raw >= qtyStep ? lots * qtyStep : raw; qtyText = formatQty(qty);
                refreshQty(false); break; }
        }
    }

    public static void adjustPrice1(MelbeLioFragment n, View button) {
        // Ignored while price input is disabled; typed text is committed and editing ended before
        // stepping.
        if (n.inputEnabled && button != null && button instanceof Button) {
            final Object but = ((Button)button).getTag();
            final boolean isUp = but!=null && but.equals("1");

            n.commitInput(); n.inputMode = MODE_NONE; n.refreshInputTexts();
            final double scale = n.stock != null ? n.stock.divisor : 1.0;
            // Steps in the stock's units; without a stock roundPrice returns NaN, so price1
            // becomes NaN and displays as empty.
            n.price1 = n.roundPrice(n.price1 * scale, isUp) / scale;
            n.refreshPrice1(true); n.refreshPriceLabel(true);
        }
    }

    public static void adjustPrice2(MelbeLioFragment n, View button) {
        if (n.inputEnabled && button != null && button instanceof Button) {
            final Object but = ((Button)button).getTag();
            final boolean isUp = but!=null && but.equals("1");

            n.commitInput(); n.inputMode = MODE_NONE; n.refreshInputTexts();
            final double scale = n.stock != null ? n.stock.divisor : 1.0;
            // For a trigger order whose Price 2 is not positive, Price 2 is copied from price1
            // instead of stepped.
            n.price2 = !(n.isTriggerOrder() && n.price2 <= 0) ? n.roundPrice(n.price2 * scale, isUp) / scale : n.price1;
            n.refreshPrice2(true); n.refreshPrice2Label(true);
        }
    }

    public static void adjustPrice3(MelbeLioFragment n, View button) {
        if (n.inputEnabled && button != null && button instanceof Button) {
            final Object but = ((Button)button).getTag();
            final boolean isUp = but!=null && but.equals("1");

            n.commitInput(); n.inputMode = MODE_NONE; n.refreshInputTexts();
            final double scale = n.stock != null ? n.stock.divisor : 1.0;
            // For a trigger order whose Price 3 is not positive, Price 3 is copied from price1
            // instead of stepped.
            n.price3 = !(n.isTriggerOrder() && n.price3 <= 0) ? n.roundPrice(n.price3 * scale, isUp) / scale : n.price1;
            n.refreshPrice3(true); n.refreshPrice3Label(true);
        }
    }

    /**
     * Edit modes after MODE_PRICE1 (0); the pad moves Price 1 to Price 2 to Price 3 to quantity to
     * MODE_NONE (4), skipping fields the order kind does not use.
     */
    private static final int MODE_AMEND_P2  = 1;
    private static final int MODE_AMEND_P3  = 2;
    private static final int MODE_AMEND_QTY = 3;

    public final void setNumPadActive(boolean isEnable) {
        // A no-op without a pad. Enabling assigns this fragment to the pad's g, restricts it to
        // the numeric mode and calls s(); disabling calls n() and then clears g.
        if (numPadView == null) return;
        if (isEnable) {
            numPadView.g = this;
            numPadView.setAvailableModes(new ArrayList<>(Arrays.asList(new PadMode[]{PadMode.NumPad})));
            numPadView.s();
        } else {
            numPadView.n(); numPadView.g = null;
        }
    }

    // Stores the typed text and moves on to the next input field
    public final void applyNumPadInput(String text, Boolean doNext) {
        // next starts at MODE_AMEND_P3, which is only kept when a stop-gain order leaves Price 2.
        int next = MODE_AMEND_P3;
        switch (inputMode) {
            case MODE_PRICE1: price1Text = text;
                // Trigger and stop-gain orders go on to Price 2, others straight to quantity; the
                // next field's text is seeded from its current value.
                if (isTriggerOrder() || isStopGainOrder()) {
                    price2Text = formatPrice(price2);
                    next = MODE_AMEND_P2;
                } else {
                    qtyText = formatQty(qty);
                    next = MODE_AMEND_QTY;
                }
                break;
            case MODE_AMEND_P2: price2Text = text;
                // Only stop-gain orders use Price 3; trigger orders skip to quantity.
                if (isStopGainOrder()) {
                    price3Text = formatPrice(price3);
                } else {
                    qtyText = formatQty(qty);
                    next = MODE_AMEND_QTY;
                }
                break;
            case MODE_AMEND_P3: price3Text = text;
                qtyText = formatQty(qty);
                next = MODE_AMEND_QTY;
                break;
            case MODE_AMEND_QTY: qtyText = text;
                next = MODE_NONE;
                break;
            default:
                next = MODE_NONE;
                break;
        }
        // The pad's n() is called when not advancing or when no field follows.
        if (!doNext || next == MODE_NONE) numPadView.n();
        // The commit runs before the mode changes because commitInput parses the field that
        // inputMode still names; without doNext editing ends in MODE_NONE.
        if (inputMode != next) { commitInput(); inputMode = doNext ? next : MODE_NONE;
            refreshInputTexts(); if (doNext) showNumPad();
        }
    }

    /**
     * Loads the active field's text into the pad with a 12-character limit; quantity uses the Qty
     * mode, prices the Price mode, and no active field the PIN mode with empty text.
     */
    public final void showNumPad() {
        String text;
        OrderField field = OrderField.Price;
        switch (inputMode) {
            case MODE_PRICE1:    text = price1Text;
                refreshPrice1(true); break;
            case MODE_AMEND_P2:  text = price2Text;
                refreshPrice2(true); break;
            case MODE_AMEND_P3:  text = price3Text;
                refreshPrice3(true); break;
            case MODE_AMEND_QTY: field = OrderField.Qty;   text = qtyText;
                refreshQty(true); break;
            default:             field = OrderField.PIN; text = "";
                break;
        }
        if (numPadView != null) {
            numPadView.setMode(field); numPadView.setMaxChar(12); numPadView.setInputText(text);
        }
    }

    @Override public void onPause() {
        // Parks the bound order and unbinds it so no observers stay registered while paused;
        // orderNo is saved first and restored because bindOrder clears it.
        final String pausedNo = orderNo; pausedOrder = order;
        bindOrder(null); orderNo = pausedNo; super.onPause();
    }

    /**
     * Unregisters from any previous order, registers on the new one, replays each order field,
     * seeds prices and quantity, then swaps the quote subscription and replays the stock fields.
     * Null unbinds and renders from empty placeholders.
     */
    public final void bindOrder(Order data) {
        // orderNo is cleared so that onResume does not look up and bind the order again once one is
        // bound.
        orderNo = null;
        if (order != null) {
            order.removeKey(this); order = null;
        }
        if (data != null) {
            order = data; initOrderFields();
            order.registerAll(this, orderFields);
        }

        // An Order(null) placeholder is used when unbound, so updateOrderField always receives a
        // non-null order.
        Order order = this.order != null ? this.order : new Order(null);
        // Iterated under the same lock that initOrderFields takes while rebuilding the list.
        synchronized (orderFields) {
            for (AppDataKey af : orderFields) {
                updateOrderField(af, order);
            }
        }
        // Seed the inputs from the order's current values
        if (this.order != null) {
            final double price1 = this.order.price;
            final long strQty = this.order.qty;
            // Pending typed text is committed before the order's values overwrite the inputs.
            commitInput();
            final boolean isTriggerOrder = this.isTriggerOrder() || this.isStopGainOrder();
            final boolean isStopGainOrder = this.isStopGainOrder();
            final double tmp = this.order.ratio;
            final double price2 = Double.NaN;
            final double price3 = Double.NaN;
            if (!Double.isNaN(price1)) this.price1 = services.priceHelper.roundToTick(tickSize, price1 * tmp / tmp);
            if (!Double.isNaN(price2) && isTriggerOrder) this.price2 = services.priceHelper.roundToTick(tickSize, tmp * price2 / tmp);
            if (!Double.isNaN(price3) && isStopGainOrder) this.price3 = services.priceHelper.roundToTick(tickSize, price3 * tmp / tmp);
            // A negative order quantity keeps the current quantity.
            this.qty = strQty < 0 ? this.qty : strQty;
            this.refreshQtyLabel(true); this.refreshPriceLabel(true);
            this.refreshPrice2Label(true); this.refreshPrice3Label(true);
            this.refreshPrice1(true); this.refreshPrice2(true);
            this.refreshPrice3(true); this.refreshQty(true);

            final boolean triggerFlag = this.isTriggerOrder() || this.isStopGainOrder();
            final boolean stopGainFlag = this.isStopGainOrder();
            // The visibility task receives the trigger-or-stop-gain flag and the stop-gain flag.
            VisibilityRunnable taskVisible = new VisibilityRunnable(this, triggerFlag, stopGainFlag, 0);
            AppUtils.runOnUiThread(taskVisible, AppBaseDelegate.currentActivity);
        }

        // Derivatives and stock options look up the quote by the raw stock code, others by a key
        // built from code and market; with no bound order the code is null.
        final String code = this.order != null ? this.isDerivatives() || this.isStockOptions() ?
                this.order.stockCode : AppUtils.toStockKey(this.order.stockCode, this.order.market, 2) : null;
        final StockQuote cached = quoteRepository.getQuote(code, true);
        // The old quote subscription is dropped even if no cached quote is found, which leaves
        // stock null.
        if (this.stock != null) {
            this.stock.removeKey(this); this.stock = null;
        }
        if (cached != null) {
            this.stock = cached; initStockFields();
            this.stock.registerAll(this, stockFields);
            // For other products a quote request is sent for the order's stock; requestInfo(true)
            // runs first, and requestInfo(false) runs when no request message could be built.
            if (!isDerivatives() && !isStockOptions()) {
                requestInfo(true);
                FixMessage msg = this.order != null ? RequestFactory.createQuoteRequest(this.order.stockCode, this.order.market, tradeSettings.session) : null;
                boolean isOk = msg != null;
                if (isOk) {
                    LedgerUpdate base = new LedgerUpdate(this.order.clientId);
                    base.stockCode = this.order.stockCode; base.market = this.order.market;
                    this.requestInfoQuote(msg, base);
                }
                if (!isOk) requestInfo(false);
            }
        }
        // A StockQuote(null) placeholder is used when unbound so updateStockField always receives
        // a non-null quote.
        StockQuote quote = this.stock != null ? this.stock : new StockQuote(null);
        synchronized (stockFields) {
            for (AppDataKey af : stockFields) {
                updateStockField(af, quote);
            }
        }
    }

    public final boolean isDerivatives() { return subType.equals(AppType.Derivatives); }
    public final boolean isStockOptions() { return subType.equals(AppType.StockOpts); }
    /**
     * Both order-kind checks compare the bound order's type code with a fixed string; no order or
     * an empty type yields false.
     */
    public final boolean isTriggerOrder() {
        if (order != null && !android.support.v4.media.SharedHelpers.isEmpty(order.orderType)) {
            return order.orderType.equals("212");
        }
        return false;
    }
    public final boolean isStopGainOrder() {
        if (order != null && !android.support.v4.media.SharedHelpers.isEmpty(order.orderType)) {
            return order.orderType.equals("211");
        }
        return false;
    }

    // ────────────────────────────────────────────────────────────────────
    // NumPadListener
    // ────────────────────────────────────────────────────────────────────
    @Override public void onNumPadDone(View source, String text) { applyNumPadInput(text, Boolean.FALSE); }
    /**
     * Keystrokes only update the displayed texts; values are parsed later by commitInput. With no
     * active field nothing changes.
     */
    @Override public void onNumPadTextChanged(View source, String text) {
        switch (inputMode) {
            case MODE_PRICE1:    this.price1Text = this.price2Text = this.price3Text = text; refreshPrice1(true); refreshPrice2(true); refreshPrice3(true); break;
            case MODE_AMEND_P2:  this.price2Text = this.price3Text = text; refreshPrice2(true); refreshPrice3(true); break;
            case MODE_AMEND_P3:  this.price3Text = text; refreshPrice3(true); break;
            case MODE_AMEND_QTY: break;
            default: return;
        }
        this.qtyText = text; refreshQty(true);
    }
    @Override public void onNumPadClose(View source, String text) { applyNumPadInput(text, Boolean.FALSE); }
    @Override public void onNumPadNext(View source, String text) { applyNumPadInput(text, Boolean.TRUE); }

    /**
     * Zero or negative quantities become "" so an unset quantity shows blank.
     */
    public final String formatQty(long q) {
        return q <= 0 ? "" : String.format(Locale.US, "%d", q);
    }

    /**
     * Rebuilds the keys bindOrder registers and replays; updateOrderField matches keys by ordinal,
     * so a key added here only has an effect if it has a matching case there.
     */
    public final void initOrderFields() {
        synchronized (orderFields) {
            if (orderFields.size() > 0) orderFields.clear();
            orderFields.add(AppDataKey.StockCode);
            orderFields.add(AppDataKey.Market);
            orderFields.add(AppDataKey.ORN);
            orderFields.add(AppDataKey.BSType);
            orderFields.add(AppDataKey.OrderType);
            orderFields.add(AppDataKey.Validity);
            orderFields.add(AppDataKey.IsOrderT1);
            orderFields.add(AppDataKey.Status);
            orderFields.add(AppDataKey.IsAllowAmendOrCancel);
        }
    }

    /**
     * Rebuilds the keys bindOrder registers on the quote and replays through updateStockField,
     * clearing any previous entries first so the list never holds duplicates.
     */
    public final void initStockFields() {
        synchronized (stockFields) {
            if (stockFields.size() > 0) stockFields.clear();
            stockFields.add(AppDataKey.LongName);
            stockFields.add(AppDataKey.SpreadCode);
            stockFields.add(AppDataKey.TradeLotSize);
            stockFields.add(AppDataKey.TradeSpreadCode);
        }
    }
}
