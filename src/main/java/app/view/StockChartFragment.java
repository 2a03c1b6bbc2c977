/*
 * Shows a price chart for one stock symbol. The chart is either a server-rendered image with an
 * OHLCV line or, when a chart page address is configured, a page in a WebView. The user picks a
 * symbol through the text field, a stock pad or the search popover: setSymbol sends a lookup,
 * onOrderResponse receives the reply, setStock registers for the quote's fields, and refreshChart
 * starts the chart load. In image mode, refreshChart first asks for the stock's latest bar; a
 * SampleEvent reply with that bar builds the image URL and starts a background download.
 * loadingChart, chartStock and currentStock together block a second load of the same stock but let
 * a newly chosen stock start its own. Chart type, day range and margins feed each chart URL, and
 * they return to their defaults when the screen is left with clearStock.
 */
package app.view;

import app.ids.AppBaseDelegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import android.webkit.WebView;
import com.taltelin.mobilecore.uicomponent.StockPadView;

import app.request.AlertRequest;
import app.message.Message;
import app.chart3.StateUpdater;
import app.config2.DialogHelper;
import app.config2.ServerUrls;
import app.dialog.Alignment;
import app.dialog.PopoverFragment;
import app.dispatch.UiTask;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.layout.ClickDispatcher;
import app.model2.Bar;
import app.model2.StockQuote;
import app.model2.Watchlist;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.event.SampleEvent;
import app.event.OrderEvent2;
import app.orderqueue.rows.ChartSettingListener;
import app.orderqueue.rows.ChartSettingView;
import app.orderqueue.rows.ChartType;
import app.orderqueue.rows.PeriodRange;
import app.stocksearch.RowActionListener;
import app.stocksearch.StockSearchFragment;
import app.table.ui.TableClickHandler;
import android.support.v4.media.StringUtils;
import app.util.DataUtils;
import app.touch.NumPadView2;
import app.touch.StockPadListener;
import app.touch.TouchListener;
import app.trade.settings.AppSettings;
import app.ui3.DispatchRunnable;
import app.ui3.DropDownDialog;
import app.ui3.EditTextListener;
import app.ui.NumPadListener;
import app.ui3.ObserverRegistry;
import app.ui3.UiUpdateTask;
import app.ui3.ViewUpdateTask;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class StockChartFragment extends WorkspaceFragment implements StockPadListener, NumPadListener, RowActionListener, EditTextListener, ChartSettingListener {
    public static final int DEFAULT_FLAG = 0;

    /**
     * The quote now shown. setStock registers this fragment on its symbolFields while it is
     * current and unregisters it when the quote is replaced. It is null when no stock is shown,
     * and then placeholder quotes fill the labels.
     */
    public StockQuote currentStock;

    /**
     * Keys registered on the current quote and walked by refreshAllFields: Symbol, UdrlySymbolRaw
     * and LongName, filled by the constructor. onDataChanged only acts on changes to these keys
     * for the current stock.
     */
    public final ArrayList symbolFields = new ArrayList();
    public final PageViews viewHolder14 = new PageViews();
    /** The same holder under the name the web view client's tasks use. */
    public final PageViews views = viewHolder14;

    /**
     * Chart type and day range used in every chart URL. The type and range buttons change them,
     * and onLeaveHandled restores these same defaults when clearStock is set.
     */
    public ChartType chartType = ChartType.Stick;
    public PeriodRange dayRange = PeriodRange.OneYear;

    /**
     * Cleared together with quoteData whenever different OHLCV figures, or none, are shown. This
     * keeps a picture from outliving the figures it belongs to.
     */
    public Bitmap chartBitmap = null;
    /**
     * Last bar shown in the OHLCV label. updateOhlcvText keeps it when the same object is passed
     * again and replaces or drops it otherwise.
     */
    public Bar quoteData = null;

    /**
     * Pixel margins sent in the image chart URL on non-tablet devices; tablets send
     * Integer.MIN_VALUE instead. onLeaveHandled with clearStock resets them to these starting
     * values.
     */
    public int barMarginLeft = 14;
    public int barMarginRight = 10;
    public int barMarginTop = 20;
    public int barMarginBottom = 50;

    /**
     * True from the start of refreshChart until its load finishes or fails. refreshChart skips a
     * new load only while this is set for the same stock that chartStock recorded.
     */
    public boolean loadingChart = false;
    /** The stock whose chart loadingChart loads, and the picture that load asked (refreshChart, onOrderResponse). */
    public StockQuote chartStock;
    /**
     * Set to null when refreshChart starts a load, and set to the image URL when the bar reply
     * starts the download.
     */
    public String chartUrl;

    /**
     * Default watchlist profile, registered in markPaused for SymbolList changes and released in
     * onLeaveHandled. updateWatchlistState checks the current symbol against it.
     */
    public Watchlist watchlistState = null;

    public ChartSettingView chartController;
    /**
     * Drop-down that holds chartController and opens from the settings button. It is dismissed
     * when the screen is left.
     */
    public DropDownDialog chartDialog;
    /**
     * Created on first use by onItemClicked, with this fragment as its search listener. A type 10
     * response asks it to refresh its results.
     */
    public StockSearchFragment chartSettingView;
    /**
     * Created on first focus of the symbol field when the stock pad is enabled, and reused after
     * that.
     */
    public StockPadView stockPadView;
    public NumPadView2 numpadHelper;

    /**
     * Marks the screen type as Chart and fixes the three quote fields this screen follows.
     */
    public StockChartFragment() {
        mainType = ScreenType.Chart;
        symbolFields.clear();
        symbolFields.add(AppDataKey.Symbol);
        symbolFields.add(AppDataKey.UdrlySymbolRaw);
        symbolFields.add(AppDataKey.LongName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instance) {
        // Binds every view into viewHolder14; any lookup may be null, which is why later methods
        // check each field before use. The chart settings view and its drop-down are built here as
        // well.
        View view = inflater.inflate(LayoutRes.chart_view_ctrl, container, false);

        viewHolder14.topBackground = view.findViewById(ViewIds.view_bgImageTop);
        viewHolder14.containerSeparator = view.findViewById(ViewIds.view_Container_Sep);
        viewHolder14.symbolInput = (CustEditText) view.findViewById(ViewIds.txt_Symbol);
        viewHolder14.symbolNameLabel = (TextView) view.findViewById(ViewIds.lblVal_SymbolName);
        viewHolder14.ohlcvLabel = (TextView) view.findViewById(ViewIds.lblVal_OHLCV);
        viewHolder14.marketLabel = (TextView) view.findViewById(ViewIds.lblVal_Market);
        ImageButton stockSearchButton = (ImageButton) view.findViewById(ViewIds.btn_StockSearch);
        viewHolder14.addToMyQuoteButton = (ImageButton) view.findViewById(ViewIds.btn_AddToMyQuote);
        viewHolder14.chartImage = (ImageView) view.findViewById(ViewIds.imgView_Chart);
        viewHolder14.myQuoteIcon = (ImageView) view.findViewById(ViewIds.img_myquote);
        viewHolder14.underlyingButton = (Button) view.findViewById(ViewIds.btn_UdrlyStock);
        viewHolder14.webView = (WebView) view.findViewById(ViewIds.webView_Chart);
        viewHolder14.settingButton = (CustImageButton) view.findViewById(ViewIds.btn_Setting);
        viewHolder14.unavailableLabel = (TextView) view.findViewById(ViewIds.lbl_Unavailable);
        viewHolder14.oneMonthLabel = (TextView) view.findViewById(ViewIds.textView_DayRangeOneMonth);
        viewHolder14.twoMonthLabel = (TextView) view.findViewById(ViewIds.textView_DayRangeTwoMonth);
        viewHolder14.threeMonthLabel = (TextView) view.findViewById(ViewIds.textView_DayRangeThreeMonth);
        viewHolder14.sixMonthLabel = (TextView) view.findViewById(ViewIds.textView_DayRangeSixMonth);
        viewHolder14.oneYearLabel = (TextView) view.findViewById(ViewIds.textView_DayRangeOneYear);
        viewHolder14.barTypeImage = (ImageView) view.findViewById(ViewIds.imageView_TypeBar);
        viewHolder14.lineTypeImage = (ImageView) view.findViewById(ViewIds.imageView_TypeLine);
        viewHolder14.stickTypeImage = (ImageView) view.findViewById(ViewIds.imageView_TypeStick);
        viewHolder14.panel = (ViewGroup) view.findViewById(ViewIds.view_Panel);
        viewHolder14.panelSeparator = view.findViewById(ViewIds.view_Panel_sep);
        viewHolder14.drawerButton = (CustImageButton) view.findViewById(ViewIds.btn_ChartSetting_Drawer);
        // The settings view reports back to this fragment through its listener, as the
        // ChartSettingListener implemented below.
        chartController = new ChartSettingView(activity);
        chartController.listener = this;

        chartDialog = new DropDownDialog(activity);
        // A 350 x 450 drop-down anchored to the settings button, opening in direction 2.
        chartDialog.setSize(350, 450);
        chartDialog.anchorView = viewHolder14.settingButton;
        chartDialog.direction = 2;
        chartDialog.setContentView(chartController);

        // In web chart mode the WebView draws the chart, so the OHLCV line and the settings button
        // are hidden. onViewCreated later sets the settings button's visibility again from the
        // device type alone.
        viewHolder14.ohlcvLabel.setVisibility(isWebChart() ? View.INVISIBLE : View.VISIBLE);
        viewHolder14.settingButton.setVisibility(isWebChart() ? View.INVISIBLE : View.VISIBLE);
        viewHolder14.webView.setVisibility(isWebChart() ? View.VISIBLE : View.INVISIBLE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        // Makes this fragment the symbol field's EditTextListener, so the focus, blur and IME
        // callbacks below fire for it.
        if (viewHolder14.symbolInput != null) {
            viewHolder14.symbolInput.changeListener = this;
        }

        if (viewHolder14.addToMyQuoteButton != null) {
            viewHolder14.addToMyQuoteButton.setOnClickListener(new ChartClickListener(this, 1));
        }

        if (viewHolder14.underlyingButton != null) {
            viewHolder14.underlyingButton.setOnClickListener(new ButtonClickListener(this, 1));
        }

        if (viewHolder14.settingButton != null) {
            viewHolder14.settingButton.setOnClickListener(new ChartOpenListener(this, 1));
        }

        // Each range label carries its PeriodRange as a tag. onDayRangeClicked reads that tag, so
        // different listener classes can lead to the same handling.
        if (viewHolder14.oneMonthLabel != null) {
            viewHolder14.oneMonthLabel.setText("1M");
            viewHolder14.oneMonthLabel.setTag(PeriodRange.OneMonth);
            viewHolder14.oneMonthLabel.setOnClickListener(new ClickDispatcher(this, 20));
        }

        if (viewHolder14.twoMonthLabel != null) {
            viewHolder14.twoMonthLabel.setText("2M");
            viewHolder14.twoMonthLabel.setTag(PeriodRange.TwoMonth);
            viewHolder14.twoMonthLabel.setOnClickListener(new TableClickHandler(this, 1));
        }

        if (viewHolder14.threeMonthLabel != null) {
            viewHolder14.threeMonthLabel.setText("3M");
            viewHolder14.threeMonthLabel.setTag(PeriodRange.ThreeMonth);
            viewHolder14.threeMonthLabel.setOnClickListener(new PageClickListener(this, 1));
        }

        if (viewHolder14.sixMonthLabel != null) {
            viewHolder14.sixMonthLabel.setText("6M");
            viewHolder14.sixMonthLabel.setTag(PeriodRange.SixMonth);
            viewHolder14.sixMonthLabel.setOnClickListener(new PageClickListener(this, 1));
        }

        if (viewHolder14.oneYearLabel != null) {
            viewHolder14.oneYearLabel.setText("1Y");
            viewHolder14.oneYearLabel.setTag(PeriodRange.OneYear);
            viewHolder14.oneYearLabel.setOnClickListener(new ChartClickListener(this, 2));
        }

        if (viewHolder14.barTypeImage != null) {
            viewHolder14.barTypeImage.setOnClickListener(new ButtonClickListener(this, 2));
        }

        if (viewHolder14.lineTypeImage != null) {
            viewHolder14.lineTypeImage.setOnClickListener(new PageClickListener(this, 0));
        }

        if (viewHolder14.stickTypeImage != null) {
            viewHolder14.stickTypeImage.setOnClickListener(new ChartClickListener(this, 0));
        }

        // The Boolean tag on the chart image and on the drawer button is the drawer's open state.
        // It starts TRUE (open), and toggleDrawer and onThemeChanged read it.
        if (viewHolder14.chartImage != null) {
            viewHolder14.chartImage.setTag(Boolean.TRUE);
            viewHolder14.chartImage.setOnClickListener(new ButtonClickListener(this, 0));
        }

        if (viewHolder14.drawerButton != null) {
            viewHolder14.drawerButton.setTag(Boolean.TRUE);
            viewHolder14.drawerButton.setOnClickListener(new ChartOpenListener(this, 0));
        }

        // JavaScript is turned on for the chart page, and ChartWebViewClient is handed this
        // fragment so its tasks can reach the shared views.
        if (viewHolder14.webView != null) {
            viewHolder14.webView.getSettings().setJavaScriptEnabled(true);

            ChartWebViewClient client = new ChartWebViewClient(this);
            viewHolder14.webView.setWebViewClient(client);
        }

        // A deviceType of 3 is treated as a tablet throughout this class. Tablets get the drawer
        // and the settings panel, while phones get the settings button and an editable symbol
        // field.
        boolean isTablet = appSettings.deviceType == 3;

        if (viewHolder14.drawerButton != null) {
            viewHolder14.drawerButton.setVisibility(
                    (isTablet) ? View.VISIBLE : View.GONE);
        }

        if (viewHolder14.panel != null) {
            viewHolder14.panel.setVisibility(
                    (isTablet) ? View.VISIBLE : View.GONE);
        }

        if (viewHolder14.settingButton != null) {
            viewHolder14.settingButton.setVisibility(
                    !isTablet ? View.VISIBLE : View.GONE);
        }

        // On tablets the symbol field is disabled and gets no background drawable (resource 0). On
        // phones it is editable and shows the stock input drawable.
        if (viewHolder14.symbolInput != null) {
            viewHolder14.symbolInput.setEnabled(!isTablet);

            int drawable = isTablet ? 0 : DrawableIds.ic_stockinput;

            viewHolder14.symbolInput.setBackgroundResource(drawable);
        }
    }

    /**
     * Shows the loading overlay and syncs the button highlights. The chart refresh is posted 100
     * ms later on the main looper instead of being run inline.
     */
    @Override
    public void onResume() {
        super.onResume();

        setOverlayState(true);

        if (viewHolder14 != null) {
            updateChartTypeButtons();
            updateRangeButtons();
        }

        Handler handler = new Handler(Looper.getMainLooper());
        // the refresh is of the stock shown now: skipped when another stock's reply came first (the
        // shared pop-up chart asks the new stock), whose chart that reply has asked
        StockQuote asked = currentStock;
        handler.postDelayed(() -> { if (currentStock == asked) refreshChart(); }, 100);
    }

    /**
     * Prepares the screen for a symbol: it restores the last update time, picks a symbol, starts
     * its lookup through setSymbol with isUpdate true, and registers for watchlist changes.
     */
    @Override
    public void markPaused() {
        pausedFlag = true;

        updateRangeButtons();
        updateChartTypeButtons();

        // A stored update time is only pushed again when a stock is also shown.
        if (!android.support.v4.media.session.DateUtils.isUnset(lastUpdateDate)
                && currentStock != null) {
            setLastUpdateDate(lastUpdateDate);
        }

        // Symbol choice: the normalized defaultListName is used. If pendingListName is empty, that
        // symbol is remembered there. If the symbol is empty, there is no platform and a pending
        // name exists, the pending name is reloaded instead.
        String symbol = AppUtils.normalizeSymbol(
                defaultListName, Exchange2.None, 2);

        if (android.support.v4.media.SharedHelpers.isEmpty(pendingListName)) {
            pendingListName = symbol;
        } else if (android.support.v4.media.SharedHelpers.isEmpty(symbol) && !hasPlatform()) {
            symbol = pendingListName;
        }

        setSymbol(symbol, true);

        // The default profile is registered for SymbolList changes so the watchlist icon follows
        // additions and removals. onLeaveHandled undoes this.
        watchlistState = profileManager.getDefaultProfile();
        watchlistState.register(this, AppDataKey.SymbolList);
        updateWatchlistState();
    }

    /**
     * Tears down state when leaving. With no platform, or when clearStock is set, the stock and
     * its bar are dropped. With clearStock, the last symbol is kept in pendingListName for the
     * next markPaused, and chart type, range, margins and update time return to their defaults.
     */
    @Override
    public void onLeaveHandled(boolean clearStock) {
        if (!isStarted) {
            postRefresh();
        }

        pausedFlag = false;

        // The settings drop-down is closed so it does not stay anchored to a screen that is going
        // away.
        if (chartDialog != null
                && chartDialog.isShowing()) {
            chartDialog.dismiss();
        }

        if (watchlistState != null) {
            watchlistState.unregister(this, AppDataKey.SymbolList);
            watchlistState = null;
        }

        // Without a platform the shown stock is always dropped. With a platform it is kept unless
        // clearStock asks for a clear.
        if (!hasPlatform()
                || clearStock) {
            quoteData = null;
            // The leaving stock is read before setStock(null) clears currentStock, because its
            // symbol is needed below.
            StockQuote leaving = currentStock;
            setStock(null);

            Runnable action = new ButtonVisibilityTask(this, false, 0);
            AppUtils.runOnUiThread(action, activity);

            if (clearStock) {
                StockQuote stock = leaving;

                pendingListName = (stock != null)
                        ? stock.symbol : null;

                android.support.v4.media.session.DateUtils.resetDate(lastUpdateDate);

                chartType = ChartType.Stick;
                dayRange = PeriodRange.OneYear;

                barMarginLeft = 14;
                barMarginRight = 10;
                barMarginTop = 20;
                barMarginBottom = 50;
            }
        }

        // The overlay is hidden and loadingChart is cleared, so the next refreshChart starts fresh
        // whatever load was in flight.
        setOverlayState(false);
        loadingChart = false;
    }

    /**
     * Handles replies by event type ordinal. Type 1 is the lookup for defaultListName, type 9
     * carries a bar for the image chart, and type 10 refreshes the search popover's results. A
     * null event is ignored.
     */
    @Override
    public void onOrderResponse(OrderEvent2 event, StockQuote quote) {
        if (event != null) {
            int eventType = IntEnums.ordinal(event.type);

            switch (eventType) {
                case 1:
                    // Only the reply for the symbol now being looked up is acted on; replies for
                    // other symbols fall through untouched.
                    if (AppUtils.isSameStock(event.symbol, defaultListName)) {
                        boolean resetSymbol = true;

                        if (event.success) {
                            // another stock's chart still loading (the shared pop-up chart's last
                            // stock) gives way: this one's is asked, its figures drop
                            if (quote != null && (currentStock == null || !AppUtils.isSameStock(currentStock.symbol, quote.symbol))) {
                                resetChart();
                            }
                            setStock(quote);

                            StockQuote stock = currentStock;

                            pendingListName = (stock != null)
                                    ? stock.symbol : null;

                            refreshChart();
                        } else if (!android.support.v4.media.SharedHelpers.isEmpty(pendingListName) && !hasPlatform()) {
                            if (!AppUtils.isSameStock(pendingListName, defaultListName)) {
                                if (currentStock == null) {
                                    defaultListName = pendingListName;
                                    requestSymbol(defaultListName, 2);
                                    resetSymbol = false;
                                } else {
                                    DialogHelper.showInvalidSymbol(defaultListName);
                                }
                            }
                        } else if (!event.quiet) {
                            DialogHelper.showInvalidSymbol(defaultListName);
                        }

                        // After every handled lookup except a retry, the pending lookup name is
                        // cleared and the symbol labels go back to the stock actually shown.
                        if (resetSymbol) {
                            defaultListName = null;
                            refreshSymbolFields();
                        }
                    }
                    break;
                case 9:
                    // Only a SampleEvent carries a bar. Other type 9 events do nothing.
                    if (event instanceof SampleEvent) {
                        SampleEvent offer = (SampleEvent) event;
                        boolean loaded = false;
                        StockQuote stock = currentStock;
                        // another stock's late reply (a refresh asked before this stock came) leaves this one's figures
                        if (stock != null && !AppUtils.isSameStock(offer.symbol, stock.symbol)) {
                            break;
                        }

                        if (stock != null
                                && AppUtils.isSameStock(offer.symbol, stock.symbol)) {
                            updateOhlcvText(offer.sample);

                            if (currentStock != null) {
                                ImageView image = viewHolder14.chartImage;
                                // the picture's size is read once the view is laid out (a pop-up's reply can come before: 0 x 0)
                                ImageView unsized = image;
                                if (unsized != null && !unsized.isLaidOut()) {
                                    unsized.post(() -> androidx.core.view.OneShotPreDrawListener.add(unsized, () -> onOrderResponse(event, quote)));
                                    break;
                                }
                                // Size example: an image view 1600 px wide gives 1600/1280 = 1.25,
                                // so the factor is 0.4 and a 640 px wide chart is asked for. A
                                // view 1080 px wide gives about 0.84, so the factor is 0.8 and 864
                                // px is asked for. Height is scaled by the same factor.
                                double width = (image != null)
                                        ? image.getWidth() / 1280.0 : 0.0;
                                double sizedFactor = (width > 1.0) ? 0.4 : 0.8;
                                boolean tablet = appSettings.deviceType == 3;

                                image = viewHolder14.chartImage;

                                int uriWidth = (image != null)
                                        ? (int) (image.getWidth() * sizedFactor) : 0;

                                image = viewHolder14.chartImage;

                                int uriHeight = (image != null)
                                        ? (int) (image.getHeight() * sizedFactor) : 0;

                                AppSettings appState = appSettings;
                                // Theme code for the chart URL: 3 for a black theme on a tablet,
                                // 10 for a black theme on any other device, and 0 for any other
                                // theme.
                                int theme = (appState.theme == ThemeColor.Black)
                                        ? (appState.deviceType == 3) ? 3 : 10 : 0;

                                // Tablets send Integer.MIN_VALUE for all four margins in place of
                                // the fields' pixel values.
                                int marginLeft = (tablet)
                                        ? Integer.MIN_VALUE : barMarginLeft;

                                int marginRight = (tablet)
                                        ? Integer.MIN_VALUE : barMarginRight;

                                int marginTop = (tablet)
                                        ? Integer.MIN_VALUE : barMarginTop;

                                int marginBottom = (tablet)
                                        ? Integer.MIN_VALUE : barMarginBottom;

                                // The image URL is built from the current stock's symbol, the
                                // scaled size, the theme code, the fixed value 3, the chart type
                                // code, the range's day count and the four margins.
                                String url = serverUrls.getChartUrl(
                                        currentStock.symbol, uriWidth, uriHeight, theme,
                                        3, chartType.code, dayRange.days,
                                        marginLeft, marginRight, marginTop, marginBottom);

                                // Only a non-empty, valid URL starts the download. ViewUpdateTask
                                // runs on its own thread, and chartUrl records the URL that
                                // download asked for.
                                if (!android.support.v4.media.SharedHelpers.isEmpty(url) && URLUtil.isValidUrl(url)) {
                                    ViewUpdateTask task = new ViewUpdateTask(this, url, 3);
                                    chartUrl = url;
                                    Thread thread = new Thread(task);
                                    thread.start();
                                    loaded = true;
                                }
                            }
                        }

                        // Any path that starts no download, including having no current stock,
                        // clears the OHLCV line and the overlay and ends the load.
                        if (!loaded) {
                            updateOhlcvText(null);
                            setOverlayState(false);
                            loadingChart = false;
                        }
                    }
                    break;
                case 10:
                    chartSettingView.refreshResults();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onLanguageChanged(Language language) {
        updateTitleWidth();
        refreshAllFields();

        if (stockPadView != null) {
            stockPadView.refresh();
        }

        if (numpadHelper != null) {
            // A positive leftPlaceHolder is a string resource id for the pad's input field
            // caption. It is set again so the caption follows the new language.
            final int hint = numpadHelper.leftPlaceHolder;

            if (hint > 0) {
                CustEditText input = (CustEditText) numpadHelper.inputHolder.cachedB;
                input.setCapText(hint);
            }
        }

        if (chartController != null
                && chartController.viewHolder != null) {
            // The settings view's update is dispatched to the main thread with code 22, and only
            // once its view holder exists.
            Runnable action = new app.task2.DispatchRunnable(chartController, 22);

            chartController.runOnMainThread(action);
        }

        setViewTextRes(viewHolder14.underlyingButton, StringResIds.BTN_UNDRLY_STOCK);
        setViewTextRes(viewHolder14.unavailableLabel, StringResIds.LBL_SERVICE_UNAVAILABLE);

        // With no stock, an empty placeholder quote lets the symbol and name labels be cleared in
        // the new language.
        StockQuote stock = currentStock;
        if (stock == null) {
            stock = new StockQuote(null);
        }

        updateField(AppDataKey.Symbol, stock);
        updateField(AppDataKey.LongName, stock);

        refreshChart();
    }

    /**
     * Reapplies theme colors and drawables to every bound view, then reloads the chart so the
     * theme code in its URL matches.
     */
    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);

        if (viewHolder14 == null) {
            return;
        }

        if (viewHolder14.topBackground != null) {
            viewHolder14.topBackground.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_CHART_TOP));
        }

        if (viewHolder14.containerSeparator != null) {
            viewHolder14.containerSeparator.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
        }

        if (viewHolder14.ohlcvLabel != null) {
            viewHolder14.ohlcvLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
        }

        if (viewHolder14.myQuoteIcon != null) {
            viewHolder14.myQuoteIcon.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_STAR));
        }

        if (viewHolder14.settingButton != null) {
            viewHolder14.settingButton.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_CHART_SETTING));
        }

        if (viewHolder14.symbolNameLabel != null) {
            viewHolder14.symbolNameLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_STOCK_INPUT));
        }

        if (viewHolder14.symbolInput != null) {
            viewHolder14.symbolInput.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_STOCK_INPUT));
        }

        if (viewHolder14.unavailableLabel != null) {
            viewHolder14.unavailableLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
        }

        if (viewHolder14.lineTypeImage != null) {
            viewHolder14.lineTypeImage.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_LEFT));
            viewHolder14.lineTypeImage.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_CHART_LINE));
            viewHolder14.lineTypeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder14.lineTypeImage.setPadding(0, 3, 0, 3);
        }

        if (viewHolder14.barTypeImage != null) {
            viewHolder14.barTypeImage.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_CENTER));
            viewHolder14.barTypeImage.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_CHART_BAR));
            viewHolder14.barTypeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder14.barTypeImage.setPadding(0, 3, 0, 3);
        }

        if (viewHolder14.stickTypeImage != null) {
            viewHolder14.stickTypeImage.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_RIGHT));
            viewHolder14.stickTypeImage.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_CHART_STICK));
            viewHolder14.stickTypeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder14.stickTypeImage.setPadding(0, 3, 0, 3);
        }

        if (viewHolder14.oneMonthLabel != null) {
            viewHolder14.oneMonthLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
            viewHolder14.oneMonthLabel.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_LEFT));
        }

        if (viewHolder14.twoMonthLabel != null) {
            viewHolder14.twoMonthLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
            viewHolder14.twoMonthLabel.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_CENTER));
        }

        if (viewHolder14.threeMonthLabel != null) {
            viewHolder14.threeMonthLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
            viewHolder14.threeMonthLabel.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_CENTER));
        }

        if (viewHolder14.sixMonthLabel != null) {
            viewHolder14.sixMonthLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
            viewHolder14.sixMonthLabel.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_CENTER));
        }

        if (viewHolder14.oneYearLabel != null) {
            viewHolder14.oneYearLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
            viewHolder14.oneYearLabel.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_ROUNDED_GROUP_BTN_RIGHT));
        }

        setBackgroundColorId(viewHolder14.panel, ResourceIds.BGCOLOR_PANEL_SOLID);
        setBackgroundColorId(viewHolder14.panelSeparator, ResourceIds.BDCOLOR_SEP_DEF);

        // The drawer icon follows the open flag in the drawer button's tag: expand-down when open,
        // expand-up when closed. This matches what toggleDrawer sets.
        if (viewHolder14.drawerButton != null) {
            boolean expanded = (Boolean) viewHolder14.drawerButton.getTag();
            setImageResourceId(viewHolder14.drawerButton, expanded ? ResourceIds.DRAW_BTN_EXPAND_DOWN : ResourceIds.DRAW_BTN_EXPAND_UP);
        }

        // The pad's container, key buttons and third input element are themed through the cached
        // views of its input holder.
        if (numpadHelper != null) {
            ((RelativeLayout) numpadHelper.inputHolder.cachedA).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_UC_NUMPAD));

            for (Button button : (ArrayList<Button>) numpadHelper.keyButtons) {
                button.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_PADKEY));
            }

            ((ImageButton) numpadHelper.inputHolder.cachedC).setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_PADKEY));
        }

        if (chartController != null
                && chartController.viewHolder != null) {
            chartController.runOnMainThread(chartController::refresh);
        }

        if (viewHolder14.underlyingButton != null) {
            viewHolder14.underlyingButton.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_UDRLY));
        }

        if (viewHolder14.marketLabel != null) {
            viewHolder14.marketLabel.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE));
            viewHolder14.marketLabel.setBackgroundResource(DrawableIds.border_val_b);
        }

        refreshChart();
    }

    /**
     * Opens the stock search popover. On tablets it uses width -1 and the screen height less 95.
     * Otherwise it is centered at 40% of the screen width and 70% of its height; on a 1000 x 600
     * screen that gives 400 x 420.
     */
    @Override
    public void onItemClicked(View view, String stockCode) {

        boolean tablet = appSettings.deviceType == 3;

        if (chartSettingView == null) {
            chartSettingView = new StockSearchFragment();
            chartSettingView.searchListener = this;
        }

        int width = (tablet) ? -1 : (int) (appSettings.screenWidth * 0.4);
        int height = (tablet) ? appSettings.screenHeight - 95 : (int) (appSettings.screenHeight * 0.7);
        Alignment gravity = (tablet) ? Alignment.Any : Alignment.Center;

        openPopoverFragment2(chartSettingView, null, width, height, gravity, true);
    }

    @Override
    public void onSymbolChanged(String stockCode) {

    }

    /**
     * A non-empty code from the search popover goes through setSymbol as a non-update, and the
     * screen is then refreshed.
     */
    @Override
    public void onTextChanged(StockSearchFragment view, String stockCode) {
        if (!android.support.v4.media.SharedHelpers.isEmpty(stockCode)) {
            setSymbol(stockCode, false);
            postRefresh();
        }
    }

    /**
     * Sends a stock lookup with request type 11, keyword and page set from the arguments. It only
     * does so for a non-empty symbol and a period of at least 1 that is not Integer.MIN_VALUE, and
     * only when a lookup URL comes back.
     */
    @Override
    public void onValueChanged(StockSearchFragment view, String symbol, int intradayPeriod) {

        if (!android.support.v4.media.SharedHelpers.isEmpty(symbol)
                && intradayPeriod != Integer.MIN_VALUE
                && intradayPeriod >= 1) {
            String url = serverUrls.getStockLookupUrl(symbol, intradayPeriod);

            if (!android.support.v4.media.SharedHelpers.isEmpty(url)) {
                AlertRequest conditions = new AlertRequest();
                conditions.requestType = 11;
                conditions.keyword = symbol;
                conditions.page = intradayPeriod;
                Language language = appSettings.language;

                requestSymbolInfo(url, conditions);
            }
        }
    }

    @Override
    public void onItemTapped(StockSearchFragment view) {
        postRefresh();
    }

    /**
     * Routes change notifications. Changes on the current quote update the one field named, and
     * changes on the registered watchlist refresh the watchlist icon. Notifications from other
     * objects pass to the superclass only.
     */
    @Override
    public void onDataChanged(ObserverRegistry options, AppDataKey property) {
        super.onDataChanged(options, property);

        if (options instanceof StockQuote) {
            StockQuote stock = (StockQuote) options;

            if (stock.equals(currentStock)) {
                updateField(property, stock);
            }
        } else if (options instanceof Watchlist) {
            if (((Watchlist) options).equals(watchlistState)) {
                updateWatchlistState();
            }
        }
    }

    /**
     * An empty symbol is ignored. When the stock pad is in use, the symbol is normalized with the
     * market it reports before the lookup.
     */
    @Override
    public void onOrderRequested(String symbol, Exchange2 market) {

        if (!android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
            symbol = (appSettings.useStockPad)
                    ? AppUtils.normalizeSymbol(symbol, market, 2): symbol;

            setSymbol(symbol, false);
            postRefresh();
        }
    }

    @Override
    public void onReloadRequested() {
        markPaused();
    }

    /**
     * A null or unset date is replaced by the server's current time. The change is then announced,
     * with a flag telling whether the pending symbol is an index path.
     */
    @Override
    public void setLastUpdateDate(Date date) {
        super.setLastUpdateDate(date);

        if (android.support.v4.media.session.DateUtils.isUnset(date)) {
            long time = tradeSettings.getServerDate().getTime();
            lastUpdateDate.setTime(time);
        }

        notifyDataChanged(AppUtils.isIndexPath(pendingListName));
    }

    @Override
    public void onResponse(OrderEvent2 object) {
        onOrderResponse(object, null);
    }

    @Override
    public void onTextEntered(CustEditText view, String keyword) {

    }

    @Override
    public void onTextCleared(CustEditText view) {

    }

    /**
     * The typed text is upper-cased with Locale.US and trailing spaces are trimmed, so "abc  " is
     * sent as "ABC". It is then sent as a request with no market, and the keyboard is dismissed.
     */
    @Override
    public void onImeAction(CustEditText view, int imeAction) {
        if (view == null) {
            return;
        }

        String symbol = view.getText().toString();

        symbol = StringUtils.trimTrailing(symbol.toUpperCase(Locale.US), " ");
        onOrderRequested(symbol, Exchange2.None);
        handleKeyboardDismiss(view, false);
    }

    /**
     * With the stock pad enabled, focus opens the pad in a 320 x 300 popover above the symbol
     * field, with its code cleared. Otherwise the soft keyboard is used and the symbol field's
     * text is emptied for new input.
     */
    @Override
    public void onEditTextFocused(CustEditText view) {
        final PageViews views = viewHolder14;

        if (appSettings.useStockPad) {
            if (stockPadView == null) {
                stockPadView = new StockPadView(activity, null);
                stockPadView.listener = this;
            }

            stockPadView.setStockCode("");

            openPopoverWithViews(
                    stockPadView, views.symbolInput,
                    320, 300, Alignment.Up, true);
        } else {
            setEditTextFocus(view);

            if (views.symbolInput != null) {
                views.symbolInput.enableKeyboard = true;

                if (view == views.symbolInput) {
                    views.symbolInput.setText("");
                }
            }
        }
    }

    /**
     * On blur with no lookup pending, the symbol labels are restored from the shown stock, so text
     * typed but not sent does not stay in the field.
     */
    @Override
    public void onEditTextBlurred(CustEditText view) {
        handleKeyboardDismiss(view, false);

        if (view == viewHolder14.symbolInput
                && android.support.v4.media.SharedHelpers.isEmpty(defaultListName)) {
            refreshSymbolFields();
        }
    }

    /*
     * The chart settings numpad (numpadHelper): its confirm and cancel keys are handled by
     * app.touch.ClickDispatcher, which writes the periods into this screen and closes the popover,
     * so the pad's own callbacks need no action here.
     */
    @Override
    public void onTextChanged(View view, String value) {
    }

    @Override
    public void onDelete(View view, String value) {
    }

    @Override
    public void onModeChanged(View view, String value, Exchange2 exchange) {
    }

    @Override
    public void onSubmit(View view, String value) {
    }

    @Override
    public void onCancel(View view, String value) {
    }

    /**
     * Any state change of a popover makes the symbol field give up focus.
     */
    @Override
    public void onStateChange(PopoverFragment view) {
        if (viewHolder14.symbolInput != null) {
            viewHolder14.symbolInput.releaseFocus();
        }
    }

    /**
     * Chart: Utilities
     */

    public final boolean isWebChart() {
        // Web chart mode holds whenever the trade settings carry a non-empty chart URL. The value
        // is read fresh on each call.
        return !android.support.v4.media.SharedHelpers.isEmpty(tradeSettings.chartUrl);
    }

    /**
     * Opens or closes the settings drawer, only in the Popover or Overlay layout. Opening moves
     * the panel and the button to translation 0; closing moves them down by 51 dp. Both animations
     * run for 100 ms, and the new icon is applied through FadeAnimatorListener.
     */
    public final void toggleDrawer(View view) {
        PanelLayout layoutMode = displayMode;

        if (layoutMode == PanelLayout.Popover
                || layoutMode == PanelLayout.Overlay) {
            // The new state is the inverse of the tapped view's Boolean tag. Both tagged views
            // then get it, so they stay in step whichever one was tapped.
            boolean drawerState = !(Boolean) view.getTag();
            int top = AppUtils.dpToPx(51);
            int icon;

            if (drawerState) {
                icon = ResourceIds.DRAW_BTN_EXPAND_DOWN;
                top = 0;
            } else {
                icon = ResourceIds.DRAW_BTN_EXPAND_UP;
            }

            viewHolder14.panel.animate().setDuration(100).translationY(top);
            viewHolder14.drawerButton.animate().setDuration(100).translationY(top).setListener(new FadeAnimatorListener(this, icon));
            viewHolder14.chartImage.setTag(drawerState);
            viewHolder14.drawerButton.setTag(drawerState);
        }
    }

    /**
     * Static handler shared by the range labels' listeners. A view without a PeriodRange tag is
     * ignored, and choosing the range already set does nothing.
     */
    public static void onDayRangeClicked(StockChartFragment fragment, View view) {
        if (view != null) {
            Object tag = view.getTag();

            if (tag instanceof PeriodRange) {
                PeriodRange range = (PeriodRange) tag;

                if (!fragment.dayRange.equals(range)) {
                    fragment.dayRange = range;
                    fragment.refreshChart();
                    fragment.updateRangeButtons();
                }
            }
        }
    }

    /**
     * Static handler for the three type images. The type is found by comparing the tapped view
     * against each image in the holder; any other view keeps the current type, so nothing reloads.
     */
    public static void onChartTypeClicked(StockChartFragment fragment, View view) {
        if (view != null) {
            ChartType current = fragment.chartType;
            PageViews views = fragment.viewHolder14;
            ChartType selected;

            if (view == views.barTypeImage) {
                selected = ChartType.Bar;
            } else if (view == views.lineTypeImage) {
                selected = ChartType.Line;
            } else if (view == views.stickTypeImage) {
                selected = ChartType.Stick;
            } else {
                selected = current;
            }

            if (!current.equals(selected)) {
                fragment.chartType = selected;
                fragment.refreshChart();
                fragment.updateChartTypeButtons();
            }
        }
    }

    /**
     * Works out which of the five ranges is selected. TextColorTask then sets the selected color
     * on that label and the caption color on the rest, on the UI thread.
     */
    public final void updateRangeButtons() {
        int colorId = ResourceIds.FGCOLOR_TEXT_DEF_WHITE;
        int color = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        int selectedColor = AppUtils.getThemeColor(colorId);

        boolean value1 = dayRange.equals(PeriodRange.OneMonth);
        boolean value2 = dayRange.equals(PeriodRange.TwoMonth);
        boolean value3 = dayRange.equals(PeriodRange.ThreeMonth);
        boolean value4 = dayRange.equals(PeriodRange.SixMonth);
        boolean value5 = dayRange.equals(PeriodRange.OneYear);

        AppUtils.runOnUiThread(new TextColorTask(this, value1, selectedColor, color, value2, value3, value4, value5), activity);
    }

    /**
     * One flag per chart type is passed to ImageActivationTask. It runs on the UI thread of the
     * delegate's current activity, not this fragment's activity field.
     */
    public final void updateChartTypeButtons() {
        final boolean chartBar = chartType.equals(ChartType.Bar);
        final boolean chartLine = chartType.equals(ChartType.Line);
        final boolean chartStick = chartType.equals(ChartType.Stick);

        ImageActivationTask task = new ImageActivationTask(this, chartBar, chartLine, chartStick);
        Locale locale = Locale.US;
        AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
    }

    /**
     * Replaces the shown quote. The old one is unregistered and its quote is requested again. The
     * new one is stored and registered on symbolFields, then all labels are refreshed and the
     * update time is set from the server clock. animateEnabled stays off for the whole swap.
     */
    public final void setStock(StockQuote object) {
        animateEnabled = false;

        if (currentStock != null) {
            currentStock.unregisterAll(this, symbolFields);
            requestQuote(currentStock.symbol, 2);
            currentStock = null;
        }

        if (object != null) {
            // With a platform, the result of clone() is what is stored and registered, not the
            // passed object.
            if (hasPlatform()) {
                object = (StockQuote) object.clone();
            }

            currentStock = object;
            object.registerAll(this, symbolFields);
        }

        refreshAllFields();
        setLastUpdateDate(null);
        animateEnabled = true;
    }

    /**
     * Fills every followed field from the current quote, or from an empty-symbol placeholder when
     * none is shown. Passing quoteData itself to updateOhlcvText keeps the figures and the
     * picture.
     */
    public final void refreshAllFields() {
        StockQuote stock = currentStock;

        if (stock == null) {
            stock = new StockQuote("");
        }

        for (AppDataKey field : (ArrayList<AppDataKey>) symbolFields) {
            updateField(field, stock);
        }

        updateOhlcvText(quoteData);
    }

    /** Drops the chart and OHLCV line shown, so the next refreshChart loads the chart anew. */
    public final void resetChart() {
        loadingChart = false;
        updateOhlcvText(null);
    }

    /**
     * Starts one chart load for the current stock. In web mode it builds and loads the page URL.
     * In image mode it asks the server for the latest bar and lets the reply finish the work.
     */
    public final void refreshChart() {
        // another stock's chart still loading (its reply and picture dropped) holds back none of this one's
        loadingChart &= chartStock == currentStock;
        if (loadingChart) {
            return;
        }

        boolean success = true;
        // The load is marked as started for this stock before any request goes out. A second call
        // before it ends returns early unless the stock has changed.
        loadingChart = true;
        chartStock = currentStock;
        chartUrl = null;

        setOverlayState(true);

        // A chart is only requested for a stock when the market permissions are not delayed-only,
        // or when the symbol trades on the local exchange.
        boolean hasStock = currentStock != null
                && (!appDelegate.marketPermissions.isDelayedOnly() || AppUtils.getExchange(currentStock.symbol) == Exchange2.Local);

        StockQuote stock = currentStock;
        String symbol = (stock != null)
                ? stock.symbol : null;

        if (isWebChart()) {
            String url;

            if (hasStock) {
                ServerUrls urls = serverUrls;
                boolean emptySymbol = android.support.v4.media.SharedHelpers.isEmpty(symbol);
                url = "";

                if (!emptySymbol) {
                    String chartSymbol = "";

                    if (!android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
                        String code = AppUtils.normalizeSymbol(symbol, Exchange2.None, 2);
                        // A leading slash is removed from the normalized code, so "/ABC" is sent
                        // as "ABC".
                        chartSymbol = !android.support.v4.media.SharedHelpers.isEmpty(code) && code.startsWith("/") ? code.substring(1) : code;
                    }

                    Locale locale = Locale.US;
                    String dataSource = DataUtils.urlEncode(String.format(locale, "%s/mobile", urls.mainHost));
                    AppSettings settings = ServerUrls.appState;
                    String host = android.support.v4.media.SharedHelpers.isEmpty(urls.chartHost) ? "ws.charts.example" : urls.chartHost;

                    Object[] args = new Object[9];
                    args[0] = "http://";
                    args[1] = host;
                    args[2] = "WebChart/Chart.aspx";
                    args[3] = ServerUrls.userSession.getHeaderValue();
                    // Theme ordinal 1 gives the dark page; every other theme gives the light one.
                    args[4] = settings.theme.ordinal() != 1 ? "light" : "dark";

                    // Language code expected by the chart page
                    String language;
                    switch (settings.language.ordinal()) {
                        case 1:
                            language = "zh-Hant";
                            break;
                        case 2:
                            language = "zh-Hans";
                            break;
                        case 4:
                            language = "vi";
                            break;
                        case 6:
                            language = "ja";
                            break;
                        case 7:
                            language = "ko";
                            break;
                        case 8:
                            language = "fr";
                            break;
                        case 9:
                            language = "es";
                            break;
                        // Languages without a case here, including ordinals 0, 3 and 5, fall back
                        // to English.
                        default:
                            language = "en";
                            break;
                    }

                    args[5] = language;
                    args[6] = 0;
                    args[7] = chartSymbol;
                    args[8] = dataSource;
                    url = String.format(locale, "%s%s%s?Seckey=%s&theme=%s&Lang=%s&Mode=%d&Sym=%s&DSrc=%s", args);
                }
            } else {
                url = null;
            }

            // No stock, an empty symbol or an invalid URL all count as a failure. A failure ends
            // the load at once, while success hands the URL to ViewTextTask on the UI thread.
            if (android.support.v4.media.SharedHelpers.isEmpty(url) || !URLUtil.isValidUrl(url)) {
                success = false;
            }

            if (success) {
                Runnable action = new ViewTextTask(this, url, 0);
                AppUtils.runOnUiThread(action, activity);
            } else {
                setOverlayState(false);
                loadingChart = false;
            }

            // ViewEnableTask is told whether a page is being loaded, on both paths. On success
            // loadingChart stays set, and nothing in this method clears it.
            Runnable action = new ViewEnableTask(this, success, 0);
            AppUtils.runOnUiThread(action, activity);
        } else {
            double sizeFactor;

            // Larger views request a scaled-down chart image
            sizeFactor = ((viewHolder14.chartImage != null ? viewHolder14.chartImage.getWidth() / 1280.0 : 0.0) > 1.0) ? 0.4 : 0.8;
            boolean tablet = appSettings.deviceType == 3;
            // The same sizing rule as in onOrderResponse: a factor of 0.4 when the view is wider
            // than 1280 px, otherwise 0.8.
            int width = (viewHolder14.chartImage != null) ? (int) (viewHolder14.chartImage.getWidth() * sizeFactor) : 0;
            int height = (viewHolder14.chartImage != null) ? (int) (viewHolder14.chartImage.getHeight() * sizeFactor) : 0;
            AppSettings appState = appSettings;

            // Theme code 3 for black on a tablet, 10 for black elsewhere, 0 otherwise, matching
            // the bar-reply path.
            int mode = (appState.theme == ThemeColor.Black)
                    ? (appState.deviceType == 3) ? 3 : 10: 0;
            int left = (tablet) ? Integer.MIN_VALUE : barMarginLeft;
            int right = (tablet) ? Integer.MIN_VALUE : barMarginRight;
            int top = (tablet) ? Integer.MIN_VALUE : barMarginTop;
            int bottom = (tablet) ? Integer.MIN_VALUE : barMarginBottom;

            serverUrls.getChartUrl(
                    symbol, width, height, mode, 3,
                    chartType.code, dayRange.days, left, right, top, bottom);

            if (hasStock) {
                boolean requested;

                if (currentStock != null) {
                    ServerUrls urls = serverUrls;
                    String code = currentStock.symbol;
                    int days = dayRange.days;
                    String delayedUrl;

                    if (android.support.v4.media.SharedHelpers.isEmpty(code)) {
                        delayedUrl = null;
                    } else {
                        StringBuilder builder = new StringBuilder();
                        String server = urls.mainHost;
                        String key = ServerUrls.userSession.getHeaderValue();

                        // The bar request is only built when main host, header value and code are
                        // all non-empty and the range has a day count. Otherwise the builder stays
                        // empty and no request is sent.
                        if (!android.support.v4.media.SharedHelpers.isEmpty(server) && !android.support.v4.media.SharedHelpers.isEmpty(key)
                                && !android.support.v4.media.SharedHelpers.isEmpty(code) && days != Integer.MIN_VALUE) {
                            Locale locale = Locale.US;
                            builder.append(String.format(locale, "%s://%s/%s?", "http", server, "mobile/chart.aspx"));
                            builder.append(String.format(locale, "seckey=%s", key));
                            builder.append(String.format(locale, "&chartid=%s", "hchart"));
                            builder.append(String.format(locale, "&format=%s", "0"));
                            builder.append(String.format(locale, "&dayrange=%d", Integer.valueOf(days)));
                            builder.append(String.format(locale, "&item=%s", DataUtils.urlEncode(code)));
                        }

                        // An empty builder gives an empty string here. The check below treats that
                        // the same as null.
                        delayedUrl = builder.toString();
                    }

                    if (!android.support.v4.media.SharedHelpers.isEmpty(delayedUrl)) {
                        Message conditions = new Message();
                        conditions.url = delayedUrl;
                        // The request is sent as type 10 with the stock's symbol added, and the
                        // reply comes back to onOrderResponse.
                        conditions.requestType = 10;
                        conditions.addSymbol(currentStock.symbol, true);

                        requestSymbolInfo(delayedUrl, conditions);
                        requested = true;
                    } else {
                        requested = false;
                    }
                } else {
                    requested = false;
                }

                // The response finishes the loading state
                if (requested) {
                    return;
                }
            }

            // This point is reached only when no bar request went out: no stock, no permission, or
            // no usable URL. The figures, the picture and the overlay are all cleared and the load
            // is ended.
            updateOhlcvText(null);
            // the picture goes with the figures, as updateOhlcvText drops it with them: no stock's
            // chart on the screen, the unavailable label
            chartBitmap = null;
            AppUtils.runOnUiThread(new ButtonVisibilityTask(this, false, 0), activity);
            setOverlayState(false);
            loadingChart = false;
        }
    }

    /**
     * Shows the given bar in the OHLCV label, or "[-]" when there is no bar. Passing null drops
     * the current bar and the picture; passing the bar already held keeps both.
     */
    public final void updateOhlcvText(Bar object) {
        String text = null;

        // the picture goes with other figures, not with the same ones shown again (refreshAllFields)
        if (quoteData != null && object != quoteData) {
            chartBitmap = null;
            quoteData = null;
        }

        // A null argument never replaces a held bar. It only leaves the clearing done just above
        // in place.
        if (object != null) {
            quoteData = object;
        }

        // the figures shown come from one read of the quote, which resetChart empties on another thread
        Bar quoteData = this.quoteData;
        if (quoteData != null) {
            // Volume
            String item1 = String.format(Locale.US, "%s%s",
                    AppUtils.getStringRes(StringResIds.LBL_CHART_VOL),
                    QuoteFormatter.formatDefault(QuoteColumn.Volume, Double.valueOf(quoteData.volume)));
            // PreviousClose
            String item2 = String.format(Locale.US, "%s%s",
                    AppUtils.getStringRes(StringResIds.LBL_CHART_CLOSE),
                    QuoteFormatter.formatDefault(QuoteColumn.PrevClose, Double.valueOf(quoteData.close)));
            // Low
            String item3 = String.format(Locale.US, "%s%s",
                    AppUtils.getStringRes(StringResIds.LBL_CHART_LOW),
                    QuoteFormatter.formatDefault(QuoteColumn.Low, Double.valueOf(quoteData.low)));
            // High
            String item4 = String.format(Locale.US, "%s%s",
                    AppUtils.getStringRes(StringResIds.LBL_CHART_HIGH),
                    QuoteFormatter.formatDefault(QuoteColumn.High, Double.valueOf(quoteData.high)));
            // Open
            String item5 = String.format(Locale.US, "%s%s",
                    AppUtils.getStringRes(StringResIds.LBL_CHART_OPEN),
                    QuoteFormatter.formatDefault(QuoteColumn.Open, Double.valueOf(quoteData.open)));
            // Date
            String item6 = QuoteFormatter.formatDate(QuoteColumn.ChartDate, quoteData.date);

            // The label reads volume, previous close, low, high and open, each after its caption,
            // with the date in square brackets at the end.
            text = String.format(Locale.US, "%s %s %s %s %s [%s]", item1, item2, item3, item4, item5, item6);
        }

        if (text == null) {
            text = "[-]";
        }

        setViewText(viewHolder14.ohlcvLabel, text);
    }

    /**
     * Updates the labels tied to one quote field. Nominal and a null stock are ignored, and keys
     * other than Symbol, UdrlySymbolRaw and LongName fall through the switch with no effect.
     */
    public final void updateField(AppDataKey property, StockQuote stock) {
        StyleType styleDef = StyleType.StyleDefWhite;

        if (stock == null
                || property == AppDataKey.Nominal) {
            return;
        }

        switch (property) {
            case Symbol: {
                String item1 = QuoteFormatter.marketNameWithMode(AppUtils.getExchange(stock.symbol), false);
                // The market label is shown only when the exchange yields a market name and the
                // stock is neither a warrant nor a CBBC.
                boolean visible = !android.support.v4.media.SharedHelpers.isEmpty(item1)
                        && !stock.isWarrantRec() && !stock.isCbbc();

                AppUtils.runOnUiThread(new ListVisibilityTask(this, item1, visible, 0), activity);

                item1 = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, stock.symbol);
                setViewTextStyle(viewHolder14.symbolInput, item1, styleDef);
                // Changing the symbol can change whether it is on the watchlist, so the star is
                // rechecked here.
                updateWatchlistState();
                break;
            }
            case UdrlySymbolRaw: {
                // The underlying-stock button is shown only for a warrant or CBBC that has an
                // underlying symbol. Otherwise it is made invisible with empty text.
                boolean covered = (stock.isWarrantRec() || stock.isCbbc());
                boolean available = !android.support.v4.media.SharedHelpers.isEmpty(stock.udrlySymbol);
                int visibility = (covered && available)
                        ? View.VISIBLE : View.INVISIBLE;
                String name = (covered && available)
                        ? stock.udrlySymbol : "";

                Runnable action = new UiUpdateTask(this, name, visibility, 3);
                AppUtils.runOnUiThread(action, activity);
                break;
            }
            case LongName: {
                // The name label uses the stock's display name for the current app language.
                String item1 = stock.getDisplayName(appSettings.language);
                setViewTextStyle(viewHolder14.symbolNameLabel, item1, styleDef);
                break;
            }
        }
    }

    /**
     * Shows or hides the watchlist star depending on whether the current symbol, normalized with
     * mode 4, is in the registered watchlist. With no stock or no watchlist the star is hidden.
     */
    public final void updateWatchlistState() {
        StockQuote stock = currentStock;

        String format = (stock != null)
                ? AppUtils.normalizeSymbol(stock.symbol, Exchange2.None, 4) : null;
        boolean exists = watchlistState != null
                && watchlistState.containsSymbol(format, false);

        AppUtils.runOnUiThread(new VisibilityTask(this, exists, 0), activity);
    }

    /**
     * Records whether the loading overlay is shown and posts two UI tasks that show or hide it.
     * Both are posted to the UI thread, so callers on any thread can use it.
     */
    @Override
    public void setOverlayState(final boolean loading) {
        overlayVisible = loading;

        Runnable action1 = new StateUpdater(this, loading, 3);
        AppUtils.runOnUiThread(action1, activity);

        Runnable action2 = new DispatchRunnable(this, loading, 3);
        AppUtils.runOnUiThread(action2, activity);
    }

    /**
     * Starts a lookup for a typed or chosen code. Empty input is ignored. An invalid code shows
     * the invalid-symbol dialog and restores the labels.
     */
    public final void setSymbol(String stockCode, boolean isUpdate) {

        if (android.support.v4.media.SharedHelpers.isEmpty(stockCode)) {
            return;
        }

        stockCode = AppUtils.normalizeSymbol(
                stockCode, Exchange2.None, 2);

        if (!AppUtils.isValidCode(stockCode)) {
            DialogHelper.showInvalidSymbol(stockCode);
            refreshSymbolFields();
            return;
        }

        // A lookup is sent when it is an update, when a platform is present, or when the code
        // differs from pendingListName. Re-entering the pending symbol with no platform therefore
        // sends nothing: with pending "ABC", typing "ABC" sends no request.
        if (isUpdate || hasPlatform() || !AppUtils.isSameStock(stockCode, pendingListName)) {
            defaultListName = stockCode;

            // With a platform, the connected state is reported as false before the new symbol's
            // lookup goes out.
            if (hasPlatform()) {
                notifyConnected(false);
            }

            requestSymbol(defaultListName, 2);
        }
    }

    /**
     * Puts the symbol, name and underlying labels back to the shown stock, or clears them through
     * a null-symbol placeholder when no stock is shown.
     */
    public final void refreshSymbolFields() {
        StockQuote stock = currentStock;
        if (stock == null) {
            stock = new StockQuote(null);
        }

        updateField(AppDataKey.Symbol, stock);
        updateField(AppDataKey.LongName, stock);

        updateField(AppDataKey.UdrlySymbolRaw, stock);
    }
}
