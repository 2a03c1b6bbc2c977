/*
 * Shows one stock's trade log: a symbol field, bid and ask prices, a summary with VWAP, trade
 * counts and a buy/sell ratio bar, a chart and a table of trades, plus a day selector in the VN
 * region. A symbol from the text field, the stock pad, the search popover or markPaused goes
 * through loadSymbol, which sets defaultListName and asks for the quote. onOrderResponse then
 * installs the quote with setSelectedStock and calls requestTLogs; later responses end in
 * handleTLogData. setSelectedStock and refreshTable move observer registrations so that
 * onDataChanged gets the selected quote's symbol keys and the displayed quote's price keys, and
 * updateColumn draws each key. View changes are posted through AppUtils.runOnUiThread.
 */
package app.tlog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.uicomponent.StockPadView;
import com.taltelin.mobilecore.uicomponent.wsview.UCChartTLogView;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogTableView;

import app.touch.ClickDispatcher;
import app.touch.StockPadListener;

import app.ids.AppBaseDelegate;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.UiActionRunnable;
import app.ids.ViewIds;

import app.stocksearch.RowActionListener;
import app.stocksearch.StockSearchFragment;

import app.ui3.DropDownDialog;
import app.ui3.EditTextListener;
import app.ui3.ObserverRegistry;
import app.ui3.SplitColorDrawable;

import app.model2.Quote2;
import app.model2.StockQuote;
import app.model2.Watchlist;

import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.Region;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.model4.ThemeColor;

import app.config2.DialogHelper;
import app.config2.ServerUrls;

import app.trade.settings.AppSettings;

import app.lang.Language;

import app.dialog.Alignment;
import app.dialog.PopoverFragment;

import app.table.ui.BaseTableAdapter;
import app.table.ui.TableCallback;
import app.table.ui.TableViews;

import app.orderqueue.rows.ChartDataModel;
import app.orderqueue.rows.Market;
import app.orderqueue.rows.TradeLogAdapter;
import app.orderqueue.rows.VisibilityUpdater;

import app.workspace.WorkspaceFragment;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

import app.layout.DispatchRunnable;
import app.options.UiChangeTask;
import app.infobar.ActionClickListener;
import app.task2.ClickAdapter;
import android.support.v4.media.StringUtils;


import app.market.Board;

import app.event.OrderEvent2;
import app.event.TickEvent;

import app.request.AlertRequest;
import app.message.Message;
import app.message.TicketRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import android.graphics.Color;

public class TLogFragment extends WorkspaceFragment
        implements StockPadListener, TableCallback, RowActionListener, EditTextListener {

    /**
     * Read once, when the class is initialised, from the AppSettings singleton. A later change of
     * region is not seen by these flags, and every branch on them keeps the region that was set at
     * that moment.
     */
    public static final boolean
            isVnMarket2 = AppSettings.getInstance().region == Region.VN,
            isHkMarket2 = AppSettings.getInstance().region == Region.HK;

    /**
     * Highest day offset the selector offers. markPaused builds MAX_LOG_DAYS + 1 labels from it,
     * "Today", "T - 1" and "T - 2", so selectedDay ranges over 0..2.
     */
    private static final int MAX_LOG_DAYS = 2;

    /**
     * Holds every child view found in onCreateView. Any of these may be null when the inflated
     * layout lacks that id, so most uses check for null first.
     */
    public final TLogViews2    views = new TLogViews2();
    /**
     * symbolColumns lists the keys observed on selectedStock, and priceColumns the keys observed
     * on the displayed quote. Both lists gain extra keys in the VN region, and both are walked in
     * order to redraw every column at once.
     */
    public final ArrayList<AppDataKey> symbolColumns = new ArrayList<>(),
            priceColumns = new ArrayList<>();

    public StockPadView        stockPad = null;
    public StockSearchFragment stockPadPopup = null;
    public UCTLogTableView     tLogTable = null;

    /**
     * logCount is the newest trade number to fetch, taken from lastTradeNo before each request.
     * selectedDay is an index into dayLabels, where 0 means today.
     */
    public int                 logCount = 1,
            selectedDay = 0;

    /* ui state */
    public boolean             refreshPending = false;

    /* data context */
    public StockQuote          selectedStock = null,
                                prevTLogStock = null,
                                displayedStock = null;
    /**
     * The default profile watchlist, observed for SymbolList changes so the add-to-my-quote state
     * follows it. It is set in markPaused and released in onLeaveHandled.
     */
    public Watchlist           quoteSubscription = null;
    /**
     * The exchange board of the selected stock, observed for MktStatus so the bid and ask labels
     * are redrawn when the market status changes.
     */
    public Board               marketStatus = null;

    /* other */
    public final ArrayList<String> dayLabels = new ArrayList<>();
    /**
     * In the VN region this list and the dialog that hosts it are built together in onCreate.
     * Elsewhere both stay null, and every use checks for that.
     */
    public SingleChoiceList    ratioView = null;
    public DropDownDialog      dialog = null;


    public TLogFragment() {
        super();

        // The two key lists are filled here, once per instance, before any quote is registered.
        // setSelectedStock and refreshTable rely on them being complete by then.
        mainType = ScreenType.TLog;

        //init keys
        symbolColumns.clear();
        symbolColumns.add(AppDataKey.Symbol);
        symbolColumns.add(AppDataKey.UdrlySymbolRaw);
        symbolColumns.add(AppDataKey.LongName);

        priceColumns.clear();
        priceColumns.add(AppDataKey.BidPrice);
        priceColumns.add(AppDataKey.AskPrice);
        priceColumns.add(AppDataKey.TLogs);

        //vn only
        if (isVnMarket2) {
            symbolColumns.add(AppDataKey.IndexType);

            priceColumns.add(AppDataKey.ATFlagBid);
            priceColumns.add(AppDataKey.ATFlagAsk);
            priceColumns.add(AppDataKey.PrevClose);
        }

        //init sub model
        if (prevTLogStock == null) {
            // Holds the trades of an earlier day, apart from the live quote. refreshTable shows it
            // whenever selectedDay is not 0, and setSelectedStock empties its logs when the symbol
            // changes.
            prevTLogStock = new StockQuote("_PREV_TLOG_");
        }
    }


    /*****************************
     * Fragment Life-cycle Event Handlers
     ******************************/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        //day selection popup - vn only
        if (isVnMarket2) {
            // The list reports the chosen day back through its listener field, which is this
            // fragment.
            if (ratioView == null) {
                ratioView = new SingleChoiceList(activity);
                ratioView.listener = this;
            }
            if (dialog == null) {
                dialog = new DropDownDialog(activity);
                dialog.setContentView(ratioView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts are chosen by the ordinal of displayMode. Ordinals 1, 2 and 3 get the full
        // layout and every other ordinal gets the compact one, each in a VN or a plain form.
        int ordinal = displayMode.ordinal();
        View view = inflater.inflate(ordinal != 1 && ordinal != 2 && ordinal != 3
                ? isVnMarket2 ? LayoutRes.tlog_compact_vn_view_ctrl : LayoutRes.tlog_compact_view_ctrl
                : isVnMarket2 ? LayoutRes.tlog_vn_view_ctrl : LayoutRes.tlog_view_ctrl, container, false);

        // Each lookup returns null when the chosen layout has no view with that id. The casts
        // assume the layout declares the matching widget type.
        views.symbolEdit = (CustEditText) view.findViewById(ViewIds.txt_Symbol);
        views.symbolName = (TextView) view.findViewById(ViewIds.lblVal_SymbolName);
        views.addToMyQuoteButton = (ImageButton) view.findViewById(ViewIds.btn_AddToMyQuote);
        views.indexTypeImage = (ImageView) view.findViewById(ViewIds.img_IndexType);
        views.myQuoteImage = (ImageView) view.findViewById(ViewIds.img_myquote);
        views.udrlyStockButton = (Button) view.findViewById(ViewIds.btn_UdrlyStock);
        views.bidAskView = view.findViewById(ViewIds.view_BidAsk);
        views.capBid = (TextView) view.findViewById(ViewIds.lbl_CapBid);
        views.capAsk = (TextView) view.findViewById(ViewIds.lbl_CapAsk);
        views.valBid = (TextView) view.findViewById(ViewIds.lbl_ValBid);
        views.valAsk = (TextView) view.findViewById(ViewIds.lbl_ValAsk);
        views.sep1 = view.findViewById(ViewIds.view_sep1);
        tLogTable = (UCTLogTableView) view.findViewById(ViewIds.tLogView);
        views.chartViewH = (UCChartTLogView) view.findViewById(ViewIds.tLogChartViewH);
        views.chartViewV = (UCChartTLogView) view.findViewById(ViewIds.tLogChartViewV);
        views.capVwap = (TextView) view.findViewById(ViewIds.lbl_CapVWap);
        views.capTotal = (TextView) view.findViewById(ViewIds.lbl_CapTotal);
        views.valVwap = (TextView) view.findViewById(ViewIds.lbl_ValVWap);
        views.valTotal = (TextView) view.findViewById(ViewIds.lbl_ValTotal);
        views.capBuy = (TextView) view.findViewById(ViewIds.lbl_CapBuy);
        views.capSell = (TextView) view.findViewById(ViewIds.lbl_CapSell);
        views.capOther = (TextView) view.findViewById(ViewIds.lbl_CapOther);
        views.vwapView = view.findViewById(ViewIds.viewVWap);
        views.footerView = view.findViewById(ViewIds.viewFooter);
        views.ratioBar = view.findViewById(ViewIds.view_TLogRatioBar);
        views.tableView = view.findViewById(ViewIds.viewTable);
        views.sepH1 = view.findViewById(ViewIds.view_sepH1);
        views.sepH2 = view.findViewById(ViewIds.view_sepH2);
        views.sepV1 = view.findViewById(ViewIds.view_sepV1);
        views.containerSep = view.findViewById(ViewIds.view_Container_Sep);
        views.containerSep2 = view.findViewById(ViewIds.view_Container_Sep_2);
        views.colorBuy = view.findViewById(ViewIds.view_ColorBuy);
        views.colorSell = view.findViewById(ViewIds.view_ColorSell);
        views.colorOther = view.findViewById(ViewIds.view_ColorOther);
        views.chartHScroll = (HorizontalScrollView) view.findViewById(ViewIds.viewChartH);
        views.chartVScroll = (ScrollView) view.findViewById(ViewIds.viewChartV);
        views.market = (TextView) view.findViewById(ViewIds.lblVal_Market);
        views.loadingView = (ProgressBar) view.findViewById(ViewIds.viewLoading);
        views.selectDayContainer = (RelativeLayout) view.findViewById(ViewIds.view_selectDayContainer);
        views.selectDayLabel = (TextView) view.findViewById(ViewIds.lbl_selectDay);
        views.bgBid = (CustLinearLayout) view.findViewById(ViewIds.view_bg_Bid);
        views.bgAsk = (CustLinearLayout) view.findViewById(ViewIds.view_bg_Ask);
        return view;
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        super.onViewCreated(view, savedInstanceState);

        //symbol input
        if (views.symbolEdit != null) {
            if (isVnMarket2) {
                // In the VN region symbols are typed on the system keyboard and capped at 20
                // characters. In other regions enableKeyboard is false, and the stock pad opened
                // in onEditTextFocused takes the input.
                views.symbolEdit.setMaxChar(20);
            }

            //editText listener
            views.symbolEdit.changeListener = this;
            views.symbolEdit.enableKeyboard = isVnMarket2;
        }

        //add to my quote
        if (views.addToMyQuoteButton != null) {
            views.addToMyQuoteButton.setOnClickListener(new ActionClickListener(this, 2));
        }
        //udrly stock
        if (views.udrlyStockButton != null) {
            // The button is shown only for a warrant or CBBC-type quote that has an underlying
            // symbol; see the column case that sets its visibility.
            views.udrlyStockButton.setOnClickListener(v -> {
                // Shows the trade log of the underlying stock, forced: while the warrant's reply is still handled
                // (the key shown already), the pending name is the stock before the warrant, maybe this one.
                if (selectedStock != null && !SharedHelpers.isEmpty(selectedStock.udrlySymbol)) {
                    loadSymbol(selectedStock.udrlySymbol, true);
                }
            });
        }

        //bid ask - one-click trade
        boolean enableTrade = (appSettings.appMode == 3);
        if (views.bgBid != null) {
            views.bgBid.setTag("B");
            views.bgBid.highlightEnabled = enableTrade;
            views.bgBid.setClickable(enableTrade);
            if (enableTrade) {
                views.bgBid.setOnClickListener(new ClickAdapter(this, 28));
            }
        }
        if (views.bgAsk != null) {
            views.bgAsk.setTag("S");
            views.bgAsk.highlightEnabled = enableTrade;
            views.bgAsk.setClickable(enableTrade);
            if (enableTrade) {
                views.bgAsk.setOnClickListener(new app.velnotor.ActionClickListener(this, 3));
            }
        }

        //day popup
        if (views.selectDayContainer != null) {
            // In the VN region a tap on the day container opens the dialog, which is anchored to
            // that same view just below.
            views.selectDayContainer.setOnClickListener(new ClickDispatcher(this, 12));
        }
        if (dialog != null) {
            dialog.anchorView = views.selectDayContainer;
            dialog.direction = 2;
        }

        //init chart
        int ordinal = displayMode.ordinal();
        ChartDataModel mode;
        // Ordinals 1, 3, 4 and 7 of displayMode use the horizontally scrolling chart, and every
        // other ordinal uses the vertical one. The chosen chart also gets its scroll view as its
        // container, so later code only needs views.activeChart.
        if (ordinal != 1 && ordinal != 7 && ordinal != 3 && ordinal != 4) {
            mode = ChartDataModel.TLogChartModeVertical;
        } else {
            mode = ChartDataModel.TLogChartModeHorizontal;
        }
        switch (mode) {
            case TLogChartModeHorizontal:
                views.activeChart = views.chartViewH;
                views.activeChart.container = views.chartContainer = views.chartHScroll;
                break;
            default:
                views.activeChart = views.chartViewV;
                views.activeChart.container = views.chartContainer = views.chartVScroll;
                break;
        }

        //refresh UI according to new view mode
        AppUtils.runOnUiThread(() -> {
            // The chart of the mode shows over a clear background once laid out.
            if (views.loadingView != null) views.loadingView.setVisibility(View.GONE);
            if (views.activeChart != null) {
                views.activeChart.setBackgroundColor(Color.TRANSPARENT);
                views.activeChart.setChartMode(mode);
            }
        }, AppBaseDelegate.currentActivity);

        // Posted after the chart lambda. Both go through runOnUiThread, so the chart mode is set
        // up before the view this runnable shows.
        AppUtils.runOnUiThread(new ShowViewRunnable(this, 0), activity);

        //adjust the width of table
        if (isVnMarket2) {
            // The table width is fixed in dp and turned into pixels: 225 dp on the phone layout
            // and 300 dp on any other. Only the params object is changed here, and it takes effect
            // at the next layout pass.
            boolean isPhone = (displayMode == PanelLayout.Phone);
            if (views.tableView != null) {
                ViewGroup.LayoutParams params = views.tableView.getLayoutParams();
                if (params != null) {
                    params.width = AppUtils.dpToPx(isPhone ? 225 : 300);
                }
            }
        }
    }

    /**************************************
     * Override Methods
     ***************************************/
    @Override
    public void onLanguageChanged(Language language) {
        //background label
        if (views.activeChart != null) views.activeChart.refresh();

        //table header
        setViewTextRes(views.capBid, StringResIds.LBL_BID);
        // Each caption is looked up again in the new language. Values come from data and are
        // redrawn below.
        setViewTextRes(views.capAsk, StringResIds.LBL_ASK);
        setViewTextRes(views.capBuy, StringResIds.LBL_TL_BUY);
        setViewTextRes(views.capSell, StringResIds.LBL_TL_SELL);
        setViewTextRes(views.capOther, StringResIds.LBL_TL_OTHER);
        setViewTextRes(views.capTotal, StringResIds.LBL_TL_TOTAL);

        //buttons
        setViewTextRes(views.udrlyStockButton, StringResIds.BTN_UNDRLY_STOCK);

        //symbol
        StockQuote stock = (selectedStock != null ? selectedStock : new StockQuote(null));
        updateColumn(AppDataKey.Symbol, stock);
        updateColumn(AppDataKey.LongName, stock);

        //stock pad
        if (stockPad != null) {
            stockPad.refresh();
        }

        //ratio view
        if (ratioView != null) {
            ratioView.refresh();
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry data, AppDataKey key) {
        // Only three sources are handled here. A quote change is drawn only when it comes from
        // displayedStock, so a symbol key of selectedStock is drawn only while today is shown and
        // the two quotes are the same object.
        super.onDataChanged(data, key);

        //special handlers
        if (data instanceof StockQuote) {
            StockQuote item = (StockQuote)data;
            if (item == displayedStock) {
                //quote updated
                updateColumn(key, item);
            }
        } else if (data instanceof Watchlist) {
            Watchlist watchlist = (Watchlist)data;

            //check if my quote list has changed
            if (watchlist.equals(quoteSubscription)) {
                // A change to the watchlist may add or remove the current symbol, so the
                // add-to-my-quote button is re-checked.
                refreshSubscription();
            }
        } else if (data instanceof Board) {
            Board board = (Board)data;
            if (board.equals(marketStatus)) {
                switch (key) {
                    case MktStatus:
                        // The market status decides how the bid and ask are shown, so both are
                        // redrawn for the selected stock.
                        updateColumn(AppDataKey.BidPrice, selectedStock);
                        updateColumn(AppDataKey.AskPrice, selectedStock);
                        break;
                }
            }
        }
    }

    @Override
    public void onOrderResponse(OrderEvent2 e, StockQuote quote) {
        if (e == null) {
            return;
        }

        // The event type is handled by ordinal. Any ordinal without a case is ignored.
        switch (IntEnums.ordinal(e.type)) {
            case 1:
                // Only the reply for the symbol last asked for in loadSymbol is handled. A reply
                // for an older request no longer matches defaultListName and is skipped.
                if (AppUtils.isSameStock(e.symbol, defaultListName)) {
                    boolean clearFlag = true;

                    if (e.success) {
                        setSelectedStock(quote);

                        // Recording the code as pendingListName lets loadSymbol skip asking again
                        // for the same code.
                        pendingListName = (selectedStock != null) ? selectedStock.code : null;

                        if (selectedStock != null && (!isAnyConnected() || AppUtils.getExchange(selectedStock.code) == Exchange2.Local)) {
                            // refresh the tlog table
                            logCount = selectedStock.lastTradeNo;
                            // At least two trades are needed before the logs are asked for. With
                            // lastTradeNo 1 or 0 no request is made and the pending flag drops
                            // straight back to false.
                            boolean success = (logCount > 1);

                            setRefreshPending(true);

                            if (!success || !requestTLogs()) {
                                //tlog request failed --> reset the flag
                                setRefreshPending(false);
                            }
                        }
                        // the later event: the reply to the stock's request under code 13, which the
                        // quote host types as the request's code (case 12 asks the server for the trades)
                        if (selectedStock != null && isAnyConnected() && AppUtils.getExchange(selectedStock.code) != Exchange2.Local) {
                            requestSymbol(selectedStock.code, 13);
                        }
                    } else if (!SharedHelpers.isEmpty(pendingListName) && !hasPlatform()) {
                        // On failure, with no platform, the code falls back to the last good name.
                        // With nothing selected it asks for that name again and keeps
                        // defaultListName. When a stock is already shown it reports the bad symbol
                        // instead.
                        if (!AppUtils.isSameStock(pendingListName, defaultListName)) {
                            if (selectedStock == null) {
                                defaultListName = pendingListName;
                                requestSymbol(defaultListName, 2);
                                clearFlag = false;
                            } else {
                                DialogHelper.showInvalidSymbol(defaultListName);
                            }
                        }
                    } else if (!e.silent) {
                        DialogHelper.showInvalidSymbol(defaultListName);
                    }

                    // On any path that did not retry with the pending name, the requested name is
                    // dropped and pending cleared so a failed lookup is not requested again in a
                    // loop.
                    // A code asked for while this reply was handled (a tap on the UI thread) stays asked.
                    if (clearFlag && AppUtils.isSameStock(e.symbol, defaultListName)) {
                        defaultListName = null;

                        //prevent infinite request
                        setRefreshPending(false);

                        clearSymbolColumns();
                    }
                }
                break;
            case 10:
                if (stockPadPopup != null) {
                    stockPadPopup.refreshResults();
                }
                break;
            case 12: {
                // Ignores replies for any code other than the selected stock's.
                if (selectedStock == null || SharedHelpers.isEmpty(selectedStock.code)
                        || !e.symbol.equals(selectedStock.code)) {
                    break;
                }

                boolean success = false;
                // Only the HK region asks for logs here, and only after a successful reply whose
                // lastTradeNo is above 1. For example, lastTradeNo 250 sets logCount to 250 and
                // requests trades 1..250. Every other path ends the wait through
                // handleTLogData(false).
                if (e.success && isHkMarket2 && selectedStock != null) {
                    int lastTradeNo = selectedStock.lastTradeNo;
                    if (lastTradeNo > 0) {
                        logCount = lastTradeNo;
                        success = (lastTradeNo > 1) && requestTLogs();
                    }
                }

                if (!success) {
                    handleTLogData(false);
                }
                break;
            }
            case 13: {
                if (selectedStock == null) {
                    break;
                }
                // The event of this case is handled as a TickEvent. Its items are loaded into
                // prevTLogStock, so this reply fills the earlier-day view.
                TickEvent data = (TickEvent)e;
                if (!AppUtils.isSameStock(data.symbol, selectedStock.code)) {
                    break;
                }

                if (data.success) {
                    // The old logs are cleared first so that the new reply replaces the earlier
                    // day's trades instead of merging with them.
                    prevTLogStock.clearTradeLogs();
                    prevTLogStock.updateTradeLogs(data.items, true, true);
                }
                // The wait ends even when the reply failed, so the loading state never stays on.
                handleTLogData(false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onTextCleared(CustEditText editText) {

    }

    @Override
    public void onTextEntered(CustEditText editText, String text) {

    }

    @Override
    public void onEditTextFocused(CustEditText editText) {
        //used to handle focused state of this particular EditText
        setEditTextFocus(editText);

        //show stock pad
        if (appSettings.useStockPad) {
            if (editText != null) {
                //no popup for vn market
                if (isVnMarket2) {
                    //clear it when selected
                    if (editText == views.symbolEdit) {
                        views.symbolEdit.setText("");
                    }
                } else if (activity != null) {
                    //normal stock pad
                    if (stockPad == null) {
                        stockPad = new StockPadView(activity, null);
                        stockPad.listener = this;
                    }
                    // The pad is reused between focuses and emptied each time, so it never starts
                    // from the previous code.
                    stockPad.setStockCode("");
                    // Opens the pad as a 320 by 300 popover anchored on the symbol field and
                    // placed above it.
                    openPopoverWithViews(stockPad, views.symbolEdit, 320, 300, Alignment.Up, true);
                }
            }
        } else {
            //enable keyboard
            views.symbolEdit.enableKeyboard = true;

            //clear it when selected
            if (editText == views.symbolEdit) {
                if (views.symbolEdit != null) {
                    views.symbolEdit.setText("");
                }
            }
        }
    }

    @Override
    public void onEditTextBlurred(CustEditText editText) {
        //handle blurred state of this particular EditText
        handleKeyboardDismiss(editText, false);

        //clear labels if symbol text cleared
        if (editText == views.symbolEdit
                && SharedHelpers.isEmpty(defaultListName)) {
            clearSymbolColumns();
        }
    }

    @Override
    public void onImeAction(CustEditText editText, int actionType) {
        // Turns the typed text into a code by upper-casing it with Locale.US and cutting trailing
        // spaces. Locale.US keeps the case mapping the same whatever the device language is.
        if (editText == null) {
            return;
        }

        //request the quote
        String stockCode = editText.getText().toString().toUpperCase(Locale.US);
        stockCode = StringUtils.trimTrailing(stockCode, " ");

        onOrderRequested(stockCode, Exchange2.None);

        //hide keyboard
        handleKeyboardDismiss(editText, false);
    }

    @Override
    public void onItemClicked(View view, String code) {
        //initial options
        boolean isPhone = appSettings.deviceType == 3;
        // A deviceType of 3 opens the search as a full-width popover that is 95 px shorter than
        // the screen. Any other device gets 40% by 70% of the screen, for example 400 by 560 on a
        // 1000 by 800 screen.
        int width = isPhone ? ViewGroup.LayoutParams.FILL_PARENT : (int)(0.4 * appSettings.screenWidth),
                height = isPhone ? appSettings.screenHeight - 95 : (int)(0.7 * appSettings.screenHeight);
        Alignment align = isPhone ? Alignment.Any : Alignment.Center;

        //configure fragment
        if (stockPadPopup == null) {
            // The search fragment is built once and reused, and it reports back through
            // searchListener.
            stockPadPopup = new StockSearchFragment();
            stockPadPopup.searchListener = this;
        }

        //present
        openPopoverFragment2(stockPadPopup, null, width, height, align, true);
    }

    @Override
    public void onItemSelected(View view, AppDataKey key, int x, SortOrder y) {

    }

    @Override
    public void onItemSwipe(View view, int x, int y) {

    }

    @Override
    public void onItemAction(View view, int x, int y, AppDataKey key, int z) {

    }

    @Override
    public void onReady() {
        // Cell sizes come from the table's measured size, which holds real values only after a
        // layout pass, so the adapter is sized here and then redrawn.
        if (tLogTable != null) {
            BaseTableAdapter adapter = tLogTable.getAdapter();
            if (adapter != null) {
                adapter.setCellSize(tLogTable.getMeasuredWidth(), tLogTable.getMeasuredHeight());
                tLogTable.refreshAdapter();
            }
        }
    }

    @Override
    public void onTextChanged(StockSearchFragment stockSearchFragment, String code) {
        if (SharedHelpers.isEmpty(code)) {
            return;
        }
        loadSymbol(code, false);
        postRefresh();
    }

    @Override
    public void onItemTapped(StockSearchFragment stockSearchFragment) {
        postRefresh();
    }

    @Override
    public void onValueChanged(StockSearchFragment stockSearchFragment, String code, int page) {
        // A lookup page is requested only for a non-empty keyword and a page of 1 or more. The
        // request is sent only when the server gives a lookup URL for them.
        if (!SharedHelpers.isEmpty(code) && page != Integer.MIN_VALUE && page >= 1) {
            String url = serverUrls.getStockLookupUrl(code, page);
            if (!SharedHelpers.isEmpty(url)) {
                AlertRequest request = new AlertRequest();
                request.requestType = 11;
                request.keyword = code;
                request.page = page;
                requestSymbolInfo(url, request);
            }
        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onSymbolChanged(String option) {

    }

    @Override
    public void onStateChange(PopoverFragment aFragment) {
        if (views.symbolEdit != null) {
            views.symbolEdit.releaseFocus();
        }
    }

    @Override
    public void setLastUpdateDate(Date aDate) {
        super.setLastUpdateDate(aDate);

        if (DateUtils.isUnset(aDate)) {
            // When the base class leaves the date unset, the server's current date is used instead
            // of keeping an empty date.
            lastUpdateDate.setTime(tradeSettings.getServerDate().getTime());
        }

        notifyDataChanged(AppUtils.isIndexPath(pendingListName));
    }

    @Override
    public void onOrderRequested(String code, Exchange2 exchange) {
        if (SharedHelpers.isEmpty(code)) {
            return;
        }

        // When the stock pad is used, its code is normalised together with the chosen exchange
        // before loading. Text from the keyboard is passed on as typed, and loadSymbol normalises
        // it again.
        loadSymbol(appSettings.useStockPad ? AppUtils.normalizeSymbol(code, exchange, 2) : code, false);
        postRefresh();
    }

    /**************************************
     * User-defined Methods
     ***************************************/

    public static void placeTicketOrder(TLogFragment fragment, View aView) {
        if (fragment.selectedStock == null || SharedHelpers.isEmpty(fragment.selectedStock.code)
                || fragment.appSettings.appMode != 3) {
            return;
        }

        String aTag = (String)aView.getTag();
        if (SharedHelpers.isEmpty(aTag)) {
            return;
        }

        // A tag starting with "B" is the bid side, which uses the bid price and the bid auction
        // flag. The request is then built with isBuy set to the opposite side, so a tap on the bid
        // gives isBuy false at the bid price.
        boolean isBuy = (aTag).startsWith("B");
        boolean hidePrice = (isBuy ? fragment.selectedStock.atFlagBid : fragment.selectedStock.atFlagAsk);
        double price = (isBuy ? fragment.selectedStock.bidPrice : fragment.selectedStock.askPrice);

        //determine order type
        String orderType = "04";
        if (hidePrice && fragment.marketStatus != null) {
            switch (IntEnums.ordinal(fragment.marketStatus.boardType)) {
                case 3:
                    orderType = "01";
                    break;
                case 4:
                    orderType = "06";
                    break;
            }
        }

        //configure request
        TicketRequest request = new TicketRequest(fragment.tradeSettings.clientId);
        request.symbol = fragment.selectedStock.code;
        request.isBuy = !isBuy;
        request.price = price;
        // A quantity of 0 leaves the amount empty, to be entered on the ticket.
        request.quantity = 0;
        request.orderType = orderType;

        //open ticket popover
        fragment.showActionPopover(fragment.views.bidAskView, ScreenType.Ticket, OrderKind.None, fragment.selectedStock.code,
                request.code, request);
    }

    /**
     * Posts a UI refresh only when the flag really changes. Setting true twice posts once, so
     * callers can set it without checking first.
     */
    public final void setRefreshPending(boolean pending) {
        if (pending == refreshPending) {
            return;
        }
        refreshPending = pending;
        AppUtils.runOnUiThread(new UiActionRunnable(this, 11), activity);
    }

    /**
     * Builds the trade-log URL for the selected stock and sends it. It returns true only when a
     * request went out, and false for no stock, an empty code or an empty URL.
     */
    public final boolean requestTLogs() {
        boolean sent = false;
        if (selectedStock != null && !SharedHelpers.isEmpty(selectedStock.code)) {
            String url;
            if (isVnMarket2) {
                String code = selectedStock.code;
                int day = selectedDay;
                StringBuilder builder = new StringBuilder();
                String baseUrl = serverUrls.tranUrl;
                String secKey = ServerUrls.userSession.getHeaderValue();
                // If the code, the base URL or the session header value is empty, the builder
                // stays empty and no request is sent. prevlog is added for any day of 0 or more,
                // so today is sent as prevlog=0.
                if (!SharedHelpers.isEmpty(code) && !SharedHelpers.isEmpty(baseUrl) && !SharedHelpers.isEmpty(secKey)) {
                    Locale locale = Locale.US;
                    builder.append(String.format(locale, "%s?", baseUrl));
                    builder.append(String.format(locale, "seckey=%s", secKey));
                    builder.append(String.format(locale, "&item=%s", code));
                    if (day != Integer.MIN_VALUE && day > -1) {
                        builder.append(String.format(locale, "&prevlog=%d", Integer.valueOf(day)));
                    }
                }
                url = builder.toString();
            } else {
                //at most 1000 logs per request
                int count = Math.min(logCount, 1000);
                int from = Math.max(1, logCount - count + 1);
                if (count > 0) {
                    url = serverUrls.getTransactionUrl(selectedStock.code, from, count);
                } else {
                    url = "";
                }
            }
            if (!SharedHelpers.isEmpty(url)) {
                Message request = new Message();
                request.url = url;
                // The request type tells the reply apart: 13 for today and 14 for an earlier day.
                // The stock code serves as both the symbol and the key of the request.
                request.requestType = isToday() ? 13 : 14;
                request.addSymbol(selectedStock.code, true);
                request.key = selectedStock.code;
                requestSymbolInfo(request.url, request);
                sent = true;
            }
        }
        return sent;
    }

    public final boolean isToday() {
        return selectedDay == 0;
    }

    /**
     * Draws the column for one key of a stock, picking the case by the key's ordinal. A null stock
     * or AppDataKey.None draws nothing, and a key without a case returns. Callers turn
     * animateEnabled off to redraw everything at once without animating.
     */
    public final void updateColumn(AppDataKey key, StockQuote stock) {
        StyleType flagStyle = StyleType.FlagUpDownNoChg;
        StyleType whiteStyle = StyleType.StyleDefWhite;
        StyleType valStyle = StyleType.StyleVal;
        QuoteColumn priceColumn = QuoteColumn.BidAskPrice;
        if (stock == null || key == AppDataKey.None) {
            return;
        }
        boolean animated = animateEnabled;
        switch (key.ordinal()) {
            case 121: {
                //trade log summary
                int minNo;
                if (AppUtils.isIndexPath(stock.code)) {
                    // For index paths the window is at most the four newest logs: with lastTradeNo
                    // 20 and firstTradeNo 5, minNo is max(17, 5) = 17, so logs 20..17 are summed.
                    minNo = Math.max(stock.lastTradeNo - 4 + 1, stock.firstTradeNo);
                } else {
                    minNo = stock.firstTradeNo;
                }
                long matchedVolume = 0L;
                long buyVolume = 0L;
                long sellVolume = 0L;
                long totalVolume = 0L;
                int matchedCount = 0;
                double turnover = 0.0;
                double matchedTurnover = 0.0;
                // Walks trade numbers downward from the newest (lastTradeNo) and stops at minNo or
                // 1, whichever is higher, so missing numbers in tradeLogs are skipped rather than
                // ending the loop.
                for (int no = stock.lastTradeNo; no > 0 && no >= minNo; no--) {
                    Quote2 log;
                    if (stock.tradeLogMap.containsKey(no)) {
                        log = (Quote2) stock.tradeLogMap.get(no);
                    } else {
                        log = null;
                    }
                    if (log != null) {
                        if (log.hasTradeFlag()) {
                            matchedCount++;
                        }
                        // Only trades with a flag and a positive volume count toward the buy/sell
                        // split. A flag that is neither buy nor sell adds to neither side.
                        if (!SharedHelpers.isEmpty(log.flag) && log.volume > 0L) {
                            if (log.isFlagBuy()) {
                                buyVolume += log.volume;
                            } else if (log.isFlagSell()) {
                                sellVolume += log.volume;
                            }
                        }
                        // Turnover and volume add up price times volume over every trade with a
                        // price and a positive volume; trades that have a trade flag also add to
                        // the matched sums. For example, 100 at 10.0 and 300 at 10.5 give turnover
                        // 4150 over volume 400, so the VWAP is 10.375.
                        if (!Double.isNaN(log.price)) {
                            long volume = log.volume;
                            if (volume > 0L) {
                                double amount = log.price * volume;
                                turnover += amount;
                                totalVolume += volume;
                                if (log.hasTradeFlag()) {
                                    matchedTurnover += amount;
                                    matchedVolume += volume;
                                }
                            }
                        }
                    }
                }
                // The total shown is lastTradeNo, not the number of logs that were summed, so
                // trades missing from the map still count in it.
                int total = stock.lastTradeNo;
                long buySellVolume = sellVolume + buyVolume;
                double buyRatio;
                // For example, a buy volume of 300 and a sell volume of 100 give a ratio of 0.75.
                // With no flagged volume the ratio is NaN.
                if (buySellVolume > 0L) {
                    buyRatio = (double) buyVolume / buySellVolume;
                } else {
                    buyRatio = Double.NaN;
                }
                double avgPrice = totalVolume > 0L && turnover > 0.0 ? turnover / totalVolume : Double.NaN;
                double matchedAvgPrice = matchedVolume > 0L && matchedTurnover > 0.0 ? matchedTurnover / matchedVolume : Double.NaN;
                View ratioBar = views.ratioBar;
                boolean noRatio = Double.isNaN(buyRatio);
                int buyColor = AppUtils.getThemeColor(noRatio ? ResourceIds.BGCOLOR_BAR_DEF : ResourceIds.BGCOLOR_TLOG_BUY);
                int sellColor = AppUtils.getThemeColor(noRatio ? ResourceIds.BGCOLOR_BAR_DEF : ResourceIds.BGCOLOR_TLOG_SELL);
                // With no ratio the bar is split in half, and both halves use the default bar
                // colour, so the bar looks uniform.
                double ratio = noRatio ? 0.5 : buyRatio;
                setBackgroundAsync(ratioBar, new SplitColorDrawable(buyColor, sellColor, (float) ratio, 2));
                QuoteColumn vwapColumn = QuoteColumn.VWap;
                String matchedVwap = QuoteFormatter.formatDefault(vwapColumn, matchedAvgPrice);
                String vwap = QuoteFormatter.formatDefault(vwapColumn, avgPrice);
                // Outside the VN region both labels pair the matched figure with the overall one,
                // as "matched / all". The VN region shows only the overall VWAP and the total
                // count.
                String vwapText = !isVnMarket2 ? String.format(Locale.US, "%s / %s", matchedVwap, vwap) : vwap;
                setViewText(views.valVwap, vwapText);
                String totalText = isVnMarket2 ? String.format(Locale.US, "%d", Integer.valueOf(total))
                        : String.format(Locale.US, "%d / %d", Integer.valueOf(matchedCount), Integer.valueOf(total));
                setViewText(views.valTotal, totalText);
                break;
            }
            case 178: {
                //symbol and its market
                String marketText = QuoteFormatter.marketNameWithMode(AppUtils.getExchange(stock.code), false);
                // The market name is hidden when it is empty or when the quote is a warrant or
                // CBBC type.
                boolean showMarket = !SharedHelpers.isEmpty(marketText) && !stock.isWarrantRec() && !stock.isCbbc();
                AppUtils.runOnUiThread(() -> {
                    if (views.market != null) {
                        views.market.setText(marketText);
                        views.market.setVisibility(showMarket ? View.VISIBLE : View.GONE);
                    }
                }, activity);
                // Setting the symbol text also re-checks whether the new code is in the watchlist.
                setViewText(views.symbolEdit, QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, stock.code));
                refreshSubscription();
                break;
            }
            case 182:
                setViewText(views.symbolName, stock.getDisplayName(appSettings.language));
                break;
            case 218:
                // Redraws the nominal, bid and ask columns together from one key change.
                updateColumn(AppDataKey.Nominal, stock);
                updateColumn(AppDataKey.BidPrice, stock);
                updateColumn(AppDataKey.AskPrice, stock);
                break;
            case 331: {
                //underlying stock button
                boolean isDerivative = stock.isWarrantRec() || stock.isCbbc();
                boolean hasUnderlying = !SharedHelpers.isEmpty(stock.udrlySymbol);
                // 4 and 0 are View.INVISIBLE and View.VISIBLE. The button keeps its space when
                // hidden, and its text is emptied unless it points to an underlying stock.
                int visibility = !isDerivative || !hasUnderlying ? 4 : 0;
                String text = isDerivative && hasUnderlying ? stock.udrlySymbol : "";
                AppUtils.runOnUiThread(() -> {
                    if (views.udrlyStockButton != null) {
                        views.udrlyStockButton.setText(text);
                        views.udrlyStockButton.setVisibility(visibility);
                    }
                }, activity);
                break;
            }
            case 364:
                setValueStyle(views.indexTypeImage, StyleType.IndexType, stock.indexType, false);
                break;
            case 248:
            case 389:
                //bid
                if (stock.atFlagBid) {
                    setViewTextStyle(views.valBid, QuoteFormatter.auctionPhase(stock.exchange), valStyle);
                    return;
                }
                // Animates only when the change arrived under BidPrice itself and animation is on.
                // In the VN region the colour follows the up/down flag; elsewhere it is plain
                // white.
                setStyledTextAnim(views.valBid, QuoteFormatter.formatDefault(priceColumn, stock.bidPrice),
                        isVnMarket2 ? flagStyle : whiteStyle, stock.flagBidPrice,
                        key == AppDataKey.BidPrice && animated);
                break;
            case 249:
            case 390:
                //ask
                if (stock.atFlagAsk) {
                    setViewTextStyle(views.valAsk, QuoteFormatter.auctionPhase(stock.exchange), valStyle);
                    return;
                }
                setStyledTextAnim(views.valAsk, QuoteFormatter.formatDefault(priceColumn, stock.askPrice),
                        isVnMarket2 ? flagStyle : whiteStyle, stock.flagAskPrice,
                        key == AppDataKey.AskPrice && animateEnabled);
                break;
            default:
                return;
        }
    }

    /**
     * Moves the price-key registration from the previously displayed quote to the quote for the
     * selected day, redraws every price column without animation, then gives the table a new
     * adapter and the chart the new data.
     */
    public final void refreshTable() {
        if (displayedStock != null) {
            displayedStock.unregisterAll(this, priceColumns);
            displayedStock = null;
        }

        //today's data or the previous day's data
        StockQuote stock;
        if (isToday()) {
            stock = selectedStock;
        } else {
            stock = prevTLogStock;
        }
        displayedStock = stock;
        if (stock != null) {
            stock.registerAll(this, priceColumns);
        }

        animateEnabled = false;
        // With no quote, a blank one is drawn so that old prices are cleared.
        StockQuote data = (displayedStock != null ? displayedStock : new StockQuote(""));
        for (AppDataKey key : priceColumns) {
            updateColumn(key, data);
        }
        animateEnabled = true;

        StockQuote current = displayedStock;
        boolean isPhone = (displayMode == PanelLayout.Phone);
        if (tLogTable != null) {
            TableViews tableViews = tLogTable.views;
            if (tableViews != null && (CustListView) tableViews.listView != null) {
                // Each call builds a new adapter when the table has a list view, so no rows are
                // left over from the previous quote.
                TradeLogAdapter adapter = new TradeLogAdapter(activity, (CustListView) tLogTable.views.listView);
                tLogTable.setAdapter(adapter);
            }
            tLogTable.pendingRefresh = true;
            tLogTable.refreshAdapter();
            tLogTable.callback = this;
            // The VN region uses the full mode only for today on a non-phone layout and VNNoChg
            // otherwise. Other regions use HKOMD when useOmd is set and HK when it is not.
            tLogTable.setMode(isVnMarket2 ? !isPhone && isToday() ? Market.VN : Market.VNNoChg
                    : tradeSettings.useOmd ? Market.HKOMD : Market.HK);
            tLogTable.setDataContext(current);
            AppUtils.runOnUiThread(new ShowViewRunnable(this, 1), activity);
        }
        AppUtils.runOnUiThread(() -> {
            // Reads displayedStock when the runnable runs, not when it is posted.
            if (views.activeChart != null) views.activeChart.setDataContext(displayedStock);
        }, activity);
    }

    /**
     * Unlike setRefreshPending, this always posts the UI refresh, even when the flag value is
     * unchanged.
     */
    public final void handleTLogData(boolean pending) {
        refreshPending = pending;
        AppUtils.runOnUiThread(new UiActionRunnable(this, 11), activity);
    }

    public final void refreshDayLabel() {
        // selectedDay must index an entry of dayLabels, or get throws. markPaused fills the list
        // and clamps the index before calling here.
        setViewText(views.selectDayLabel, dayLabels.get(selectedDay));
        AppUtils.runOnUiThread(new DispatchRunnable(this, 5), AppBaseDelegate.currentActivity);
    }

    public final void setOvalBackground(View view, int color) {
        // Paints a filled circle in the given colour as the view's background. The view must not
        // be null.
        ShapeDrawable bg = new ShapeDrawable(new OvalShape());
        bg.getPaint().setColor(color);
        bg.getPaint().setStyle(Paint.Style.FILL);
        view.setBackground(new LayerDrawable(new Drawable[]{ bg }));
    }

    public final void clearSymbolColumns() {
        // Redraws the symbol, name and underlying-stock columns, blank when no stock is selected.
        StockQuote stock = (selectedStock != null ? selectedStock : new StockQuote(null));
        updateColumn(AppDataKey.Symbol, stock);
        updateColumn(AppDataKey.LongName, stock);
        updateColumn(AppDataKey.UdrlySymbolRaw, stock);
    }

    public final void refreshSubscription() {
        // The selected code is normalised the same way as the watchlist entries before the lookup,
        // and with no stock the code is null. The result drives the add-to-my-quote state on the
        // UI thread.
        String code = selectedStock != null ? AppUtils.normalizeSymbol(selectedStock.code, Exchange2.None, 4) : null;
        boolean inMyQuote = quoteSubscription != null && quoteSubscription.containsSymbol(code, false);
        AppUtils.runOnUiThread(new VisibilityUpdater(this, inMyQuote, 1), activity);
    }

    public final void loadSymbol(String code, boolean forceClear) {
        if (SharedHelpers.isEmpty(code)) {
            return;
        }

        // Mode 4 is used with a platform and mode 2 without one. The same normalised code is what
        // gets stored and requested.
        code = AppUtils.normalizeSymbol(code, Exchange2.None,
                hasPlatform() ? 4 : 2);

        if (!AppUtils.isValidCode(code)) {
            DialogHelper.showInvalidSymbol(code);

            clearSymbolColumns();
        } else if (forceClear || hasPlatform() || !AppUtils.isSameStock(pendingListName, code)) {
            setRefreshPending(true);

            // Stored so that onOrderResponse can match the reply to this request.
            defaultListName = code;

            if (hasPlatform()) {
                //reset flag
                notifyConnected(false);
            }

            // request for a new symbol
            requestSymbol(defaultListName, 2);
        }
    }

    @Override
    public void onHandleBack() {
        //refresh
        setRefreshPending(true);

        // Going back asks again for the last good symbol, normalised in mode 1, but only while a
        // stock is selected. Otherwise the pending flag is dropped.
        if (!SharedHelpers.isEmpty(pendingListName) && selectedStock != null) {
            defaultListName = AppUtils.normalizeSymbol(pendingListName, Exchange2.None, 1);

            requestSymbol(defaultListName, 2);
        } else {
            setRefreshPending(false);
        }
    }

    @Override
    public void markPaused() {
        pausedFlag = true;

        //last update
        if (!DateUtils.isUnset(lastUpdateDate) && selectedStock != null) {
            setLastUpdateDate(lastUpdateDate);
        }

        //determine pending list
        String defaultSymbol = AppUtils.normalizeSymbol(defaultListName, Exchange2.None, 2);
        // pendingListName falls back to the default symbol. Without a platform, an empty default
        // symbol takes the pending name instead, so a screen left with a symbol loads it again.
        if (SharedHelpers.isEmpty(pendingListName)) {
            pendingListName = defaultSymbol;
        } else if (SharedHelpers.isEmpty(defaultSymbol) && !hasPlatform()) {
            defaultSymbol = pendingListName;
        }

        //initialize log lists
        synchronized (dayLabels) {
            dayLabels.clear();
            for (int i = 0; i <= MAX_LOG_DAYS; i++) {
                dayLabels.add((i == 0) ? "Today" : "T - " + i);
            }
        }

        // Keeps a valid previous day and resets anything out of range to today before the label is
        // read.
        selectedDay = (selectedDay >= 0 && selectedDay < dayLabels.size()) ? selectedDay : 0;
        refreshDayLabel();

        //load default symbol
        loadSymbol(defaultSymbol, true);

        //initialize the My Quote subscription
        if (quoteSubscription != null) {
            // Any earlier subscription is removed first, so this fragment never stays registered
            // on two watchlists.
            quoteSubscription.removeKey(this);
            quoteSubscription = null;
        }
        quoteSubscription = profileManager.getDefaultProfile();
        quoteSubscription.register(this, AppDataKey.SymbolList);
        refreshSubscription();
    }

    @Override
    public void onLeaveHandled(boolean aFullSave) {
        // postRefresh runs twice when the fragment is not started: once here and once at the end.
        if (!isStarted) {
            postRefresh();
        }

        pausedFlag = false;

        AppUtils.runOnUiThread(() -> {
            // The day selector closes with the screen.
            if (dialog != null) dialog.dismiss();
        }, activity);

        //clean up subscription
        if (quoteSubscription != null) {
            quoteSubscription.removeKey(this);
            quoteSubscription = null;
        }

        //unload - deallocate model objects
        if (!hasPlatform() || aFullSave) {
            // Without a platform, or on a full save, the selected stock and its observers are
            // released.
            setSelectedStock(null);

            //dispose layout state
            if (aFullSave) {
                // setSelectedStock(null) has just cleared selectedStock, so this always sets
                // pendingListName to null and the next markPaused starts with no remembered
                // symbol.
                pendingListName = (selectedStock != null) ? selectedStock.code : null;
                DateUtils.resetDate(lastUpdateDate);
            }
        }

        postRefresh();
    }


    /**************************************
     * Event Handlers
     ***************************************/
    public final void setSelectedStock(StockQuote aStock) {

        //remove obsolete event handlers
        if (selectedStock != null) {
            // The old quote is unregistered and its quote released through requestQuote with code
            // 2 before the new one is set, so no updates for the old symbol reach onDataChanged.
            selectedStock.unregisterAll(this, symbolColumns);
            requestQuote(selectedStock.code, 2);

            //also clear the prevTLogStock
            prevTLogStock.clearTradeLogs();

            selectedStock = null;

            //also dispose the market status
            if (marketStatus != null) {
                marketStatus.removeKey(this);
                marketStatus = null;
            }
        }

        //open new event handlers
        if (aStock != null) {
            if (hasPlatform()) {
                // With a platform a clone is kept, so registrations and changes here do not touch
                // the shared quote object.
                aStock = (StockQuote)aStock.clone();
            }
            selectedStock = aStock;

            selectedStock.registerAll(this, symbolColumns);

            //update market status
            marketStatus = tradeSettings.getExchangeByCode(selectedStock.exchange);
            if (marketStatus != null) {
                marketStatus.register(this, AppDataKey.MktStatus);
            }
        }

        //load data
        animateEnabled = false;

        // With no stock, a blank quote clears every symbol column before refreshTable switches the
        // displayed quote.
        StockQuote data = (selectedStock != null ? selectedStock : new StockQuote(""));
        for (AppDataKey key : symbolColumns) {
            updateColumn(key, data);
        }

        //refresh data
        animateEnabled = true;
        refreshTable();
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);

        // Animation stays off while every colour is re-applied and columns are redrawn, so the
        // theme change does not flash price animations.
        animateEnabled = false;

        int color;

        //bind colors
        int quoteStatusColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_QUOTE_STATUS);
        if (views.vwapView != null) {
            views.vwapView.setBackgroundColor(quoteStatusColor);
        }
        if (views.footerView != null) {
            views.footerView.setBackgroundColor(quoteStatusColor);
        }

        //color of lines
        color = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
        if (views.sepH1 != null) {
            views.sepH1.setBackgroundColor(color);
        }
        if (views.sepH2 != null) {
            views.sepH2.setBackgroundColor(color);
        }
        if (views.sepV1 != null) {
            views.sepV1.setBackgroundColor(color);
        }
        if (views.containerSep != null) {
            views.containerSep.setBackgroundColor(color);
        }
        if (views.containerSep2 != null) {
            views.containerSep2.setBackgroundColor(color);
        }
        if (views.sep1 != null) {
            views.sep1.setBackgroundColor(color);
        }

        //background
        setBackgroundColorId(views.tableView, ResourceIds.BGCOLOR_VIEW_WS);

        //table header
        setViewTextColorId(views.capBid, isVnMarket2 ? ResourceIds.FGCOLOR_TEXT_BID : ResourceIds.FGCOLOR_TEXT_DEF_GRAY);
        setViewTextColorId(views.capAsk, isVnMarket2 ? ResourceIds.FGCOLOR_TEXT_ASK : ResourceIds.FGCOLOR_TEXT_DEF_GRAY);
        color = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        setViewTextColor(views.capBuy, color);
        setViewTextColor(views.capSell, color);
        setViewTextColor(views.capOther, color);
        setViewTextColor(views.capVwap, color);
        setViewTextColor(views.capTotal, color);

        color = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
        setViewTextColor(views.valVwap, color);
        setViewTextColor(views.valTotal, color);

        //symbol
        color = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
        setViewTextColor(views.symbolName, color);
        setViewTextColor(views.symbolEdit, color);
        setViewTextColor(views.market, color);

        //backgrounds
        setBackgroundResource(views.bidAskView, ResourceIds.DRAW_BG_BIDASK);
        setBackgroundResource(views.udrlyStockButton, ResourceIds.DRAW_BTN_UDRLY);
        setBackgroundResource(views.selectDayContainer, ResourceIds.DRAW_BTN_DEFAULT_BG);

        if (views.market != null) {
            views.market.setBackgroundResource(DrawableIds.border_val_b);
        }

        //init flag
        boolean enableTrade = (appSettings.appMode == 3);

        if (views.bgBid != null) {
            // The highlight colour is given only when one-click trading is on. Otherwise 0 leaves
            // the bid and ask areas without a highlight.
            views.bgBid.setColors(0,
                    enableTrade ? AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT) : 0);
        }
        if (views.bgAsk != null) {
            views.bgAsk.setColors(0,
                    enableTrade ? AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT) : 0);
        }

        //tlog chart
        if (views.activeChart != null) {
            // The chart caches its colours in fields, so they are set before refresh draws with
            // them.
            views.activeChart.buyColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_TLOG_BUY);
            views.activeChart.sellColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_TLOG_SELL);
            views.activeChart.otherColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_TLOG_OTHER);
            views.activeChart.textColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
            views.activeChart.valColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);

            views.activeChart.refresh();
        }

        //table
        if (tLogTable != null) {
            tLogTable.refreshAdapter();
        }

        //ratio view
        if (ratioView != null) {
            ratioView.applyTheme(theme);
        }

        //color key
        setOvalBackground(views.colorBuy, AppUtils.getThemeColor(ResourceIds.BGCOLOR_TLOG_BUY));
        setOvalBackground(views.colorSell, AppUtils.getThemeColor(ResourceIds.BGCOLOR_TLOG_SELL));
        setOvalBackground(views.colorOther, AppUtils.getThemeColor(ResourceIds.BGCOLOR_TLOG_OTHER));

        //refresh data bindings
        updateColumn(AppDataKey.BidPrice, selectedStock);
        updateColumn(AppDataKey.AskPrice, selectedStock);
        updateColumn(AppDataKey.TLogs, selectedStock);

        animateEnabled = true;
    }
}
