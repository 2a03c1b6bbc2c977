/*
 * Shows a detailed quote page for one symbol and, for warrants and CBBCs, for its underlying as
 * well. A symbol typed in the edit text, entered on the stock pad or picked in the search popup
 * goes through requestSymbol, and the reply comes back in onOrderResponse. setQuote then registers
 * this fragment on the StockQuote, and onDataChanged routes each changed key to updateField or
 * updateUdrlyField, which format it into labels. The watchlist in symbolList4 drives the star and
 * add button. Theme and language changes recolor and re-caption through lists that onCreateView
 * fills after binding every view.
 */
package app.quote.detail;

import android.annotation.TargetApi;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.CustSwipeRefreshLayout;
import com.taltelin.mobilecore.customctrl.VScrollView;
import com.taltelin.mobilecore.uicomponent.FundFlowChartView;
import com.taltelin.mobilecore.uicomponent.StockPadView;
import com.taltelin.mobilecore.uicomponent.wsview.UCBGColorAlter;
import com.taltelin.mobilecore.uicomponent.wsview.UCBrokerQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCPriceChgView;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogMiniView;
import com.taltelin.mobilecore.uicomponent.wsview.UCWntLinkView;
import com.taltelin.mobilecore.workspace.info.quotehk.QuoteHKStockDataView;

import app.dispatch.TaskRunner;
import app.touch.StockPadListener;
import app.ids.AppBaseDelegate;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.UiActionTask;
import app.ids.ViewIds;
import app.stocksearch.RowActionListener;
import app.stocksearch.StockSearchFragment;
import app.ui3.EditTextListener;
import app.ui3.ObserverRegistry;
import app.dialog.Alignment;
import app.dialog.PopoverFragment;
import app.orderqueue.rows.BrokerIdDisplayMode;
import app.orderqueue.rows.OrderQueueCallback;
import app.orderqueue.rows.PriceChgUpdate;
import app.orderqueue.rows.TextListener;
import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;
import app.model2.Quote;
import app.model2.StockQuote;
import app.model2.Quote2;
import app.model2.Watchlist;
import app.request.AlertRequest;
import app.message.Message;
import app.message.TicketRequest;
import app.view.StockChartFragment;
import app.event.OrderEvent2;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.Region;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.trade.settings.AppSettings;
import app.lang.Language;
import app.config2.DialogHelper;
import app.model4.ScreenType2;
import app.market.Board;
import app.brivitor.PairDataView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import android.content.pm.ActivityInfo;

/**
 * One object serves as the stock pad, order queue, pull-to-refresh, search popup and edit text
 * listener. The callbacks that have bodies lead into requestSymbol, setQuote, postRefresh or a
 * popover opened from this fragment, so they all share the state held in the fields below.
 */
public class HKQuoteFragment extends WorkspaceFragment implements StockPadListener, TextListener, OrderQueueCallback, SwipeRefreshLayout.OnRefreshListener, BottomListener, RowActionListener, EditTextListener {
    public static final int ZERO_MODE = 0;
    /**
     * Created on the first focus of the symbol edit text while appSettings.useStockPad is set,
     * then reused, with this fragment as its listener; onLanguageChanged refreshes its buttons
     * when it exists.
     */
    public StockPadView stockPad;
    /**
     * Created on the first onItemClicked and reused. onResponse forwards search replies only once
     * it exists, and onOrderResponse calls refreshResults on it for resolved type 10.
     */
    public StockSearchFragment symbolPopup;
    /**
     * Built in onCreate only when isHkMarket4 is set. onOptionSelected opens it for view mode 2,
     * and onStateChange restores portrait when its popover changes state.
     */
    public StockChartFragment chartFragment;
    /**
     * Holds every view bound in onCreateView. A field stays null when the inflated layout lacks
     * that id, which is why almost every use below is null-checked.
     */
    public final QuoteDetailViewHolder views = new QuoteDetailViewHolder(null);
    /**
     * Keys this fragment registers for on the main quote in setQuote; refreshAllFields replays
     * them one by one through updateField in this order.
     */
    public final ArrayList quoteFields = new ArrayList();
    /**
     * The short key set registered on the underlying quote in setQuote and replayed by
     * refreshUdrlyFields through updateUdrlyField.
     */
    public final ArrayList wntLinkFields = new ArrayList();
    /**
     * Labels recolored in onThemeChanged. initCaptionViews fills this list after binding, so it
     * holds the views of the latest created view, and some entries are null.
     */
    public ArrayList captionViews = new ArrayList();
    public ArrayList titleCaptionViews = new ArrayList();
    public ArrayList valueViews = new ArrayList();
    /**
     * Separator views painted with the separator color in onThemeChanged, where null entries are
     * skipped.
     */
    public ArrayList separatorViews = new ArrayList();
    /**
     * The StockQuote on screen. onDataChanged compares each sender with it through equals to
     * decide whether updateField runs.
     */
    public StockQuote quote = null;
    /**
     * Underlying quote of a warrant or CBBC, set through setQuote with z true and cleared whenever
     * a new main quote is set.
     */
    public StockQuote udrlyQuote = null;
    /**
     * Watchlist taken from the default profile in markPaused and dropped in onLeaveHandled. While
     * it is set, its changes reach refreshWatchState through onDataChanged.
     */
    public Watchlist symbolList4 = null;
    /**
     * Last accepted option from onOptionSelected. It starts at 1, and only 1 or 2 is ever stored.
     */
    public int viewMode = 1;
    /**
     * Set once in the constructor from region HK and device type 3. It gates building the chart
     * fragment and any effect of switching the view mode.
     */
    public boolean isHkMarket4 = false;
    /**
     * Copied from the main quote in setQuote. updateStockDataViews reads both to pick each view's
     * bind code, testing isCbbc before isWarrant.
     */
    public boolean isWarrant = false;
    public boolean isCbbc = false;

    @Override
    public void onAccountUpdated(WorkspaceFragment fragment, ScreenType2 accountKey, Message message) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles taps on the direct buy and sell rows, whose tags "B0" and "S0" are set in
     * onCreateView. It reads the tag, works out side and price, and opens a ticket popover
     * anchored at the bid order queue view. Nothing happens for a null view, an empty tag, no
     * quote, an empty quote code, or a device type other than 3.
     */
    public static void onTradeButtonClick(HKQuoteFragment fragment, View view) {
        if (view != null) {
            String tag = (String) view.getTag();
            if (!SharedHelpers.isEmpty(tag)) {
                // With tag "S0", isBuy is false and the price is the bid. With "onPause", isBuy is
                // false but the price is still the ask.
                boolean isBuyTag = tag.startsWith("B");
                // A tag ending in "0" keeps the side given by its first letter, and any other
                // ending flips it. For "B0", isBuyTag and isBuy are both true and the price is the
                // ask. For a tag such as "B1", isBuy would be false while the price stays the ask,
                // because the price follows only the first letter.
                boolean isBuy = tag.endsWith("0") ? isBuyTag : !isBuyTag;
                StockQuote stockQuote = fragment.quote;
                // With no quote the price is NaN, but the check below stops before any ticket is
                // built in that case.
                double price = stockQuote == null ? Double.NaN : isBuyTag ? stockQuote.askPrice : stockQuote.bidPrice;
                if (stockQuote != null && !SharedHelpers.isEmpty(stockQuote.code) && fragment.appSettings.deviceType == 3) {
                    // The ticket carries the client id from tradeSettings, the code formatted with
                    // mode 2, the exchange derived from the code, the side, the price and a
                    // quantity of 0.
                    TicketRequest ticketRequest2 = new TicketRequest(fragment.tradeSettings.clientId);
                    ticketRequest2.symbol = AppUtils.formatSymbol(fragment.quote.code, 2);
                    ticketRequest2.exchange = AppUtils.getExchange(fragment.quote.code);
                    ticketRequest2.isBuy = isBuy;
                    ticketRequest2.price = price;
                    ticketRequest2.quantity = 0L;
                    fragment.showActionPopover(fragment.views.bidOrderQueueView, ScreenType.Ticket, OrderKind.None, fragment.quote.code, ticketRequest2.code, ticketRequest2);
                }
            }
        }
    }

    /**
     * Adds the shown quote to the watchlist. Checks run in order: duplicate, then validity, then
     * capacity; only a symbol passing all three is added and saved.
     */
    public final void addToMyQuote() {
        // Nothing happens until both a watchlist and a quote exist. markPaused provides the first
        // and setQuote the second.
        if (this.symbolList4 != null && this.quote != null) {
            // The code is normalized with mode 2 before the checks, so the duplicate test, the
            // validity test and the stored entry all use the same form.
            String symbol = AppUtils.normalizeSymbol(this.quote.code, Exchange2.None, 2);
            if (this.symbolList4.containsSymbol(symbol, false)) {
                DialogHelper.showQuoteExists(symbol);
            } else if (!AppUtils.isValidCode(symbol)) {
                DialogHelper.showInvalidSymbol(symbol);
            } else if (this.symbolList4.isFull()) {
                DialogHelper.showQuoteFull();
            } else {
                this.symbolList4.addSymbol(symbol, false, false);
                // The star and add button are not touched here. refreshWatchState redraws them
                // when the watchlist reports a change through onDataChanged.
                this.requestStockList(this.symbolList4, false);
                DialogHelper.showQuoteSaved(symbol);
            }
        }
    }

    // Cycles the broker display mode of both broker queues.
    public static void onBrokerModeClick(HKQuoteFragment fragment, View view) {
        // The bid broker queue's mode is the only source. The ask queue is set to the same result,
        // so the two queues stay in step even when only one of them exists in the layout.
        BrokerIdDisplayMode brokerIdDisplayMode = BrokerIdDisplayMode.IDOnly;
        if (view != null) {
            UCBrokerQueueView uCBrokerQueueView = fragment.views.bidBrokerQueueView;
            BrokerIdDisplayMode currentMode;
            if (uCBrokerQueueView != null) {
                currentMode = uCBrokerQueueView.mode;
            } else {
                currentMode = brokerIdDisplayMode;
            }
            // A mode with ordinal 0 becomes IDAndName, ordinal 1 becomes IDOnly (the starting
            // value above), and any other ordinal keeps its current mode. Repeated taps therefore
            // move between the first two modes.
            int iOrdinal = currentMode.ordinal();
            if (iOrdinal != 0) {
                if (iOrdinal != 1) {
                    brokerIdDisplayMode = currentMode;
                }
            } else {
                brokerIdDisplayMode = BrokerIdDisplayMode.IDAndName;
            }
            UCBrokerQueueView uCBrokerQueueView2 = fragment.views.bidBrokerQueueView;
            if (uCBrokerQueueView2 != null) {
                uCBrokerQueueView2.setMode(brokerIdDisplayMode);
            }
            UCBrokerQueueView uCBrokerQueueView3 = fragment.views.askBrokerQueueView;
            if (uCBrokerQueueView3 != null) {
                uCBrokerQueueView3.setMode(brokerIdDisplayMode);
            }
        }
    }

    /**
     * A tap on row i2 of either order queue opens a ticket. The bid queue gives a buy at that bid
     * level's adjustedPrice, and the ask queue gives a sell at the ask level's. For example,
     * tapping row 2 of the ask queue reads askLevels.get(2) and sets isBuy to false. A null level
     * gives a NaN price. This runs only for device type 3, the same test that made the queues
     * clickable in onCreateView.
     */
    @Override
    public void onQueueItemChanged(UCOrderQueueView uCOrderQueueView, int i2) {
        StockQuote stockQuote = this.quote;
        if (stockQuote != null && !SharedHelpers.isEmpty(stockQuote.code) && this.appSettings.deviceType == 3) {
            boolean z = uCOrderQueueView == this.views.bidOrderQueueView;
            StockQuote stockQuote2 = this.quote;
            Quote level = (Quote) (z ? stockQuote2.bidLevels : stockQuote2.askLevels).get(i2);
            double dAdjustedPrice = level != null ? level.adjustedPrice : Double.NaN;
            TicketRequest ticketRequest2 = new TicketRequest(this.tradeSettings.clientId);
            ticketRequest2.symbol = AppUtils.formatSymbol(this.quote.code, 2);
            ticketRequest2.exchange = AppUtils.getExchange(this.quote.code);
            ticketRequest2.isBuy = z;
            ticketRequest2.price = dAdjustedPrice;
            ticketRequest2.quantity = 0L;
            showActionPopover(this.views.bidOrderQueueView, ScreenType.Ticket, OrderKind.None, this.quote.code, ticketRequest2.code, ticketRequest2);
        }
    }

    /**
     * Any option other than 1 or 2 becomes 0 and is ignored, and so is reselecting the current
     * mode. For example, with viewMode 1, option 2 is stored and option 7 does nothing. The mode
     * is stored before the market check, so outside isHkMarket4 it changes without any visible
     * effect.
     */
    @Override
    public void onOptionSelected(int i2) {
        if (i2 != 1 && i2 != 2) {
            i2 = 0;
        }
        if (i2 != 0 && i2 != this.viewMode) {
            this.viewMode = i2;
            if (this.isHkMarket4) {
                if (i2 != 1) {
                    // Mode 2 opens the chart popover only in the HK market layout, while
                    // pausedFlag is set, and once the chart fragment has been built in onCreate.
                    if (i2 == 2 && this.pausedFlag && this.chartFragment != null && this.quote != null) {
                        this.appDelegate.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        StockQuote stockQuote = this.quote;
                        String str2 = stockQuote != null ? stockQuote.code : null;
                        new ArrayList();
                        WorkspaceFragment stockChartFragment = this.chartFragment;
                        stockChartFragment.defaultListName = str2;
                        openPopoverFragment2(stockChartFragment, null, -1, -1, Alignment.Any, true);
                    }
                } else {
                    // Going back to mode 1 only posts a refresh. The landscape chart is closed
                    // through its popover, and onStateChange then restores portrait.
                    postRefresh();
                }
            }
        }
    }

    /**
     * With the stock pad setting, focusing the field opens the pad with an empty code as a 320 by
     * 300 popover above the symbol edit text, in place of the keyboard. Without it, focus is taken
     * normally, the keyboard is enabled, and the symbol field is emptied so a fresh code can be
     * typed.
     */
    @Override
    public void onEditTextFocused(CustEditText custEditText) {
        if (this.appSettings.useStockPad) {
            if (this.activity != null) {
                if (this.stockPad == null) {
                    (this.stockPad = new StockPadView(this.activity, null)).listener = this;
                }
                this.stockPad.setStockCode("");
                openPopoverWithViews(this.stockPad, this.views.symbolEditText, 320, 300, Alignment.Up, true);
            }
        } else {
            setEditTextFocus(custEditText);
            CustEditText symbolEditText = this.views.symbolEditText;
            symbolEditText.enableKeyboard = true;
            if (custEditText == symbolEditText && symbolEditText != null) {
                symbolEditText.setText("");
            }
        }
    }

    /**
     * Dismisses the keyboard. When leaving the symbol field with nothing stored in
     * defaultListName, it redraws the symbol rows from the current quote, or empty with no quote,
     * so half-typed text does not stay.
     */
    @Override
    public void onEditTextBlurred(CustEditText custEditText) {
        handleKeyboardDismiss(custEditText, false);
        if (custEditText == this.views.symbolEditText && SharedHelpers.isEmpty(this.defaultListName)) {
            clearQuoteFields();
        }
    }

    /**
     * The refresh listener is attached only after the base class has handled the new view.
     * onRefresh then just posts a refresh.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SwipeRefreshLayout swipeRefreshLayout = this.views.swipeRefresh;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    @Override
    public void onRefresh() {
        postRefresh();
    }

    /**
     * Sets the screen type to Quote and fills the two key lists. quoteFields holds every key this
     * page draws for the main quote, and refreshAllFields replays them in this order.
     * wntLinkFields is the list used for the underlying.
     */
    public HKQuoteFragment() {
        this.mainType = ScreenType.Quote;
        this.quoteFields.clear();
        this.quoteFields.add(AppDataKey.Symbol);
        this.quoteFields.add(AppDataKey.LongName);
        this.quoteFields.add(AppDataKey.Nominal);
        this.quoteFields.add(AppDataKey.PrevClose);
        this.quoteFields.add(AppDataKey.BidPrice);
        this.quoteFields.add(AppDataKey.AskPrice);
        this.quoteFields.add(AppDataKey.Open);
        this.quoteFields.add(AppDataKey.High);
        this.quoteFields.add(AppDataKey.Low);
        this.quoteFields.add(AppDataKey.Volume);
        this.quoteFields.add(AppDataKey.Value);
        this.quoteFields.add(AppDataKey.PBook);
        this.quoteFields.add(AppDataKey.PE);
        this.quoteFields.add(AppDataKey.EPS);
        this.quoteFields.add(AppDataKey.Yield);
        this.quoteFields.add(AppDataKey.MktCap);
        this.quoteFields.add(AppDataKey.Rsi14);
        this.quoteFields.add(AppDataKey.High1M);
        this.quoteFields.add(AppDataKey.Low1M);
        this.quoteFields.add(AppDataKey.YearHigh);
        this.quoteFields.add(AppDataKey.YearLow);
        this.quoteFields.add(AppDataKey.EMA10);
        this.quoteFields.add(AppDataKey.EMA50);
        this.quoteFields.add(AppDataKey.BidSpread);
        this.quoteFields.add(AppDataKey.AskSpread);
        this.quoteFields.add(AppDataKey.LotSize);
        this.quoteFields.add(AppDataKey.TheorePctChg);
        this.quoteFields.add(AppDataKey.CallPrice);
        this.quoteFields.add(AppDataKey.ExPrice);
        this.quoteFields.add(AppDataKey.IV);
        this.quoteFields.add(AppDataKey.Delta);
        this.quoteFields.add(AppDataKey.EffGear);
        this.quoteFields.add(AppDataKey.Premium);
        this.quoteFields.add(AppDataKey.Omv);
        this.quoteFields.add(AppDataKey.PctOmv);
        this.quoteFields.add(AppDataKey.CvRatio);
        this.quoteFields.add(AppDataKey.TradeDate);
        this.quoteFields.add(AppDataKey.ExpiryDate);
        this.quoteFields.add(AppDataKey.UdrlySymbolRaw);
        this.quoteFields.add(AppDataKey.AFEFundFlow);
        this.quoteFields.add(AppDataKey.TradeDate);
        this.quoteFields.add(AppDataKey.NewsLine1);
        this.quoteFields.add(AppDataKey.NewsLine2);
        this.quoteFields.add(AppDataKey.NewsLine3);
        this.quoteFields.add(AppDataKey.NewsLine4);
        this.quoteFields.add(AppDataKey.IEV);
        this.quoteFields.add(AppDataKey.IEP);
        this.quoteFields.add(AppDataKey.RefPriceHK);
        this.quoteFields.add(AppDataKey.ImBalState);
        this.quoteFields.add(AppDataKey.ImBalQty);
        this.quoteFields.add(AppDataKey.UpperPrice);
        this.quoteFields.add(AppDataKey.LowerPrice);
        this.quoteFields.add(AppDataKey.BidBrokers);
        this.quoteFields.add(AppDataKey.AskBrokers);
        this.quoteFields.add(AppDataKey.TLogs);
        this.quoteFields.add(AppDataKey.IEP);
        this.quoteFields.add(AppDataKey.IEV);
        this.quoteFields.add(AppDataKey.RefPriceHK);
        this.quoteFields.add(AppDataKey.ImBalQty);
        this.quoteFields.add(AppDataKey.ImBalState);
        this.quoteFields.add(AppDataKey.UpperPrice);
        this.quoteFields.add(AppDataKey.LowerPrice);
        this.quoteFields.add(AppDataKey.VCMState);
        this.wntLinkFields.clear();
        this.wntLinkFields.add(AppDataKey.Symbol);
        this.wntLinkFields.add(AppDataKey.Nominal);
        this.wntLinkFields.add(AppDataKey.PrevClose);
        this.wntLinkFields.add(AppDataKey.WntLink);
        AppSettings appSettings = this.appSettings;
        // Computed once, from appSettings as the base class has set it at construction. The shown
        // code sets this flag nowhere else.
        this.isHkMarket4 = appSettings.region == Region.HK && appSettings.deviceType == 3;
    }

    /**
     * The chart panel is made once per fragment, only for isHkMarket4, in Overlay layout and with
     * this fragment as its callback. A later onCreate finds chartFragment already set and keeps
     * it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.isHkMarket4 && this.chartFragment == null) {
            StockChartFragment stockChartFragment = (StockChartFragment) this.appDelegate.panelFactory.createPanel(ScreenType.Chart, OrderKind.Phone, true);
            this.chartFragment = stockChartFragment;
            stockChartFragment.displayMode = PanelLayout.Overlay;
            stockChartFragment.callback = this;
        }
    }

    @Override
    @TargetApi(16)
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Uses the full layout for subType Full and the compact one otherwise. Any id missing from
        // the chosen layout leaves its holder field null.
        View view = inflater.inflate(this.subType == OrderKind.Full ? LayoutRes.quote_full_hk_view_ctrl : LayoutRes.quote_hk_view_ctrl, group,
                false);
        views.contentScrollView = (VScrollView) view.findViewById(ViewIds.content_scrollview);
        views.newsLineBgView = view.findViewById(ViewIds.view_bg_newsline);
        views.swipeRefresh = (CustSwipeRefreshLayout) view.findViewById(ViewIds.swipeRefresh);
        views.afeFfView = view.findViewById(ViewIds.view_AFE_FF);
        views.analyticBgView = (UCBGColorAlter) view.findViewById(ViewIds.view_analytic_bg);
        views.priceChgView = (UCPriceChgView) view.findViewById(ViewIds.wsview_UCPriceChg);
        views.wntLinkView = (UCWntLinkView) view.findViewById(ViewIds.wsview_WntLink);
        QuoteDetailViewHolder holder = views;
        UCWntLinkView wntLinkView = holder.wntLinkView;
        if (wntLinkView != null) {
            wntLinkView.callback = this;
        }
        holder.fundFlowChartView = (FundFlowChartView) view.findViewById(ViewIds.ffChart_view);
        boolean tradable;
        // tradable is true only for device type 3. It decides whether the order queues and the
        // direct buy and sell rows are clickable, and whether those rows get tap handlers at all.
        if (this.appSettings.deviceType == 3) {
            tradable = true;
        } else {
            tradable = false;
        }
        views.bidAskView = view.findViewById(ViewIds.view_BidAsk);
        views.brokerQueueCapView = view.findViewById(ViewIds.view_BrokerQueueCap);
        views.bidBrokerQueueView = (UCBrokerQueueView) view.findViewById(ViewIds.wsview_BkBidQ);
        views.askBrokerQueueView = (UCBrokerQueueView) view.findViewById(ViewIds.wsview_BkAskQ);
        views.bidOrderQueueView = (UCOrderQueueView) view.findViewById(ViewIds.wsview_OrderBidQ);
        UCOrderQueueView bidOrderQueueView = views.bidOrderQueueView;
        if (bidOrderQueueView != null) {
            bidOrderQueueView.listener = this;
            bidOrderQueueView.setClickable(tradable);
        }
        views.askOrderQueueView = (UCOrderQueueView) view.findViewById(ViewIds.wsview_OrderAskQ);
        UCOrderQueueView askOrderQueueView = views.askOrderQueueView;
        if (askOrderQueueView != null) {
            askOrderQueueView.listener = this;
            askOrderQueueView.setClickable(tradable);
        }
        views.directBuyView = (CustLinearLayout) view.findViewById(ViewIds.view_bg_directBuy);
        LinearLayout directBuyView = views.directBuyView;
        if (directBuyView != null) {
            // onTradeButtonClick reads this tag to choose the side and the price, so changing the
            // tag changes the order side.
            directBuyView.setTag("B0");
            views.directBuyView.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
            views.directBuyView.setClickable(tradable);
            if (tradable) {
                views.directBuyView.setOnClickListener(v -> HKQuoteFragment.onTradeButtonClick(this, v));
            }
        }
        views.directSellView = (CustLinearLayout) view.findViewById(ViewIds.view_bg_directSell);
        LinearLayout directSellView = views.directSellView;
        if (directSellView != null) {
            directSellView.setTag("S0");
            views.directSellView.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
            views.directSellView.setClickable(tradable);
            if (tradable) {
                views.directSellView.setOnClickListener(v -> onTradeButtonClick(this, v));
            }
        }
        views.bidBrokerQueueCapView = (CustLinearLayout) view.findViewById(ViewIds.view_bg_BidBrokerQueueCap);
        CustLinearLayout bidBrokerQueueCapView = views.bidBrokerQueueCapView;
        if (bidBrokerQueueCapView != null) {
            bidBrokerQueueCapView.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
            // The broker caption rows are clickable on every device type, and a tap on either one
            // sets the mode of both broker queues.
            views.bidBrokerQueueCapView.setClickable(true);
            views.bidBrokerQueueCapView.setOnClickListener(v -> HKQuoteFragment.onBrokerModeClick(this, v));
        }
        views.askBrokerQueueCapView = (CustLinearLayout) view.findViewById(ViewIds.view_bg_AskBrokerQueueCap);
        CustLinearLayout askBrokerQueueCapView = views.askBrokerQueueCapView;
        if (askBrokerQueueCapView != null) {
            askBrokerQueueCapView.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
            views.askBrokerQueueCapView.setClickable(true);
            views.askBrokerQueueCapView.setOnClickListener(v -> onBrokerModeClick(this, v));
        }
        views.tLogMiniView = (UCTLogMiniView) view.findViewById(ViewIds.wsview_TLogMini);
        views.symbolEditText = (CustEditText) view.findViewById(ViewIds.txt_Symbol);
        QuoteDetailViewHolder holder2 = views;
        CustEditText symbolEditText = holder2.symbolEditText;
        if (symbolEditText != null) {
            symbolEditText.changeListener = this;
        }
        holder2.lblCapAfeFf = (TextView) view.findViewById(ViewIds.lblCap_AFE_FF);
        views.lblCapBid0 = (TextView) view.findViewById(ViewIds.lblCap_Bid0);
        views.lblCapAsk0 = (TextView) view.findViewById(ViewIds.lblCap_Ask0);
        views.lblCapOpen = (TextView) view.findViewById(ViewIds.lblCap_Open);
        views.lblCapHigh = (TextView) view.findViewById(ViewIds.lblCap_High);
        views.lblCapVolume = (TextView) view.findViewById(ViewIds.lblCap_Volume);
        views.lblCapPrvClose = (TextView) view.findViewById(ViewIds.lblCap_PrvClose);
        views.lblCapLow = (TextView) view.findViewById(ViewIds.lblCap_Low);
        views.lblCapTurnover = (TextView) view.findViewById(ViewIds.lblCap_Turnover);
        views.lblCapYearHigh = (TextView) view.findViewById(ViewIds.lblCap_YearHigh);
        views.lblCapYearLow = (TextView) view.findViewById(ViewIds.lblCap_YearLow);
        views.lblCapMonthHigh = (TextView) view.findViewById(ViewIds.lblCap_MonthHigh);
        views.lblCapMonthLow = (TextView) view.findViewById(ViewIds.lblCap_MonthLow);
        views.lblCapMa10 = (TextView) view.findViewById(ViewIds.lblCap_MA10);
        views.lblCapMa50 = (TextView) view.findViewById(ViewIds.lblCap_MA50);
        views.lblCapMa10Ma50 = (TextView) view.findViewById(ViewIds.lblCap_MA10_MA50);
        views.lblCapRsi14 = (TextView) view.findViewById(ViewIds.lblCap_RSI14);
        views.lblCapPBook = (TextView) view.findViewById(ViewIds.lblCap_PBook);
        views.lblCapPe = (TextView) view.findViewById(ViewIds.lblCap_PE);
        views.lblCapEps = (TextView) view.findViewById(ViewIds.lblCap_EPS);
        views.lblCapYield = (TextView) view.findViewById(ViewIds.lblCap_Yield);
        views.lblCapMarketCap = (TextView) view.findViewById(ViewIds.lblCap_MarketCap);
        views.lblCapSpread = (TextView) view.findViewById(ViewIds.lblCap_Spread);
        views.lblCapLotSize = (TextView) view.findViewById(ViewIds.lblCap_LotSize);
        views.lblCapIepIev = (TextView) view.findViewById(ViewIds.lblCap_IEP_IEV);
        views.lblCapImbalQty = (TextView) view.findViewById(ViewIds.lblCap_ImbalQty);
        views.lblCapRefPrice = (TextView) view.findViewById(ViewIds.lblCap_RefPrice);
        views.lblCapUpperLower = (TextView) view.findViewById(ViewIds.lblCap_Upper_Lower);
        views.lblCapPBookYield = (TextView) view.findViewById(ViewIds.lblCap_PBook_Yield);
        views.lblCapPeEps = (TextView) view.findViewById(ViewIds.lblCap_PE_EPS);
        views.lblCapMarketCapRsi14 = (TextView) view.findViewById(ViewIds.lblCap_MarketCap_RSI14);
        views.lblCapBidBrokerQueue = (TextView) view.findViewById(ViewIds.lblCap_BidBrokerQueue);
        views.lblCapAskBrokerQueue = (TextView) view.findViewById(ViewIds.lblCap_AskBrokerQueue);
        views.lblCapOpenPrev = (TextView) view.findViewById(ViewIds.lblCap_Open_Prev);
        views.lblCapHighLow = (TextView) view.findViewById(ViewIds.lblCap_High_Low);
        views.lblCapVolTOver = (TextView) view.findViewById(ViewIds.lblCap_Vol_TOver);
        views.lblCapMonthHighLow = (TextView) view.findViewById(ViewIds.lblCap_Month_HighLow);
        views.lblCapFfChart = (TextView) view.findViewById(ViewIds.lblCap_FFChart);
        views.lblCapWntLink = (TextView) view.findViewById(ViewIds.lblCap_WntLink);
        views.lblCapTLog = (TextView) view.findViewById(ViewIds.lblCap_TLog);
        views.lblCapWUdrlyPrice = (TextView) view.findViewById(ViewIds.lblCapW_UdrlyPrice);
        views.lblCapWUdrlyChg = (TextView) view.findViewById(ViewIds.lblCapW_UdrlyChg);
        views.lblCapWUdrlyAll = (TextView) view.findViewById(ViewIds.lblCapW_UdrlyAll);
        views.lblCapWTheoreChg = (TextView) view.findViewById(ViewIds.lblCapW_TheoreChg);
        views.lblCapWExPrice = (TextView) view.findViewById(ViewIds.lblCapW_ExPrice);
        views.lblCapWIvPrem = (TextView) view.findViewById(ViewIds.lblCapW_IV_Prem);
        views.lblCapWIv = (TextView) view.findViewById(ViewIds.lblCapW_IV);
        views.lblCapWDelta = (TextView) view.findViewById(ViewIds.lblCapW_Delta);
        views.lblCapWEffGear = (TextView) view.findViewById(ViewIds.lblCapW_EffGear);
        views.lblCapWPremium = (TextView) view.findViewById(ViewIds.lblCapW_Premium);
        views.lblCapWOmv = (TextView) view.findViewById(ViewIds.lblCapW_OMV);
        views.lblCapWCvRatio = (TextView) view.findViewById(ViewIds.lblCapW_CV_Ratio);
        views.lblCapWLTrDate = (TextView) view.findViewById(ViewIds.lblCapW_LTrDate);
        views.lblCapWSpread = (TextView) view.findViewById(ViewIds.lblCapW_Spread);
        views.lblCapWLotSize = (TextView) view.findViewById(ViewIds.lblCapW_LotSize);
        views.lblCapWUdrlyStock = (TextView) view.findViewById(ViewIds.lblCapW_UdrlyStock);
        views.lblCapWMonthHigh = (TextView) view.findViewById(ViewIds.lblCapW_MonthHigh);
        views.lblCapWMonthLow = (TextView) view.findViewById(ViewIds.lblCapW_MonthLow);
        views.lblCapCUdrlyPrice = (TextView) view.findViewById(ViewIds.lblCapC_UdrlyPrice);
        views.lblCapCUdrlyChg = (TextView) view.findViewById(ViewIds.lblCapC_UdrlyChg);
        views.lblCapCUdrlyAll = (TextView) view.findViewById(ViewIds.lblCapC_UdrlyAll);
        views.lblCapCTheoreChg = (TextView) view.findViewById(ViewIds.lblCapC_TheoreChg);
        views.lblCapCCallEx = (TextView) view.findViewById(ViewIds.lblCapC_CallEx);
        views.lblCapCCallPrice = (TextView) view.findViewById(ViewIds.lblCapC_CallPrice);
        views.lblCapCExPrice = (TextView) view.findViewById(ViewIds.lblCapC_ExPrice);
        views.lblCapCEffGear = (TextView) view.findViewById(ViewIds.lblCapC_EffGear);
        views.lblCapCPremium = (TextView) view.findViewById(ViewIds.lblCapC_Premium);
        views.lblCapCOmv = (TextView) view.findViewById(ViewIds.lblCapC_OMV);
        views.lblCapCCvRatio = (TextView) view.findViewById(ViewIds.lblCapC_CV_Ratio);
        views.lblCapCLTrDate = (TextView) view.findViewById(ViewIds.lblCapC_LTrDate);
        views.lblCapCSpread = (TextView) view.findViewById(ViewIds.lblCapC_Spread);
        views.lblCapCLotSize = (TextView) view.findViewById(ViewIds.lblCapC_LotSize);
        views.lblCapCUdrlyStock = (TextView) view.findViewById(ViewIds.lblCapC_UdrlyStock);
        views.lblCapCMonthHigh = (TextView) view.findViewById(ViewIds.lblCapC_MonthHigh);
        views.lblCapCMonthLow = (TextView) view.findViewById(ViewIds.lblCapC_MonthLow);
        views.lblValAfeFf = (TextView) view.findViewById(ViewIds.lblVal_AFE_FF);
        views.lblValBid0 = (TextView) view.findViewById(ViewIds.lblVal_Bid0);
        views.lblValAsk0 = (TextView) view.findViewById(ViewIds.lblVal_Ask0);
        views.lblValOpen = (TextView) view.findViewById(ViewIds.lblVal_Open);
        views.lblValHigh = (TextView) view.findViewById(ViewIds.lblVal_High);
        views.lblValVolume = (TextView) view.findViewById(ViewIds.lblVal_Volume);
        views.lblValPrvClose = (TextView) view.findViewById(ViewIds.lblVal_PrvClose);
        views.lblValLow = (TextView) view.findViewById(ViewIds.lblVal_Low);
        views.lblValTurnover = (TextView) view.findViewById(ViewIds.lblVal_Turnover);
        views.lblValYearHigh = (TextView) view.findViewById(ViewIds.lblVal_YearHigh);
        views.lblValYearLow = (TextView) view.findViewById(ViewIds.lblVal_YearLow);
        views.lblValMonthHigh = (TextView) view.findViewById(ViewIds.lblVal_MonthHigh);
        views.lblValMonthLow = (TextView) view.findViewById(ViewIds.lblVal_MonthLow);
        views.lblValMa10 = (TextView) view.findViewById(ViewIds.lblVal_MA10);
        views.lblValMa50 = (TextView) view.findViewById(ViewIds.lblVal_MA50);
        views.lblValRsi14 = (TextView) view.findViewById(ViewIds.lblVal_RSI14);
        views.lblValPBook = (TextView) view.findViewById(ViewIds.lblVal_PBook);
        views.lblValPe = (TextView) view.findViewById(ViewIds.lblVal_PE);
        views.lblValEps = (TextView) view.findViewById(ViewIds.lblVal_EPS);
        views.lblValYield = (TextView) view.findViewById(ViewIds.lblVal_Yield);
        views.lblValMarketCap = (TextView) view.findViewById(ViewIds.lblVal_MarketCap);
        views.lblValSpread = (TextView) view.findViewById(ViewIds.lblVal_Spread);
        views.lblValLotSize = (TextView) view.findViewById(ViewIds.lblVal_LotSize);
        views.lblValIep = (TextView) view.findViewById(ViewIds.lblVal_IEP);
        views.lblValIev = (TextView) view.findViewById(ViewIds.lblVal_IEV);
        views.lblValImbalQty = (TextView) view.findViewById(ViewIds.lblVal_ImbalQty);
        views.lblValRefPrice = (TextView) view.findViewById(ViewIds.lblVal_RefPrice);
        views.lblValUpper = (TextView) view.findViewById(ViewIds.lblVal_Upper);
        views.lblValLower = (TextView) view.findViewById(ViewIds.lblVal_Lower);
        views.lblValWUdrlyPrice = (TextView) view.findViewById(ViewIds.lblValW_UdrlyPrice);
        views.lblValWUdrlyChg = (TextView) view.findViewById(ViewIds.lblValW_UdrlyChg);
        views.lblValWTheoreChg = (TextView) view.findViewById(ViewIds.lblValW_TheoreChg);
        views.lblValWExPrice = (TextView) view.findViewById(ViewIds.lblValW_ExPrice);
        views.lblValWIv = (TextView) view.findViewById(ViewIds.lblValW_IV);
        views.lblValWDelta = (TextView) view.findViewById(ViewIds.lblValW_Delta);
        views.lblValWEffGear = (TextView) view.findViewById(ViewIds.lblValW_EffGear);
        views.lblValWPremium = (TextView) view.findViewById(ViewIds.lblValW_Premium);
        views.lblValWOmv = (TextView) view.findViewById(ViewIds.lblValW_OMV);
        views.lblValWOmvPChg = (TextView) view.findViewById(ViewIds.lblValW_OMVPChg);
        views.lblValWCvRatio = (TextView) view.findViewById(ViewIds.lblValW_CV_Ratio);
        views.lblValWLTrDate = (TextView) view.findViewById(ViewIds.lblValW_LTrDate);
        views.lblValWSpread = (TextView) view.findViewById(ViewIds.lblValW_Spread);
        views.lblValWLotSize = (TextView) view.findViewById(ViewIds.lblValW_LotSize);
        views.lblValWUdrlyStock = (TextView) view.findViewById(ViewIds.lblValW_UdrlyStock);
        views.lblValWMonthHigh = (TextView) view.findViewById(ViewIds.lblValW_MonthHigh);
        views.lblValWMonthLow = (TextView) view.findViewById(ViewIds.lblValW_MonthLow);
        views.lblValCUdrlyPrice = (TextView) view.findViewById(ViewIds.lblValC_UdrlyPrice);
        views.lblValCUdrlyChg = (TextView) view.findViewById(ViewIds.lblValC_UdrlyChg);
        views.lblValCTheoreChg = (TextView) view.findViewById(ViewIds.lblValC_TheoreChg);
        views.lblValCCallPrice = (TextView) view.findViewById(ViewIds.lblValC_CallPrice);
        views.lblValCExPrice = (TextView) view.findViewById(ViewIds.lblValC_ExPrice);
        views.lblValCEffGear = (TextView) view.findViewById(ViewIds.lblValC_EffGear);
        views.lblValCPremium = (TextView) view.findViewById(ViewIds.lblValC_Premium);
        views.lblValCOmv = (TextView) view.findViewById(ViewIds.lblValC_OMV);
        views.lblValCOmvPChg = (TextView) view.findViewById(ViewIds.lblValC_OMVPChg);
        views.lblValCCvRatio = (TextView) view.findViewById(ViewIds.lblValC_CV_Ratio);
        views.lblValCLTrDate = (TextView) view.findViewById(ViewIds.lblValC_LTrDate);
        views.lblValCSpread = (TextView) view.findViewById(ViewIds.lblValC_Spread);
        views.lblValCLotSize = (TextView) view.findViewById(ViewIds.lblValC_LotSize);
        views.lblValCUdrlyStock = (TextView) view.findViewById(ViewIds.lblValC_UdrlyStock);
        views.lblValCMonthHigh = (TextView) view.findViewById(ViewIds.lblValC_MonthHigh);
        views.lblValCMonthLow = (TextView) view.findViewById(ViewIds.lblValC_MonthLow);
        views.lblValSymbolName = (TextView) view.findViewById(ViewIds.lblVal_SymbolName);
        views.lblValNewsLine1 = (TextView) view.findViewById(ViewIds.lblVal_NewsLine1);
        views.lblValNewsLine2 = (TextView) view.findViewById(ViewIds.lblVal_NewsLine2);
        views.lblValNewsLine4 = (TextView) view.findViewById(ViewIds.lblVal_NewsLine4);
        views.lblValTlBuyQty = (TextView) view.findViewById(ViewIds.lblVal_TLBuyQty);
        views.lblValTlBuyTOver = (TextView) view.findViewById(ViewIds.lblVal_TLBuyTOver);
        views.lblValTlSellQty = (TextView) view.findViewById(ViewIds.lblVal_TLSellQty);
        views.lblValTlSellTOver = (TextView) view.findViewById(ViewIds.lblVal_TLSellTOver);
        views.imgMyQuote = (ImageView) view.findViewById(ViewIds.img_myquote);
        views.btnUdrlyStock = (Button) view.findViewById(ViewIds.btn_UdrlyStock);
        Button btnUdrlyStock = views.btnUdrlyStock;
        if (btnUdrlyStock != null) {
            // The underlying button sends a non-forced request for the quote's udrlySymbol, or
            // null when no quote is shown.
            btnUdrlyStock.setOnClickListener(v -> this.requestSymbol(this.quote != null ? this.quote.udrlySymbol : null, false));
        }
        views.btnAddToMyQuote = (ImageButton) view.findViewById(ViewIds.btn_AddToMyQuote);
        ImageButton btnAddToMyQuote = views.btnAddToMyQuote;
        if (btnAddToMyQuote != null) {
            btnAddToMyQuote.setOnClickListener(v -> this.addToMyQuote());
        }
        views.lblCapFundIo = (TextView) view.findViewById(ViewIds.lblCap_fundIO);
        views.lblFfCapTurnover = (TextView) view.findViewById(ViewIds.lblffCap_Turnover);
        views.lblCapPrice = (TextView) view.findViewById(ViewIds.lblCap_Price);
        views.ffHeaderSep = view.findViewById(ViewIds.view_FFHeader_sep);
        views.ffChartHeaderSep = view.findViewById(ViewIds.view_FFChartHeader_sep);
        views.bidSep = view.findViewById(ViewIds.view_Bid_sep);
        views.contentSep = view.findViewById(ViewIds.view_Content_sep);
        views.orderBidQSep = view.findViewById(ViewIds.view_OrderBidQ_sep);
        views.orderAskQSep = view.findViewById(ViewIds.view_OrderAskQ_sep);
        views.brokerQueueTopSep = view.findViewById(ViewIds.view_BrokerQueue_topsep);
        views.afeFfSep = view.findViewById(ViewIds.view_AFEFF_sep);
        views.tLogHeaderSep = view.findViewById(ViewIds.view_TLogHeader_sep);
        views.ffChartSep = view.findViewById(ViewIds.view_FFChart_sep);
        views.thirtyDayChartSep = view.findViewById(ViewIds.view_30DayChart_sep);
        views.wntLinkSep = view.findViewById(ViewIds.view_WntLink_sep);
        views.wntLinkCapSep = view.findViewById(ViewIds.view_WntLinkCap_sep);
        views.analyticHalfSep = view.findViewById(ViewIds.view_analytic_half_sep);
        views.analyticHalfStockSep = view.findViewById(ViewIds.view_analytic_half_stock_sep);
        views.analyticHalfWarrantSep = view.findViewById(ViewIds.view_analytic_half_warrant_sep);
        views.analyticHalfCbbcSep = view.findViewById(ViewIds.view_analytic_half_cbbc_sep);
        views.brokerQueueBottomSep = view.findViewById(ViewIds.view_BrokerQueue_bottomsep);
        views.analyticBasicSep = view.findViewById(ViewIds.view_analytic_basic_sep);
        views.newsLineSep = view.findViewById(ViewIds.view_newsline_sep);
        views.brokerQueueCapTopSep = view.findViewById(ViewIds.view_BrokerQueueCap_topsep);
        views.lblValOpenPrvSep = (TextView) view.findViewById(ViewIds.lblVal_OpenPrvSep);
        views.lblValHighLowSep = (TextView) view.findViewById(ViewIds.lblVal_HighLowSep);
        views.lblValVolToverSep = (TextView) view.findViewById(ViewIds.lblVal_VolToverSep);
        views.lblValMonthSep = (TextView) view.findViewById(ViewIds.lblVal_MonthSep);
        views.lblValMaSep = (TextView) view.findViewById(ViewIds.lblVal_MASep);
        views.lblValWUdrlySep = (TextView) view.findViewById(ViewIds.lblValW_UdrlySep);
        views.lblValIvPremSep = (TextView) view.findViewById(ViewIds.lblVal_IVPremSep);
        views.lblValWOmvRSep = (TextView) view.findViewById(ViewIds.lblValW_OMVRSep);
        views.lblValWOmvLSep = (TextView) view.findViewById(ViewIds.lblValW_OMVLSep);
        views.lblValCUdrlySep = (TextView) view.findViewById(ViewIds.lblValC_UdrlySep);
        views.lblValCallExSep = (TextView) view.findViewById(ViewIds.lblVal_CallExSep);
        views.lblValCOmvLSep = (TextView) view.findViewById(ViewIds.lblValC_OMVLSep);
        views.lblValCOmvRSep = (TextView) view.findViewById(ViewIds.lblValC_OMVRSep);
        views.lblCapIepIevSep = (TextView) view.findViewById(ViewIds.lblCap_IEP_IEV_Sep);
        views.lblCapUpperLowerSep = (TextView) view.findViewById(ViewIds.lblCap_Upper_Lower_Sep);
        views.lblCapPBookYieldSep = (TextView) view.findViewById(ViewIds.lblCap_PBook_Yield_Sep);
        views.lblCapPeEpsSep = (TextView) view.findViewById(ViewIds.lblCap_PE_EPS_Sep);
        views.lblCapMarketCapRsi14Sep = (TextView) view.findViewById(ViewIds.lblCap_MarketCap_RSI14_Sep);
        views.lblValMarket = (TextView) view.findViewById(ViewIds.lblVal_Market);
        views.footerView = view.findViewById(ViewIds.view_Footer);
        views.stockDataView = (QuoteHKStockDataView) view.findViewById(ViewIds.pairView_StockData);
        views.stockDataBasicLView = (QuoteHKStockDataView) view.findViewById(ViewIds.pairView_StockDataBasicL);
        views.stockDataBasicRView = (QuoteHKStockDataView) view.findViewById(ViewIds.pairView_StockDataBasicR);
        views.stockDataHalfLView = (QuoteHKStockDataView) view.findViewById(ViewIds.pairView_StockDataHalfL);
        views.stockDataHalfRView = (QuoteHKStockDataView) view.findViewById(ViewIds.pairView_StockDataHalfR);
        // The lists are emptied before they are refilled, so a re-created view does not keep views
        // from the previous one. They are filled only after every findViewById above, because they
        // capture the references as they stand now.
        captionViews.clear();
        titleCaptionViews.clear();
        valueViews.clear();
        separatorViews.clear();
        initCaptionViews();
        initSeparatorViews();
        initValueViews();
        ProductType productType = ProductType.Stock;
        // The analytic rows start on the stock group. refreshAllFields switches them later
        // according to the actual quote.
        AppUtils.runOnUiThread(() -> showProductType(productType), this.activity);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts with markPaused, which re-requests the current symbol and re-registers the watchlist,
     * then resets every caption from string resources. The warrant (W) and CBBC (C) captions reuse
     * the resource ids of the stock rows, held in locals, so all three sets show the same words.
     */
    @Override
    public void onLanguageChanged(Language language) {
        markPaused();
        setViewTextRes(this.views.lblCapAfeFf, StringResIds.LBL_AFE_FF);
        setViewTextRes(this.views.lblCapBid0, StringResIds.LBL_BID);
        setViewTextRes(this.views.lblCapAsk0, StringResIds.LBL_ASK);
        setViewTextRes(this.views.lblCapOpen, StringResIds.LBL_OPEN);
        setViewTextRes(this.views.lblCapPrvClose, StringResIds.LBL_PREV_CLOSE);
        setViewTextRes(this.views.lblCapHigh, StringResIds.LBL_HIGH);
        setViewTextRes(this.views.lblCapLow, StringResIds.LBL_LOW);
        setViewTextRes(this.views.lblCapVolume, StringResIds.LBL_VOLUME);
        setViewTextRes(this.views.lblCapTurnover, StringResIds.LBL_TOVER);
        setViewTextRes(this.views.lblCapYearHigh, StringResIds.LBL_YEAR_HIGH);
        setViewTextRes(this.views.lblCapYearLow, StringResIds.LBL_YEAR_LOW);
        TextView monthHighCap = this.views.lblCapMonthHigh;
        int monthHighLabel = StringResIds.LBL_MONTH_HIGH;
        setViewTextRes(monthHighCap, monthHighLabel);
        TextView monthLowCap = this.views.lblCapMonthLow;
        int monthLowLabel = StringResIds.LBL_MONTH_LOW;
        setViewTextRes(monthLowCap, monthLowLabel);
        setViewTextRes(this.views.lblCapMa10, StringResIds.LBL_MA10);
        setViewTextRes(this.views.lblCapMa50, StringResIds.LBL_MA50);
        setViewTextRes(this.views.lblCapRsi14, StringResIds.LBL_RSI14);
        setViewTextRes(this.views.lblCapPBook, StringResIds.LBL_PBOOK);
        setViewTextRes(this.views.lblCapPe, StringResIds.LBL_PE);
        setViewTextRes(this.views.lblCapEps, StringResIds.LBL_EPS);
        setViewTextRes(this.views.lblCapYield, StringResIds.LBL_YIELD);
        setViewTextRes(this.views.lblCapMarketCap, StringResIds.LBL_MARKET_CAP);
        TextView spreadCap = this.views.lblCapSpread;
        int spreadLabel = StringResIds.LBL_SPREAD;
        setViewTextRes(spreadCap, spreadLabel);
        TextView lotSizeCap = this.views.lblCapLotSize;
        int lotSizeLabel = StringResIds.LBL_LOT_SIZE;
        setViewTextRes(lotSizeCap, lotSizeLabel);
        setViewTextRes(this.views.lblCapOpenPrev, StringResIds.LBL_OPEN_PREV);
        setViewTextRes(this.views.lblCapHighLow, StringResIds.LBL_HIGH_LOW);
        setViewTextRes(this.views.lblCapVolTOver, StringResIds.LBL_VOL_TOVER);
        setViewTextRes(this.views.lblCapMonthHighLow, StringResIds.LBL_MONTH_HIGH_LOW);
        int udrlyAllLabel = StringResIds.LBL_UDRLY_ALL;
        setViewTextRes(null, udrlyAllLabel);
        setViewTextRes(null, StringResIds.LBL_IV_DELTA);
        setViewTextRes(null, StringResIds.LBL_IV_PREM);
        int callExLabel = StringResIds.LBL_CALL_EX;
        setViewTextRes(null, callExLabel);
        setViewTextRes(this.views.lblCapFfChart, StringResIds.LBL_TITLE_FFCHART);
        setViewTextRes(this.views.lblCapWntLink, StringResIds.LBL_TITLE_WNTLINK);
        setViewTextRes(this.views.lblCapIepIev, StringResIds.LBL_IEP_IEV);
        setViewTextRes(this.views.lblCapImbalQty, StringResIds.LBL_IMBAL_QTY);
        setViewTextRes(this.views.lblCapUpperLower, StringResIds.LBL_UPPER_LOWER_PRICE);
        setViewTextRes(this.views.lblCapPBookYield, StringResIds.LBL_PBOOK_YIELD);
        setViewTextRes(this.views.lblCapPeEps, StringResIds.LBL_PE_EPS);
        setViewTextRes(this.views.lblCapMarketCapRsi14, StringResIds.LBL_MKTCAP_RSI14);
        setViewTextRes(this.views.lblCapAskBrokerQueue, StringResIds.LBL_BROKER_QUEUE_ASK);
        setViewTextRes(this.views.lblCapBidBrokerQueue, StringResIds.LBL_BROKER_QUEUE_BID);
        setViewText(this.views.lblCapTLog, AppUtils.getStringRes(StringResIds.LBL_TITLE_TLOGMINI));
        TextView udrlyChgCap = this.views.lblCapWUdrlyChg;
        int udrlyChgLabel = StringResIds.LBL_UDRLY_CHG_PCT;
        setViewTextRes(udrlyChgCap, udrlyChgLabel);
        TextView udrlyPriceCap = this.views.lblCapWUdrlyPrice;
        int udrlyPriceLabel = StringResIds.LBL_UDRLY_PRICE;
        setViewTextRes(udrlyPriceCap, udrlyPriceLabel);
        setViewTextRes(this.views.lblCapWUdrlyAll, udrlyAllLabel);
        TextView udrlyStockCap = this.views.lblCapWUdrlyStock;
        int udrlyingLabel = StringResIds.LBL_UDRLYING;
        setViewTextRes(udrlyStockCap, udrlyingLabel);
        TextView theoreChgCap = this.views.lblCapWTheoreChg;
        int theoreChgLabel = StringResIds.LBL_THEORE_CHG;
        setViewTextRes(theoreChgCap, theoreChgLabel);
        TextView exPriceCap = this.views.lblCapWExPrice;
        int exPriceLabel = StringResIds.LBL_EX_PRICE;
        setViewTextRes(exPriceCap, exPriceLabel);
        setViewTextRes(this.views.lblCapWIv, StringResIds.LBL_IV);
        setViewTextRes(this.views.lblCapWDelta, StringResIds.LBL_DELTA);
        TextView effGearCap = this.views.lblCapWEffGear;
        int effGearLabel = StringResIds.LBL_EFF_GEAR;
        setViewTextRes(effGearCap, effGearLabel);
        TextView omvCap = this.views.lblCapWOmv;
        int omvLabel = StringResIds.LBL_OMV;
        setViewTextRes(omvCap, omvLabel);
        TextView cvRatioCap = this.views.lblCapWCvRatio;
        int cvRatioLabel = StringResIds.LBL_CV_RATIO;
        setViewTextRes(cvRatioCap, cvRatioLabel);
        TextView lastTradeDateCap = this.views.lblCapWLTrDate;
        int lastTradeDateLabel = StringResIds.LBL_LAST_TRADE_DATE;
        setViewTextRes(lastTradeDateCap, lastTradeDateLabel);
        setViewTextRes(this.views.lblCapWSpread, spreadLabel);
        setViewTextRes(this.views.lblCapWLotSize, lotSizeLabel);
        setViewTextRes(this.views.lblCapWMonthHigh, monthHighLabel);
        setViewTextRes(this.views.lblCapWMonthLow, monthLowLabel);
        setViewTextRes(this.views.lblCapCUdrlyChg, udrlyChgLabel);
        setViewTextRes(this.views.lblCapCUdrlyPrice, udrlyPriceLabel);
        setViewTextRes(this.views.lblCapCUdrlyAll, udrlyAllLabel);
        setViewTextRes(this.views.lblCapCUdrlyStock, udrlyingLabel);
        setViewTextRes(this.views.lblCapCTheoreChg, theoreChgLabel);
        setViewTextRes(this.views.lblCapCCallEx, callExLabel);
        setViewTextRes(this.views.lblCapCCallPrice, StringResIds.LBL_CALL_PRICE);
        setViewTextRes(this.views.lblCapCExPrice, exPriceLabel);
        setViewTextRes(this.views.lblCapCEffGear, effGearLabel);
        setViewTextRes(this.views.lblCapCOmv, omvLabel);
        setViewTextRes(this.views.lblCapCCvRatio, cvRatioLabel);
        setViewTextRes(this.views.lblCapCLTrDate, lastTradeDateLabel);
        setViewTextRes(this.views.lblCapCSpread, spreadLabel);
        setViewTextRes(this.views.lblCapCLotSize, lotSizeLabel);
        setViewTextRes(this.views.lblCapCMonthHigh, monthHighLabel);
        setViewTextRes(this.views.lblCapCMonthLow, monthLowLabel);
        setViewTextRes(this.views.lblCapFundIo, StringResIds.LBL_FF_IN_OUT);
        setViewTextRes(this.views.lblFfCapTurnover, StringResIds.LBL_FF_TURNOVER);
        setViewTextRes(this.views.lblCapPrice, StringResIds.LBL_FF_PRICE);
        setViewTextRes(this.views.btnUdrlyStock, StringResIds.BTN_UNDRLY_STOCK);
        // Five keys are redrawn through updateField so text built from string resources or the
        // display language is rebuilt. With no quote, an empty StockQuote(null) is passed and the
        // labels are drawn empty.
        StockQuote stockQuote = this.quote;
        if (stockQuote == null) {
            stockQuote = new StockQuote(null);
        }
        updateField(AppDataKey.Symbol, stockQuote);
        updateField(AppDataKey.LongName, stockQuote);
        updateField(AppDataKey.ImBalState, stockQuote);
        updateField(AppDataKey.VCMState, stockQuote);
        updateField(AppDataKey.Premium, stockQuote);
        StockPadView stockPadView = this.stockPad;
        if (stockPadView != null) {
            stockPadView.refreshButtons();
        }
        // The broker queues, stock pad and stock data views redraw themselves for the new
        // language. Each is skipped when it is absent from the layout.
        UCBrokerQueueView uCBrokerQueueView = this.views.bidBrokerQueueView;
        if (uCBrokerQueueView != null) {
            uCBrokerQueueView.requestRefresh();
        }
        UCBrokerQueueView uCBrokerQueueView2 = this.views.askBrokerQueueView;
        if (uCBrokerQueueView2 != null) {
            uCBrokerQueueView2.requestRefresh();
        }
        QuoteHKStockDataView quoteHKStockDataView = this.views.stockDataView;
        if (quoteHKStockDataView != null) {
            quoteHKStockDataView.applyLanguage(language);
        }
        QuoteHKStockDataView quoteHKStockDataView2 = this.views.stockDataBasicLView;
        if (quoteHKStockDataView2 != null) {
            quoteHKStockDataView2.applyLanguage(language);
        }
        QuoteHKStockDataView quoteHKStockDataView3 = this.views.stockDataBasicRView;
        if (quoteHKStockDataView3 != null) {
            quoteHKStockDataView3.applyLanguage(language);
        }
        QuoteHKStockDataView quoteHKStockDataView4 = this.views.stockDataHalfLView;
        if (quoteHKStockDataView4 != null) {
            quoteHKStockDataView4.applyLanguage(language);
        }
        QuoteHKStockDataView quoteHKStockDataView5 = this.views.stockDataHalfRView;
        if (quoteHKStockDataView5 != null) {
            quoteHKStockDataView5.applyLanguage(language);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Passes each order queue's measured width and height to setSize. It depends on layout having
     * already measured the views; before that both sizes read 0.
     */
    @Override
    public void onReady() {
        RelativeLayout relativeLayout = this.views.bidOrderQueueView;
        if (relativeLayout != null) {
            int measuredWidth = relativeLayout.getMeasuredWidth();
            int measuredHeight = this.views.bidOrderQueueView.getMeasuredHeight();
            this.views.bidOrderQueueView.setSize(measuredWidth, measuredHeight);
        }
        RelativeLayout relativeLayout2 = this.views.askOrderQueueView;
        if (relativeLayout2 != null) {
            int measuredWidth = relativeLayout2.getMeasuredWidth();
            int measuredHeight = this.views.askOrderQueueView.getMeasuredHeight();
            this.views.askOrderQueueView.setSize(measuredWidth, measuredHeight);
        }
    }

    /**
     * Animation is switched off for the whole redraw, so the recoloring and the field refresh at
     * the end do not animate as price changes. It is switched back on at the end.
     */
    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        super.onThemeChanged(themeColor);
        this.animateEnabled = false;
        boolean z = this.appSettings.deviceType == 3;
        CustLinearLayout custLinearLayout = this.views.directBuyView;
        if (custLinearLayout != null) {
            // The direct buy and sell rows get the highlight color only on device type 3, where
            // they are tappable. Otherwise 0 is passed.
            custLinearLayout.setColors(0, z ? AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT) : 0);
        }
        CustLinearLayout custLinearLayout2 = this.views.directSellView;
        if (custLinearLayout2 != null) {
            custLinearLayout2.setColors(0, z ? AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT) : 0);
        }
        int i2 = ResourceIds.BGCOLOR_QUOTE_STATUS;
        setBackgroundColorId(this.views.lblCapWntLink, i2);
        // In Half layout the fund flow caption and its view get the status background; in every
        // other layout they are transparent.
        setBackgroundColorId(this.views.lblCapFfChart, this.displayMode == PanelLayout.Half ? i2 : ResourceIds.TRANSPARANT);
        setBackgroundColorId(this.views.afeFfView, this.displayMode == PanelLayout.Half ? i2 : ResourceIds.TRANSPARANT);
        setBackgroundColorId(this.views.newsLineBgView, i2);
        setBackgroundResource(this.views.bidAskView, ResourceIds.DRAW_BG_BIDASK);
        setBackgroundResource(this.views.brokerQueueCapView, ResourceIds.DRAW_BG_BIDASK);
        setBackgroundResource(this.views.btnUdrlyStock, ResourceIds.DRAW_BTN_UDRLY);
        setImageResourceId(this.views.imgMyQuote, ResourceIds.DRAW_STAR);
        int themeColor2 = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        // Caption, value and title lists are recolored in bulk. They reach the views only if
        // onCreateView has already built the lists for the current view.
        for (TextView view : (ArrayList<TextView>) this.captionViews) {
            setViewTextColor(view, themeColor2);
        }
        int themeColor3 = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
        for (TextView view : (ArrayList<TextView>) this.valueViews) {
            setViewTextColor(view, themeColor3);
        }
        int themeColor4 = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
        for (TextView view : (ArrayList<TextView>) this.titleCaptionViews) {
            setViewTextColor(view, themeColor4);
        }
        setViewTextColor(this.views.lblValMarket, themeColor4);
        TextView textView = this.views.lblValMarket;
        if (textView != null) {
            textView.setBackgroundResource(DrawableIds.border_val_b);
        }
        int themeColor5 = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
        for (View view : (ArrayList<View>) this.separatorViews) {
            if (view != null) {
                view.setBackgroundColor(themeColor5);
            }
        }
        setViewTextColorId(this.views.lblValTlBuyQty, ResourceIds.FGCOLOR_TEXT_TLOG_BUY);
        setViewTextColorId(this.views.lblValTlBuyTOver, ResourceIds.FGCOLOR_TEXT_TLOG_BUY);
        setViewTextColorId(this.views.lblValTlSellQty, ResourceIds.FGCOLOR_TEXT_TLOG_SELL);
        setViewTextColorId(this.views.lblValTlSellTOver, ResourceIds.FGCOLOR_TEXT_TLOG_SELL);
        FundFlowChartView fundFlowChartView = this.views.fundFlowChartView;
        if (fundFlowChartView != null) {
            fundFlowChartView.setLabelColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_FF_LABEL));
            FundFlowChartView fundFlowChartView2 = this.views.fundFlowChartView;
            // The fund flow chart redraw is wrapped in a TaskRunner and run on the current
            // activity's UI thread.
            TaskRunner taskRunner = new TaskRunner(fundFlowChartView2, 25);
            Locale locale = AppUtils.VIETNAM_LOCALE;
            AppUtils.runOnUiThread(taskRunner, AppBaseDelegate.currentActivity);
        }
        UCOrderQueueView uCOrderQueueView = this.views.bidOrderQueueView;
        if (uCOrderQueueView != null) {
            uCOrderQueueView.applyStyle(themeColor);
        }
        UCOrderQueueView uCOrderQueueView2 = this.views.askOrderQueueView;
        if (uCOrderQueueView2 != null) {
            uCOrderQueueView2.applyStyle(themeColor);
        }
        UCBGColorAlter uCBGColorAlter = this.views.analyticBgView;
        if (uCBGColorAlter != null) {
            uCBGColorAlter.updateRowColors(themeColor);
        }
        UCWntLinkView uCWntLinkView = this.views.wntLinkView;
        if (uCWntLinkView != null) {
            uCWntLinkView.refreshButtons();
        }
        UCBrokerQueueView uCBrokerQueueView = this.views.bidBrokerQueueView;
        if (uCBrokerQueueView != null) {
            uCBrokerQueueView.requestRefresh();
        }
        UCBrokerQueueView uCBrokerQueueView2 = this.views.askBrokerQueueView;
        if (uCBrokerQueueView2 != null) {
            uCBrokerQueueView2.requestRefresh();
        }
        UCTLogMiniView uCTLogMiniView = this.views.tLogMiniView;
        if (uCTLogMiniView != null) {
            uCTLogMiniView.refreshRows();
        }
        PairDataView pairDataView = this.views.stockDataView;
        if (pairDataView != null) {
            pairDataView.onBind(themeColor);
        }
        PairDataView pairDataView2 = this.views.stockDataBasicLView;
        if (pairDataView2 != null) {
            pairDataView2.onBind(themeColor);
        }
        PairDataView pairDataView3 = this.views.stockDataBasicRView;
        if (pairDataView3 != null) {
            pairDataView3.onBind(themeColor);
        }
        PairDataView pairDataView4 = this.views.stockDataHalfLView;
        if (pairDataView4 != null) {
            pairDataView4.onBind(themeColor);
        }
        PairDataView pairDataView5 = this.views.stockDataHalfRView;
        if (pairDataView5 != null) {
            pairDataView5.onBind(themeColor);
        }
        // Fields are replayed last, so text styles applied by updateField and updateUdrlyField
        // pick up the new theme.
        refreshAllFields();
        refreshUdrlyFields();
        this.animateEnabled = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLoading(false);
    }

    /**
     * Routes a change by its sender. The main quote goes to updateField, the underlying to
     * updateUdrlyField, and the watchlist to refreshWatchState. The main quote is tested first, so
     * an object equal to both would reach only updateField. Changes from any other registry stop
     * after the base class call.
     */
    @Override
    public void onDataChanged(ObserverRegistry observerRegistry, AppDataKey appDataKey) {
        super.onDataChanged(observerRegistry, appDataKey);
        if (observerRegistry instanceof StockQuote) {
            StockQuote stockQuote = (StockQuote) observerRegistry;
            if (stockQuote.equals(this.quote)) {
                updateField(appDataKey, stockQuote);
            } else if (stockQuote.equals(this.udrlyQuote)) {
                updateUdrlyField(appDataKey, stockQuote);
            }
        } else if (observerRegistry instanceof Watchlist && ((Watchlist) observerRegistry).equals(this.symbolList4)) {
            refreshWatchState();
        }
    }

    /**
     * Collects the labels drawn in the caption color, including the small separator-text labels
     * between paired values. The chart and warrant-link titles go to titleCaptionViews for the
     * white title color. Entries may be null or repeated, and onThemeChanged colors each entry as
     * it finds it.
     */
    public final void initCaptionViews() {
        captionViews.add(views.lblCapOpen);
        captionViews.add(views.lblCapPrvClose);
        captionViews.add(views.lblCapHigh);
        captionViews.add(views.lblCapLow);
        captionViews.add(views.lblCapVolume);
        captionViews.add(views.lblCapTurnover);
        captionViews.add(views.lblCapMa10Ma50);
        captionViews.add(views.lblCapYearHigh);
        captionViews.add(views.lblCapYearLow);
        captionViews.add(views.lblCapMonthHigh);
        captionViews.add(views.lblCapMonthLow);
        captionViews.add(views.lblCapMa10);
        captionViews.add(views.lblCapMa50);
        captionViews.add(views.lblCapRsi14);
        captionViews.add(views.lblCapPBook);
        captionViews.add(views.lblCapPe);
        captionViews.add(views.lblCapEps);
        captionViews.add(views.lblCapYield);
        captionViews.add(views.lblCapMarketCap);
        captionViews.add(views.lblCapSpread);
        captionViews.add(views.lblCapLotSize);
        captionViews.add(views.lblCapIepIev);
        captionViews.add(views.lblCapImbalQty);
        captionViews.add(views.lblCapRefPrice);
        captionViews.add(views.lblCapUpperLower);
        captionViews.add(views.lblCapPBookYield);
        captionViews.add(views.lblCapPeEps);
        captionViews.add(views.lblCapMarketCapRsi14);
        captionViews.add(views.lblCapOpenPrev);
        captionViews.add(views.lblCapHighLow);
        captionViews.add(views.lblCapVolTOver);
        captionViews.add(views.lblCapMonthHighLow);
        captionViews.add(null);
        captionViews.add(null);
        captionViews.add(null);
        captionViews.add(null);
        captionViews.add(null);
        captionViews.add(views.lblCapIepIev);
        captionViews.add(views.lblCapImbalQty);
        captionViews.add(views.lblCapRefPrice);
        captionViews.add(views.lblCapUpperLower);
        captionViews.add(views.lblCapPBookYield);
        captionViews.add(views.lblCapPeEps);
        captionViews.add(views.lblCapMarketCapRsi14);
        captionViews.add(views.lblCapWUdrlyChg);
        captionViews.add(views.lblCapWUdrlyPrice);
        captionViews.add(views.lblCapWUdrlyAll);
        captionViews.add(views.lblCapWUdrlyStock);
        captionViews.add(views.lblCapWTheoreChg);
        captionViews.add(views.lblCapWExPrice);
        captionViews.add(views.lblCapWIvPrem);
        captionViews.add(views.lblCapWIv);
        captionViews.add(views.lblCapWDelta);
        captionViews.add(null);
        captionViews.add(views.lblCapWEffGear);
        captionViews.add(views.lblCapWPremium);
        captionViews.add(views.lblCapWOmv);
        captionViews.add(views.lblCapWCvRatio);
        captionViews.add(views.lblCapWLTrDate);
        captionViews.add(views.lblCapWSpread);
        captionViews.add(views.lblCapWLotSize);
        captionViews.add(views.lblCapWMonthHigh);
        captionViews.add(views.lblCapWMonthLow);
        captionViews.add(views.lblCapCUdrlyChg);
        captionViews.add(views.lblCapCUdrlyPrice);
        captionViews.add(views.lblCapCUdrlyAll);
        captionViews.add(views.lblCapCUdrlyStock);
        captionViews.add(views.lblCapCTheoreChg);
        captionViews.add(views.lblCapCCallEx);
        captionViews.add(views.lblCapCCallPrice);
        captionViews.add(views.lblCapCExPrice);
        captionViews.add(views.lblCapCEffGear);
        captionViews.add(views.lblCapCPremium);
        captionViews.add(views.lblCapCOmv);
        captionViews.add(views.lblCapCCvRatio);
        captionViews.add(views.lblCapCLTrDate);
        captionViews.add(views.lblCapCSpread);
        captionViews.add(views.lblCapCLotSize);
        captionViews.add(views.lblCapCMonthHigh);
        captionViews.add(views.lblCapCMonthLow);
        captionViews.add(views.lblCapTLog);
        captionViews.add(views.lblCapFundIo);
        captionViews.add(views.lblFfCapTurnover);
        captionViews.add(views.lblCapPrice);
        titleCaptionViews.add(views.lblCapFfChart);
        titleCaptionViews.add(views.lblCapWntLink);
        captionViews.add(views.lblValOpenPrvSep);
        captionViews.add(views.lblValHighLowSep);
        captionViews.add(views.lblValVolToverSep);
        captionViews.add(views.lblValMonthSep);
        captionViews.add(views.lblValMaSep);
        captionViews.add(views.lblValWUdrlySep);
        captionViews.add(views.lblValIvPremSep);
        captionViews.add(views.lblValWOmvRSep);
        captionViews.add(views.lblValWOmvLSep);
        captionViews.add(views.lblValCUdrlySep);
        captionViews.add(views.lblValCallExSep);
        captionViews.add(views.lblValCOmvLSep);
        captionViews.add(views.lblValCOmvRSep);
        captionViews.add(views.lblCapAfeFf);
        captionViews.add(views.lblCapIepIevSep);
        captionViews.add(views.lblCapUpperLowerSep);
        captionViews.add(views.lblCapPBookYieldSep);
        captionViews.add(views.lblCapPeEpsSep);
        captionViews.add(views.lblCapMarketCapRsi14Sep);
    }

    /**
     * Collects the value labels that get the plain value color in onThemeChanged. Bid, ask,
     * volume, turnover and the trade log totals are not in it: updateField styles those through
     * setViewTextStyleAnim, and onThemeChanged uses setViewTextColorId.
     */
    public final void initValueViews() {
        valueViews.add(views.lblValPrvClose);
        valueViews.add(views.lblValOpen);
        valueViews.add(views.lblValHigh);
        valueViews.add(views.lblValLow);
        valueViews.add(views.lblValPBook);
        valueViews.add(views.lblValPe);
        valueViews.add(views.lblValYield);
        valueViews.add(views.lblValEps);
        valueViews.add(views.lblValMarketCap);
        valueViews.add(views.lblValRsi14);
        valueViews.add(views.lblValMonthHigh);
        valueViews.add(views.lblValWMonthHigh);
        valueViews.add(views.lblValCMonthHigh);
        valueViews.add(views.lblValMonthLow);
        valueViews.add(views.lblValWMonthLow);
        valueViews.add(views.lblValCMonthLow);
        valueViews.add(views.lblValYearHigh);
        valueViews.add(views.lblValYearLow);
        valueViews.add(views.lblValMa10);
        valueViews.add(views.lblValMa50);
        valueViews.add(views.lblValSpread);
        valueViews.add(views.lblValWSpread);
        valueViews.add(views.lblValCSpread);
        valueViews.add(views.lblValLotSize);
        valueViews.add(views.lblValWLotSize);
        valueViews.add(views.lblValCLotSize);
        valueViews.add(views.lblValCCallPrice);
        valueViews.add(views.lblValWCvRatio);
        valueViews.add(views.lblValCCvRatio);
        valueViews.add(views.lblValWDelta);
        valueViews.add(views.lblValWEffGear);
        valueViews.add(views.lblValCEffGear);
        valueViews.add(views.lblValWExPrice);
        valueViews.add(views.lblValCExPrice);
        valueViews.add(views.lblValWIv);
        valueViews.add(views.lblValWLotSize);
        valueViews.add(views.lblValCLotSize);
        valueViews.add(views.lblValWLTrDate);
        valueViews.add(views.lblValCLTrDate);
        valueViews.add(views.lblValWOmv);
        valueViews.add(views.lblValCOmv);
        valueViews.add(views.lblValWOmvPChg);
        valueViews.add(views.lblValCOmvPChg);
        valueViews.add(views.lblValWPremium);
        valueViews.add(views.lblValCPremium);
        valueViews.add(views.lblValWTheoreChg);
        valueViews.add(views.lblValCTheoreChg);
        valueViews.add(views.lblValWUdrlyChg);
        valueViews.add(views.lblValCUdrlyChg);
        valueViews.add(views.lblValWUdrlyPrice);
        valueViews.add(views.lblValCUdrlyPrice);
        valueViews.add(views.lblValWUdrlyStock);
        valueViews.add(views.lblValCUdrlyStock);
        valueViews.add(views.lblValNewsLine1);
        valueViews.add(views.lblValNewsLine2);
        valueViews.add(views.lblValNewsLine4);
        valueViews.add(views.lblValIep);
        valueViews.add(views.lblValIev);
        valueViews.add(views.lblValImbalQty);
        valueViews.add(views.lblValRefPrice);
        valueViews.add(views.lblValUpper);
        valueViews.add(views.lblValLower);
    }

    /**
     * Collects the separators that onThemeChanged paints. The null entry is skipped by that loop's
     * null check.
     */
    public final void initSeparatorViews() {
        this.separatorViews.add(views.ffHeaderSep);
        this.separatorViews.add(views.ffChartHeaderSep);
        this.separatorViews.add(views.bidSep);
        this.separatorViews.add(views.contentSep);
        this.separatorViews.add(views.orderBidQSep);
        this.separatorViews.add(views.orderAskQSep);
        this.separatorViews.add(views.brokerQueueCapTopSep);
        this.separatorViews.add(views.brokerQueueTopSep);
        this.separatorViews.add(null);
        this.separatorViews.add(views.afeFfSep);
        this.separatorViews.add(views.tLogHeaderSep);
        this.separatorViews.add(views.ffChartSep);
        this.separatorViews.add(views.thirtyDayChartSep);
        this.separatorViews.add(views.wntLinkSep);
        this.separatorViews.add(views.wntLinkCapSep);
        this.separatorViews.add(views.analyticHalfSep);
        this.separatorViews.add(views.analyticHalfStockSep);
        this.separatorViews.add(views.analyticHalfWarrantSep);
        this.separatorViews.add(views.analyticHalfCbbcSep);
        this.separatorViews.add(views.brokerQueueBottomSep);
        this.separatorViews.add(views.analyticBasicSep);
        this.separatorViews.add(views.newsLineSep);
    }

    /**
     * Formats one key of the given quote into its labels, choosing the case by the key's ordinal.
     * Most cases set targetView and text and break to the single setViewText at the end. Cases
     * that style, animate or post to the UI thread return early. Many values are also written to
     * the warrant (W) and CBBC (C) copies, so one change keeps all three rows in step. Other
     * ordinals, AppDataKey.None and a null quote do nothing.
     */
    public final void updateField(AppDataKey appDataKey, StockQuote stockQuote) {
        // quoteColumn starts as Turnover and quoteColumn2 as FormatInfoPrice. Any case that does
        // not reassign quoteColumn formats with Turnover, as the trade log totals and the turnover
        // row do.
        StyleType styleVal = StyleType.StyleVal;
        QuoteColumn quoteColumn = QuoteColumn.Turnover;
        StyleType styleType = StyleType.StyleDefWhite;
        QuoteColumn quoteColumn2 = QuoteColumn.FormatInfoPrice;
        if (stockQuote != null && appDataKey != AppDataKey.None) {
            int recentCount;
            // recentCount is how many of the latest trades the trade log totals cover: 4 when
            // isTablet() is true, 19 for the Full subtype, 5 otherwise. setQuote passes the same
            // split to UiActionTask.
            if (isTablet()) {
                recentCount = 4;
            } else if (this.subType == OrderKind.Full) {
                recentCount = 19;
            } else {
                recentCount = 5;
            }
            int ordinal = appDataKey.ordinal();
            String displayText = "";
            int flag = 0;
            int isDerivative = 1;
            TextView targetView;
            double price;
            double value;
            String text;
            TextView bidAskView;
            double bidAskPrice;
            TextView amountView;
            double amount;
            Double boxedValue;
            // Cases are AppDataKey ordinals.
            switch (ordinal) {
                // Four passes over the same trade window count buy trades, sum buy turnover, count
                // sell trades and sum sell turnover. The last sum falls through to the shared
                // setViewText at the end.
                case 121:
                    {
                        TextView buyQtyView = views.lblValTlBuyQty;
                        Locale locale = Locale.US;
                        Object[] args = new Object[1];
                        int buyCount;
                        if (recentCount != Integer.MIN_VALUE && recentCount >= 1) {
                            int lastSeq = stockQuote.lastTradeNo;
                            if (lastSeq > 0 && recentCount > 0) {
                                // The window covers sequence numbers above minSeq up to
                                // lastTradeNo. For example, lastTradeNo 100, firstTradeNo 90 and
                                // recentCount 5 give minSeq 95, and the loop visits 100 down to
                                // 96. With firstTradeNo 98 it visits only 100 and 99. Numbers
                                // missing from tradeLogMap add nothing.
                                int minSeq = Math.max(stockQuote.firstTradeNo, lastSeq - recentCount);
                                int seq = stockQuote.lastTradeNo;
                                buyCount = 0;
                                for (; seq > 0 && seq > minSeq; seq--) {
                                    Quote2 tradeLog;
                                    if (stockQuote.tradeLogMap.containsKey(seq)) {
                                        tradeLog = (Quote2) stockQuote.tradeLogMap.get(seq);
                                    } else {
                                        tradeLog = null;
                                    }
                                    // Only trades flagged buy are counted here; the sell pass
                                    // counts only those flagged sell, so a trade with neither flag
                                    // adds to neither side.
                                    if (tradeLog != null && tradeLog.isFlagBuy()) {
                                        buyCount++;
                                    }
                                }
                            } else {
                                // With lastTradeNo 0 or below there are no trades to visit, so the
                                // count is 0.
                                buyCount = 0;
                            }
                        } else {
                            buyCount = Integer.MIN_VALUE;
                        }
                        args[0] = buyCount;
                        setViewText(buyQtyView, String.format(locale, "%d", args));
                        TextView buyTurnoverView = views.lblValTlBuyTOver;
                        double buyTurnover;
                        if (recentCount != Integer.MIN_VALUE && recentCount >= 1) {
                            int lastSeq = stockQuote.lastTradeNo;
                            if (lastSeq > 0 && recentCount > 0) {
                                int minSeq = Math.max(stockQuote.firstTradeNo, lastSeq - recentCount);
                                int seq = stockQuote.lastTradeNo;
                                buyTurnover = 0.0;
                                for (; seq > 0 && seq > minSeq; seq--) {
                                    Quote2 tradeLog;
                                    if (stockQuote.tradeLogMap.containsKey(seq)) {
                                        tradeLog = (Quote2) stockQuote.tradeLogMap.get(seq);
                                    } else {
                                        tradeLog = null;
                                    }
                                    // A trade adds price times volume only when its price is a
                                    // number above 0 and its volume is above 0 and not
                                    // Long.MIN_VALUE. For example, price 12.5 and volume 400 add
                                    // 5000.0.
                                    if (tradeLog != null && tradeLog.isFlagBuy() && !Double.isNaN(tradeLog.price)) {
                                        double logPrice = tradeLog.price;
                                        if (logPrice > 0.0) {
                                            long quantity = tradeLog.volume;
                                            if (quantity != Long.MIN_VALUE && quantity > 0L) {
                                                buyTurnover = logPrice * quantity + buyTurnover;
                                            }
                                        }
                                    }
                                }
                            } else {
                                buyTurnover = 0.0;
                            }
                        } else {
                            buyTurnover = Double.NaN;
                        }
                        setViewText(buyTurnoverView, QuoteFormatter.formatDefault(quoteColumn, buyTurnover));
                        TextView sellQtyView = views.lblValTlSellQty;
                        Locale locale1 = Locale.US;
                        Object[] args1 = new Object[1];
                        int sellCount;
                        if (recentCount != Integer.MIN_VALUE && recentCount >= 1) {
                            int lastSeq = stockQuote.lastTradeNo;
                            if (lastSeq > 0 && recentCount > 0) {
                                int minSeq = Math.max(stockQuote.firstTradeNo, lastSeq - recentCount);
                                int seq = stockQuote.lastTradeNo;
                                sellCount = 0;
                                for (; seq > 0 && seq > minSeq; seq--) {
                                    Quote2 tradeLog;
                                    if (stockQuote.tradeLogMap.containsKey(seq)) {
                                        tradeLog = (Quote2) stockQuote.tradeLogMap.get(seq);
                                    } else {
                                        tradeLog = null;
                                    }
                                    if (tradeLog != null && tradeLog.isFlagSell()) {
                                        sellCount++;
                                    }
                                }
                            } else {
                                sellCount = 0;
                            }
                        } else {
                            sellCount = Integer.MIN_VALUE;
                        }
                        args1[0] = sellCount;
                        setViewText(sellQtyView, String.format(locale1, "%d", args1));
                        targetView = views.lblValTlSellTOver;
                        double sellTurnover;
                        if (recentCount != Integer.MIN_VALUE && recentCount >= 1) {
                            int lastSeq = stockQuote.lastTradeNo;
                            if (lastSeq > 0 && recentCount > 0) {
                                int minSeq = Math.max(stockQuote.firstTradeNo, lastSeq - recentCount);
                                int seq = stockQuote.lastTradeNo;
                                sellTurnover = 0.0;
                                for (; seq > 0 && seq > minSeq; seq--) {
                                    Quote2 tradeLog;
                                    if (stockQuote.tradeLogMap.containsKey(seq)) {
                                        tradeLog = (Quote2) stockQuote.tradeLogMap.get(seq);
                                    } else {
                                        tradeLog = null;
                                    }
                                    if (tradeLog != null && tradeLog.isFlagSell() && !Double.isNaN(tradeLog.price)) {
                                        double logPrice = tradeLog.price;
                                        if (logPrice > 0.0) {
                                            long quantity = tradeLog.volume;
                                            if (quantity != Long.MIN_VALUE && quantity > 0L) {
                                                sellTurnover = logPrice * quantity + sellTurnover;
                                            }
                                        }
                                    }
                                }
                            } else {
                                sellTurnover = 0.0;
                            }
                        } else {
                            sellTurnover = Double.NaN;
                        }
                        boxedValue = sellTurnover;
                        text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                        break;
                    }
                case 178:
                    {
                        // The market name is shown only for a plain stock with a non-empty name;
                        // warrants and CBBCs hide it. VisibleTextUpdater applies this on the UI
                        // thread. The symbol is then written, and the watch state is checked again
                        // for the new code.
                        String marketName = QuoteFormatter.marketNameWithMode(AppUtils.getExchange(stockQuote.code), false);
                        int showMarket = !SharedHelpers.isEmpty(marketName) && !stockQuote.isWarrantRec() && !stockQuote.isCbbc() ? 1 : flag;
                        AppUtils.runOnUiThread(new VisibleTextUpdater(this, marketName, showMarket != 0), this.activity);
                        setViewTextStyle(views.symbolEditText, QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, stockQuote.code), styleType);
                        refreshWatchState();
                        return;
                    }
                case 182:
                    // The long name comes from getDisplayName in the current appSettings language,
                    // so it follows language changes.
                    setViewTextStyle(views.lblValSymbolName, stockQuote.getDisplayName(this.appSettings.language), styleType);
                    return;
                case 189:
                    // The last trade date is written to both the warrant and the CBBC row.
                    text = QuoteFormatter.formatDate(QuoteColumn.LastTradeDate, stockQuote.lastTradeDate);
                    setViewText(views.lblValWLTrDate, text);
                    targetView = views.lblValCLTrDate;
                    break;
                case 216:
                    // The lot size is formatted once and written to the stock, warrant and CBBC
                    // rows.
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatLotsize, stockQuote.lotSize);
                    setViewText(views.lblValLotSize, text);
                    setViewText(views.lblValWLotSize, text);
                    targetView = views.lblValCLotSize;
                    break;
                case 217:
                    {
                        // The three formatted texts and the raw changes go into one
                        // PriceChgUpdate, which runs at once on the main thread and is posted to
                        // the view from any other thread. Nothing happens when the view has no
                        // context.
                        UCPriceChgView priceChgView = views.priceChgView;
                        if (priceChgView != null) {
                            Double nominal = stockQuote.nominal;
                            Double netChange = stockQuote.netChange;
                            Double pctChange = stockQuote.pctChg;
                            boolean animate = this.animateEnabled;
                            String nominalText = QuoteFormatter.formatDefault(QuoteColumn.Nominal, nominal);
                            String netChangeText = QuoteFormatter.formatDefault(QuoteColumn.NetChg, netChange);
                            String pctChangeText = QuoteFormatter.formatDefault(QuoteColumn.PctChg, pctChange);
                            double netChangeValue = netChange;
                            double pctChangeValue = pctChange;
                            PriceChgUpdate priceChgUpdate = new PriceChgUpdate(priceChgView, nominalText, netChangeText, pctChangeText, netChangeValue, animate, pctChangeValue);
                            if (priceChgView.context != null) {
                                if (Thread.currentThread() == priceChgView.context.getMainLooper().getThread()) {
                                    priceChgUpdate.run();
                                    return;
                                }
                                priceChgView.post(priceChgUpdate);
                                return;
                            }
                        }
                        return;
                    }
                case 218:
                    // After the previous close is written, updateField runs again for Nominal, so
                    // that key's labels are rebuilt in the same call.
                    setViewText(views.lblValPrvClose, QuoteFormatter.formatDefault(QuoteColumn.PrevClose, stockQuote.prevClose));
                    updateField(AppDataKey.Nominal, stockQuote);
                    return;
                case 230:
                    targetView = views.lblValOpen;
                    quoteColumn = QuoteColumn.Open;
                    value = stockQuote.open;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 231:
                    targetView = views.lblValHigh;
                    quoteColumn = QuoteColumn.High;
                    value = stockQuote.high;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 233:
                    text = QuoteFormatter.formatDefault(quoteColumn2, stockQuote.high1M);
                    setViewText(views.lblValMonthHigh, text);
                    setViewText(views.lblValWMonthHigh, text);
                    targetView = views.lblValCMonthHigh;
                    break;
                case 235:
                    targetView = views.lblValLow;
                    quoteColumn = QuoteColumn.Low;
                    value = stockQuote.low;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 237:
                    text = QuoteFormatter.formatDefault(quoteColumn2, stockQuote.low1M);
                    setViewText(views.lblValMonthLow, text);
                    setViewText(views.lblValWMonthLow, text);
                    targetView = views.lblValCMonthLow;
                    break;
                case 239:
                    amountView = views.lblValVolume;
                    quoteColumn = QuoteColumn.Volume;
                    amount = stockQuote.volume;
                    // Volume and turnover animate with the value style, and bid and ask animate
                    // with the white default style. animateEnabled does not govern these calls,
                    // because true is passed directly.
                    setViewTextStyleAnim(amountView, QuoteFormatter.formatDefault(quoteColumn, amount), styleVal, true);
                    return;
                case 245:
                    amountView = views.lblValTurnover;
                    amount = stockQuote.value;
                    setViewTextStyleAnim(amountView, QuoteFormatter.formatDefault(quoteColumn, amount), styleVal, true);
                    return;
                case 248:
                    bidAskView = views.lblValBid0;
                    bidAskPrice = stockQuote.bidPrice;
                    setViewTextStyleAnim(bidAskView, QuoteFormatter.formatDefault(quoteColumn2, bidAskPrice), styleType, true);
                    return;
                case 249:
                    bidAskView = views.lblValAsk0;
                    bidAskPrice = stockQuote.askPrice;
                    setViewTextStyleAnim(bidAskView, QuoteFormatter.formatDefault(quoteColumn2, bidAskPrice), styleType, true);
                    return;
                case 254:
                case 255:
                    {
                        // Either spread key redraws both spreads as "bid / ask". For example,
                        // formatted texts "0.010" and "0.020" give "0.010 / 0.020" in the stock,
                        // warrant and CBBC rows.
                        QuoteColumn spreadColumn = QuoteColumn.FormatSpread;
                        String strFormatDefault = QuoteFormatter.formatDefault(spreadColumn, stockQuote.bidSpread);
                        String strFormatDefault2 = QuoteFormatter.formatDefault(spreadColumn, stockQuote.askSpread);
                        text = String.format(Locale.US, "%s / %s", strFormatDefault, strFormatDefault2);
                        setViewText(views.lblValSpread, text);
                        setViewText(views.lblValWSpread, text);
                        targetView = views.lblValCSpread;
                        break;
                    }
                case 274:
                    targetView = views.lblValMarketCap;
                    quoteColumn = QuoteColumn.FormatMktCap;
                    value = stockQuote.mktCap;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 283:
                    targetView = views.lblValYearHigh;
                    // Year high and low use FormatInfoPrice, as do the month range, IEP, reference
                    // price and upper and lower prices.
                    price = stockQuote.yearHigh;
                    text = QuoteFormatter.formatDefault(quoteColumn2, price);
                    break;
                case 284:
                    targetView = views.lblValYearLow;
                    price = stockQuote.yearLow;
                    text = QuoteFormatter.formatDefault(quoteColumn2, price);
                    break;
                case 287:
                    targetView = views.lblValRsi14;
                    quoteColumn = QuoteColumn.FormatRSI14;
                    value = stockQuote.rsi14;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 289:
                    targetView = views.lblValPe;
                    quoteColumn = QuoteColumn.FormatPE;
                    value = stockQuote.pe;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 290:
                    targetView = views.lblValYield;
                    quoteColumn = QuoteColumn.FormatYield;
                    value = stockQuote.yield;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 291:
                    targetView = views.lblValEps;
                    quoteColumn = QuoteColumn.FormatEPS;
                    value = stockQuote.eps;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 293:
                    targetView = views.lblValMa10;
                    quoteColumn = QuoteColumn.FormatMA10;
                    value = stockQuote.ma10;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 294:
                    targetView = views.lblValMa50;
                    quoteColumn = QuoteColumn.FormatMA50;
                    value = stockQuote.ma50;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 302:
                    targetView = views.lblValPBook;
                    quoteColumn = QuoteColumn.FormatPBook;
                    value = stockQuote.pBook;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 307:
                    targetView = views.lblValWDelta;
                    quoteColumn = QuoteColumn.FormatDelta;
                    value = stockQuote.delta;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 308:
                    // The exercise price goes to the CBBC row here and to the warrant row through
                    // the shared write.
                    text = QuoteFormatter.formatDefault(QuoteColumn.ExPrice, stockQuote.exPrice);
                    setViewText(views.lblValCExPrice, text);
                    targetView = views.lblValWExPrice;
                    break;
                case 309:
                    targetView = views.lblValCCallPrice;
                    quoteColumn = QuoteColumn.CallPrice;
                    value = stockQuote.callPrice;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 310:
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatCVRatio, stockQuote.cvRatio);
                    setViewText(views.lblValCCvRatio, text);
                    targetView = views.lblValWCvRatio;
                    break;
                case 311:
                    targetView = views.lblValWIv;
                    quoteColumn = QuoteColumn.FormatIV;
                    value = stockQuote.iv;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 312:
                    // When isTablet() is true the theoretical change is blank in both rows.
                    // Otherwise it is formatted from theorePctChg.
                    if (!isTablet()) {
                        displayText = QuoteFormatter.formatDefault(QuoteColumn.FormatTheorePChg, stockQuote.theorePctChg);
                    }
                    setViewText(views.lblValCTheoreChg, displayText);
                    setViewText(views.lblValWTheoreChg, displayText);
                    return;
                case 313:
                    {
                        // A premium of 0 or more shows the premium captions, and a negative one
                        // shows the discount captions. The value is shown as its absolute size, so
                        // a premium of -3.2 shows the discount caption with the text for 3.2.
                        if (stockQuote.premium >= 0.0) {
                            flag = 1;
                        }
                        String stringRes = AppUtils.getStringRes(flag != 0 ? StringResIds.LBL_PREMIUM : StringResIds.LBL_DISCOUNT);
                        String stringRes2 = AppUtils.getStringRes(flag != 0 ? StringResIds.LBL_IV_PREM : StringResIds.LBL_IV_DISC);
                        setViewText(views.lblCapCPremium, stringRes);
                        setViewText(views.lblCapWPremium, stringRes);
                        setViewText(null, stringRes2);
                        setViewText(views.lblCapWIvPrem, stringRes2);
                        text = QuoteFormatter.formatDefault(QuoteColumn.FormatPremium, Math.abs(stockQuote.premium));
                        setViewText(views.lblValCPremium, text);
                        targetView = views.lblValWPremium;
                        break;
                    }
                case 318:
                    text = QuoteFormatter.formatDefault(QuoteColumn.OMV, stockQuote.omv);
                    setViewText(views.lblValCOmv, text);
                    targetView = views.lblValWOmv;
                    break;
                case 319:
                    text = QuoteFormatter.formatDefault(QuoteColumn.PctOmv, stockQuote.pctOmv);
                    setViewText(views.lblValCOmvPChg, text);
                    targetView = views.lblValWOmvPChg;
                    break;
                case 320:
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatEffGear, stockQuote.effGear);
                    setViewText(views.lblValCEffGear, text);
                    targetView = views.lblValWEffGear;
                    break;
                case 331:
                    {
                        // isDerivative starts at 1 and drops to 0 for anything that is neither a
                        // warrant nor a CBBC. flag stays 0 (View.VISIBLE) only for a derivative
                        // whose underlying is a fund code, and becomes 4 (View.INVISIBLE)
                        // otherwise. In every other case the underlying text stays empty.
                        if (!stockQuote.isWarrantRec() && !stockQuote.isCbbc()) {
                            isDerivative = 0;
                        }
                        boolean isFund = AppUtils.isFundCode(stockQuote.udrlySymbol);
                        if (isDerivative == 0 || !isFund) {
                            flag = 4;
                        }
                        if (isDerivative != 0 && isFund) {
                            displayText = stockQuote.udrlySymbol;
                        }
                        final int udrlyVisibility = flag;
                        AppUtils.runOnUiThread(() -> {
                            // The underlying-stock button shows only for a derivative on a fund.
                            if (views.btnUdrlyStock != null) {
                                views.btnUdrlyStock.setVisibility(udrlyVisibility);
                            }
                        }, this.activity);
                        TextView udrlyStockView = views.lblValWUdrlyStock;
                        QuoteColumn udrlyColumn = QuoteColumn.FormatUdrlyRic;
                        setViewText(udrlyStockView, QuoteFormatter.formatLabel(udrlyColumn, displayText));
                        setViewText(views.lblValCUdrlyStock, QuoteFormatter.formatLabel(udrlyColumn, displayText));
                        return;
                    }
                case 371:
                    // The raw fund flow value is passed alongside its text, for the up/down style.
                    setViewTextStyleData(views.lblValAfeFf, QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, stockQuote.afeFundFlow), StyleType.StyleUpDown, stockQuote.afeFundFlow);
                    return;
                case 372:
                    // News lines are shown exactly as received, with no formatting.
                    targetView = views.lblValNewsLine1;
                    text = stockQuote.newsLine1;
                    break;
                case 373:
                    targetView = views.lblValNewsLine2;
                    text = stockQuote.newsLine2;
                    break;
                case 375:
                    targetView = views.lblValNewsLine4;
                    text = stockQuote.newsLine4;
                    break;
                case 392:
                    {
                        // This sets the reference price caption, not its value. vcmState 1 gives
                        // LBL_REF_PRICE_EST, 2 gives LBL_REF_PRICE_VCM, 3 gives LBL_REF_PRICE_CAS,
                        // and any other value gives LBL_REF_PRICE.
                        short refPriceState = stockQuote.vcmState;
                        int labelId = refPriceState != 1
                                ? refPriceState != 2 ? refPriceState != 3 ? StringResIds.LBL_REF_PRICE : StringResIds.LBL_REF_PRICE_CAS
                                : StringResIds.LBL_REF_PRICE_VCM : StringResIds.LBL_REF_PRICE_EST;
                        targetView = views.lblCapRefPrice;
                        text = AppUtils.getStringRes(labelId);
                        break;
                    }
                case 394:
                case 395:
                    // Both imbalance keys rebuild the one label from state and quantity together,
                    // so a change to either one redraws the pair.
                    targetView = views.lblValImbalQty;
                    text = QuoteFormatter.formatBidAsk(stockQuote.imBalState, stockQuote.imBalQty);
                    break;
                case 396:
                    targetView = views.lblValIev;
                    quoteColumn = QuoteColumn.IEV;
                    value = stockQuote.iev;
                    boxedValue = value;
                    text = QuoteFormatter.formatDefault(quoteColumn, boxedValue);
                    break;
                case 397:
                    targetView = views.lblValIep;
                    price = stockQuote.iep;
                    text = QuoteFormatter.formatDefault(quoteColumn2, price);
                    break;
                case 419:
                    targetView = views.lblValRefPrice;
                    price = stockQuote.refPrice;
                    text = QuoteFormatter.formatDefault(quoteColumn2, price);
                    break;
                case 420:
                    targetView = views.lblValUpper;
                    price = stockQuote.upperPrice;
                    text = QuoteFormatter.formatDefault(quoteColumn2, price);
                    break;
                case 421:
                    targetView = views.lblValLower;
                    price = stockQuote.lowerPrice;
                    text = QuoteFormatter.formatDefault(quoteColumn2, price);
                    break;
                default:
                    return;
            }
            // The shared write for every case that breaks instead of returning.
            setViewText(targetView, text);
        }
    }

    /**
     * For the chart popover on device type 3, tells the chart its leave is handled and returns to
     * portrait, undoing the landscape set in onOptionSelected. The symbol edit text releases focus
     * for any popover, so a state change of the stock pad or search popup also ends editing.
     */
    @Override
    public void onStateChange(PopoverFragment popoverFragment) {
        if (popoverFragment != null) {
            Fragment contentFragment = popoverFragment.contentFragment;
            StockChartFragment stockChartFragment = this.chartFragment;
            if (contentFragment == stockChartFragment && this.appSettings.deviceType == 3) {
                stockChartFragment.onLeaveHandled(true);
                this.appDelegate.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        CustEditText symbolEditText = this.views.symbolEditText;
        if (symbolEditText != null) {
            symbolEditText.releaseFocus();
        }
    }

    /**
     * Only ordinals 217 and 218 redraw the underlying rows; updateField handles these same
     * ordinals with the price change view and the previous close. Each writes nominal and percent
     * change to the warrant and CBBC rows, and the raw percent change goes along for the up/down
     * style. When isTablet() is true both texts are empty.
     */
    public final void updateUdrlyField(AppDataKey appDataKey, StockQuote stockQuote) {
        if (stockQuote != null && appDataKey != AppDataKey.None) {
            int iOrdinal = appDataKey.ordinal();
            if (iOrdinal == 217 || iOrdinal == 218) {
                boolean tablet = isTablet();
                String strFormatDefault2 = "";
                String strFormatDefault;
                if (!tablet) {
                    strFormatDefault = QuoteFormatter.formatDefault(QuoteColumn.Nominal, stockQuote.nominal);
                } else {
                    strFormatDefault = "";
                }
                if (!isTablet()) {
                    strFormatDefault2 = QuoteFormatter.formatDefault(QuoteColumn.PctChg, stockQuote.pctChg);
                }
                setViewText(this.views.lblValWUdrlyPrice, strFormatDefault);
                TextView udrlyChgView = this.views.lblValWUdrlyChg;
                StyleType styleUpDown = StyleType.StyleUpDown;
                setViewTextStyleData(udrlyChgView, strFormatDefault2, styleUpDown, stockQuote.pctChg);
                setViewText(this.views.lblValCUdrlyPrice, strFormatDefault);
                setViewTextStyleData(this.views.lblValCUdrlyChg, strFormatDefault2, styleUpDown, stockQuote.pctChg);
            }
        }
    }

    /**
     * With z true, the quote goes to all five stock data views as underlying data. With z false,
     * it is bound as the main quote with a code per view. The full view takes 12, 11 or 10 and the
     * half views 8/9, 6/7 or 4/5, for CBBC, warrant or stock, with CBBC tested first. The basic
     * views always take 2 and 3. isWarrant and isCbbc must already hold the new quote's values,
     * and setQuote sets them before calling here.
     */
    public final void updateStockDataViews(StockQuote stockQuote, boolean z) {
        if (z) {
            QuoteHKStockDataView quoteHKStockDataView = this.views.stockDataView;
            if (quoteHKStockDataView != null) {
                quoteHKStockDataView.setDataContextUdrly(stockQuote);
            }
            QuoteHKStockDataView quoteHKStockDataView2 = this.views.stockDataBasicLView;
            if (quoteHKStockDataView2 != null) {
                quoteHKStockDataView2.setDataContextUdrly(stockQuote);
            }
            QuoteHKStockDataView quoteHKStockDataView3 = this.views.stockDataBasicRView;
            if (quoteHKStockDataView3 != null) {
                quoteHKStockDataView3.setDataContextUdrly(stockQuote);
            }
            QuoteHKStockDataView quoteHKStockDataView4 = this.views.stockDataHalfLView;
            if (quoteHKStockDataView4 != null) {
                quoteHKStockDataView4.setDataContextUdrly(stockQuote);
            }
            QuoteHKStockDataView quoteHKStockDataView5 = this.views.stockDataHalfRView;
            if (quoteHKStockDataView5 != null) {
                quoteHKStockDataView5.setDataContextUdrly(stockQuote);
            }
        } else {
            QuoteHKStockDataView quoteHKStockDataView6 = this.views.stockDataView;
            if (quoteHKStockDataView6 != null) {
                quoteHKStockDataView6.bind(stockQuote, this.isCbbc ? 12 : this.isWarrant ? 11 : 10);
            }
            QuoteHKStockDataView quoteHKStockDataView7 = this.views.stockDataBasicLView;
            if (quoteHKStockDataView7 != null) {
                quoteHKStockDataView7.bind(stockQuote, 2);
            }
            QuoteHKStockDataView quoteHKStockDataView8 = this.views.stockDataBasicRView;
            if (quoteHKStockDataView8 != null) {
                quoteHKStockDataView8.bind(stockQuote, 3);
            }
            QuoteHKStockDataView quoteHKStockDataView9 = this.views.stockDataHalfLView;
            if (quoteHKStockDataView9 != null) {
                quoteHKStockDataView9.bind(stockQuote, this.isCbbc ? 8 : this.isWarrant ? 6 : 4);
            }
            QuoteHKStockDataView quoteHKStockDataView10 = this.views.stockDataHalfRView;
            if (quoteHKStockDataView10 != null) {
                quoteHKStockDataView10.bind(stockQuote, this.isCbbc ? 9 : this.isWarrant ? 7 : 5);
            }
        }
    }

    /**
     * z true replaces the underlying quote and z false the main quote. In both paths the old quote
     * unregisters this fragment before the new one registers it for its key list, so a replaced
     * quote no longer reaches onDataChanged. When isTablet() is true the incoming quote is cloned
     * first, and the fragment registers on and keeps the clone.
     */
    public final void setQuote(StockQuote stockQuote, boolean z) {
        boolean z2 = isTablet();
        StockQuote stockQuote2 = null;
        if (z) {
            ObserverRegistry observerRegistry = this.udrlyQuote;
            if (observerRegistry != null) {
                observerRegistry.unregisterAll(this, this.wntLinkFields);
                this.udrlyQuote = null;
            }
            if (stockQuote != null) {
                if (z2) {
                    stockQuote = (StockQuote) stockQuote.clone();
                }
                this.udrlyQuote = stockQuote;
                stockQuote.registerAll(this, this.wntLinkFields);
            }
            StockQuote stockQuote3 = this.udrlyQuote;
            UCWntLinkView uCWntLinkView = this.views.wntLinkView;
            if (uCWntLinkView != null) {
                uCWntLinkView.setDataContext(stockQuote3);
            }
            // Otherwise the stock data views get udrlyQuote; when isTablet() is true they get
            // null.
            updateStockDataViews(!z2 ? this.udrlyQuote : stockQuote2, true);
            refreshUdrlyFields();
        } else {
            // Animation stays off through the full redraw below, so fields do not animate as
            // changes while a new quote is loaded.
            this.animateEnabled = false;
            ObserverRegistry observerRegistry2 = this.quote;
            int symbolMode = 2;
            if (observerRegistry2 != null) {
                observerRegistry2.unregisterAll(this, this.quoteFields);
                // After unregistering, the old code goes to requestQuote with 2, and the old
                // reference is then dropped.
                requestQuote(this.quote.code, 2);
                this.quote = null;
            }
            // The underlying is cleared through the z true path before the new quote is set, so a
            // stock shown after a warrant never keeps the warrant's underlying.
            setQuote(null, true);
            String udrlySymbol;
            if (stockQuote != null) {
                if (z2) {
                    stockQuote = (StockQuote) stockQuote.clone();
                }
                this.quote = stockQuote;
                stockQuote.registerAll(this, this.quoteFields);
                // Only warrants and CBBCs have an underlying here. Its symbol is normalized with
                // mode 3 when the main code is an index path and with mode 2 otherwise, and a
                // plain stock passes null.
                String udrlyRicOrSymbol = !this.quote.isWarrantRec() && !this.quote.isCbbc() ? null : this.quote.udrlySymbol;
                boolean zIsIndexPath = AppUtils.isIndexPath(this.quote.code);
                udrlySymbol = AppUtils.normalizeSymbol(udrlyRicOrSymbol, Exchange2.None, zIsIndexPath ? 3 : symbolMode);
                this.isWarrant = this.quote.isWarrantRec();
                this.isCbbc = this.quote.isCbbc();
            } else {
                udrlySymbol = null;
            }
            int logCount;
            if (this.subType == OrderKind.Full) {
                logCount = 19;
            } else {
                logCount = 5;
            }
            // The same 4, 19 or 5 trade window as updateField, passed with the log count and 1 to
            // a UiActionTask run on the UI thread.
            int recentCount = isTablet() ? 4 : logCount;
            AppUtils.runOnUiThread(new UiActionTask(this, recentCount, logCount, 1), this.activity);
            refreshAllFields();
            StockQuote stockQuote4 = this.quote;
            Board boardResolveMode;
            if (stockQuote4 != null) {
                // The exchange board for the order queues comes from tradeSettings by the quote's
                // exchange. With no quote, both the levels and the board are null.
                boardResolveMode = this.tradeSettings.getExchangeByCode(stockQuote4.exchange);
            } else {
                boardResolveMode = null;
            }
            UCOrderQueueView uCOrderQueueView = this.views.bidOrderQueueView;
            if (uCOrderQueueView != null) {
                uCOrderQueueView.setDataList(stockQuote4 != null ? stockQuote4.bidLevels : null, boardResolveMode);
            }
            UCOrderQueueView uCOrderQueueView2 = this.views.askOrderQueueView;
            if (uCOrderQueueView2 != null) {
                uCOrderQueueView2.setDataList(stockQuote4 != null ? stockQuote4.askLevels : null, boardResolveMode);
            }
            StockQuote stockQuote5 = this.quote;
            UCBrokerQueueView uCBrokerQueueView = this.views.bidBrokerQueueView;
            if (uCBrokerQueueView != null) {
                uCBrokerQueueView.setBrokerQueue(stockQuote5, true);
            }
            UCBrokerQueueView uCBrokerQueueView2 = this.views.askBrokerQueueView;
            if (uCBrokerQueueView2 != null) {
                uCBrokerQueueView2.setBrokerQueue(stockQuote5, false);
            }
            StockQuote stockQuote6 = this.quote;
            UCWntLinkView uCWntLinkView2 = this.views.wntLinkView;
            if (uCWntLinkView2 != null) {
                uCWntLinkView2.setDataContext(stockQuote6);
            }
            StockQuote stockQuote7 = this.quote;
            FundFlowChartView fundFlowChartView = this.views.fundFlowChartView;
            if (fundFlowChartView != null) {
                fundFlowChartView.setDataContext(stockQuote7 != null ? stockQuote7.details : null);
            }
            StockQuote stockQuote8 = this.quote;
            UCTLogMiniView uCTLogMiniView = this.views.tLogMiniView;
            if (uCTLogMiniView != null) {
                uCTLogMiniView.setDataContext(stockQuote8);
            }
            updateStockDataViews(this.quote, false);
            // Passing null stamps lastUpdateDate with the server time through the override below.
            setLastUpdateDate(null);
            // The underlying is requested last, after the main quote has been drawn. A resolved
            // type 4 reply for a symbol in the list is then set as the underlying in
            // onOrderResponse.
            if (!SharedHelpers.isEmpty(udrlySymbol)) {
                addSymbol(udrlySymbol, true);
                requestSymbol(udrlySymbol, 5);
            }
            this.animateEnabled = true;
        }
    }

    /**
     * Replays every key of quoteFields through updateField with animation off. With no quote an
     * empty StockQuote("") is used, so every label is redrawn empty and no old text stays. The
     * analytic group then follows the product type, with CBBC tested before warrant and anything
     * else treated as a stock.
     */
    public final void refreshAllFields() {
        this.animateEnabled = false;
        StockQuote stockQuote = this.quote;
        if (stockQuote == null) {
            stockQuote = new StockQuote("");
        }
        for (AppDataKey appDataKey : (ArrayList<AppDataKey>) this.quoteFields) {
            updateField(appDataKey, stockQuote);
        }
        ProductType productType = ProductType.Stock;
        if (stockQuote.isCbbc()) {
            productType = ProductType.CBBC;
        } else if (stockQuote.isWarrantRec()) {
            productType = ProductType.Warrant;
        }
        final ProductType shownType = productType;
        // showProductType matches ordinals with the positions in its separator array, so
        // ProductType's order must be stock, warrant, CBBC.
        AppUtils.runOnUiThread(() -> showProductType(shownType), this.activity);
        setViewText(this.views.lblCapTLog, AppUtils.getStringRes(StringResIds.LBL_TITLE_TLOGMINI));
        this.animateEnabled = true;
    }

    /**
     * Sets pausedFlag, which onOptionSelected requires before opening the chart, and resizes the
     * footer. It then re-requests a symbol with force and binds the watchlist from the default
     * profile, registering for SymbolList. onLeaveHandled undoes each of these steps.
     */
    @Override
    public void markPaused() {
        this.pausedFlag = true;
        refreshPanelInset();
        if (!android.support.v4.media.session.DateUtils.isUnset(this.lastUpdateDate) && this.quote != null) {
            setLastUpdateDate(this.lastUpdateDate);
        }
        // The symbol is the normalized defaultListName. With no pendingListName, that name becomes
        // the pending one. Otherwise, when the name is empty and isTablet() is false, the pending
        // one is used. For example, with pending "AAA" and an empty name, "AAA" is requested
        // again.
        String strNormalizeSymbol2 = AppUtils.normalizeSymbol(this.defaultListName, Exchange2.None, 2);
        if (SharedHelpers.isEmpty(this.pendingListName)) {
            this.pendingListName = strNormalizeSymbol2;
        } else if (SharedHelpers.isEmpty(strNormalizeSymbol2) && !isTablet()) {
            strNormalizeSymbol2 = this.pendingListName;
        }
        // z true skips requestSymbol's same-symbol check, so the current symbol is always fetched
        // again.
        requestSymbol(strNormalizeSymbol2, true);
        // The old registration is removed before the new one is made, so this fragment is never
        // registered on two watchlists.
        ObserverRegistry observerRegistry = this.symbolList4;
        if (observerRegistry != null) {
            observerRegistry.removeKey(this);
            this.symbolList4 = null;
        }
        (this.symbolList4 = this.profileManager.getDefaultProfile()).register(this, AppDataKey.SymbolList);
        refreshWatchState();
    }

    /**
     * Reloads only when a symbol is pending and a quote is shown. The pending name is normalized
     * with mode 1 and stored as defaultListName, so onOrderResponse accepts the reply, then sent
     * with 2. Otherwise loading is switched straight back off.
     */
    @Override
    public void onReloadRequested() {
        setLoading(true);
        if (!SharedHelpers.isEmpty(this.pendingListName) && this.quote != null) {
            requestSymbol(this.defaultListName = AppUtils.normalizeSymbol(this.pendingListName, Exchange2.None, 1), 2);
        } else {
            setLoading(false);
        }
    }

    /** A web reply: the stock search's (its AlertRequest, type 11) reaches the search popup, which ends its loading overlay. */
    @Override
    public void onResponse(OrderEvent2 orderEvent2) {
        if (orderEvent2 != null && orderEvent2.type == 11 && this.symbolPopup != null) {
            onOrderResponse(orderEvent2, null);
        }
    }

    /**
     * Dispatches on the resolved reply type. Type 1 is the reply for the symbol in
     * defaultListName. Type 4 is a reply for a symbol in the list, set as the underlying. Type 10
     * refreshes the search popup's results. A type 1 reply for any other symbol is ignored, so a
     * late reply to an older request cannot replace the quote.
     */
    @Override
    public void onOrderResponse(OrderEvent2 orderEvent2, StockQuote stockQuote) {
        if (orderEvent2 != null) {
            int iResolveType = IntEnums.ordinal(orderEvent2.type);
            int shouldReset = 1;
            if (iResolveType != 1) {
                if (iResolveType != 4) {
                    if (iResolveType == 10) {
                        this.symbolPopup.refreshResults();
                    }
                } else if (containsSymbol(orderEvent2.symbol)) {
                    setQuote(stockQuote, true);
                }
            } else if (AppUtils.isSameStock(orderEvent2.symbol, this.defaultListName)) {
                // On success the new quote is set and the page scrolls to the top on the UI
                // thread.
                if (orderEvent2.isSuccess) {
                    setQuote(stockQuote, false);
                    AppUtils.runOnUiThread(() -> {
                        // A newly shown quote starts at the top of the page.
                        if (this.views.contentScrollView != null) this.views.contentScrollView.fullScroll(View.FOCUS_UP);
                    }, this.activity);
                } else if (!SharedHelpers.isEmpty(this.pendingListName) && !isTablet()) {
                    if (!AppUtils.isSameStock(this.pendingListName, this.defaultListName)) {
                        DialogHelper.showInvalidSymbol(this.defaultListName);
                        if (this.quote == null) {
                            requestSymbol(this.defaultListName = this.pendingListName, 2);
                            shouldReset = 0;
                        }
                    }
                } else if (!orderEvent2.isQuiet) {
                    DialogHelper.showInvalidSymbol(this.defaultListName);
                }
                // The reset also runs after a success. pendingListName becomes the shown quote's
                // code, defaultListName is cleared and loading ends. clearQuoteFields redraws from
                // this.quote, so its rows are redrawn and not left blank. For example, with "AAA"
                // shown and "BBB" failing, the pending name is "AAA" and the symbol rows show
                // "AAA".
                if (shouldReset != 0) {
                    StockQuote stockQuote2 = this.quote;
                    this.pendingListName = stockQuote2 != null ? stockQuote2.code : null;
                    clearQuoteFields();
                    this.defaultListName = null;
                    setLoading(false);
                }
            }
        }
    }

    /**
     * Reverses markPaused: clears pausedFlag and drops the watchlist registration. When isTablet()
     * is false, or whenever z is set, the quote is cleared through setQuote(null, false), which
     * also unregisters it, and z additionally resets lastUpdateDate. A refresh is posted at the
     * end, with one more posted first when the fragment is not started.
     */
    @Override
    public void onLeaveHandled(boolean z) {
        if (!this.isStarted) {
            postRefresh();
        }
        this.pausedFlag = false;
        ObserverRegistry observerRegistry = this.symbolList4;
        String noCode = null;
        if (observerRegistry != null) {
            observerRegistry.removeKey(this);
            this.symbolList4 = null;
        }
        if (!isTablet() || z) {
            setQuote(null, false);
            if (z) {
                StockQuote stockQuote = this.quote;
                this.pendingListName = stockQuote != null ? stockQuote.code : noCode;
                android.support.v4.media.session.DateUtils.resetDate(this.lastUpdateDate);
            }
        }
        postRefresh();
    }

    /**
     * Sends a stock search only for a non-empty keyword and a page of 1 or higher, and only when
     * serverUrls returns a non-empty lookup URL. Request type 11 is the type onResponse checks
     * before passing the reply on to onOrderResponse.
     */
    @Override
    public void onValueChanged(StockSearchFragment stockSearchFragment, String str2, int i2) {
        if (!SharedHelpers.isEmpty(str2) && i2 != Integer.MIN_VALUE && i2 >= 1) {
            String strFormat = this.serverUrls.getStockLookupUrl(str2, i2);
            if (!SharedHelpers.isEmpty(strFormat)) {
                AlertRequest alertRequest = new AlertRequest();
                alertRequest.requestType = 11;
                alertRequest.keyword = str2;
                alertRequest.page = i2;
                Language language = this.appSettings.language;
                requestSymbolInfo(strFormat, alertRequest);
            }
        }
    }

    @Override
    public void onSymbolChanged(String str2) {
    }

    /**
     * Normalizes with mode 4 when isTablet() is true and mode 2 otherwise. An invalid code gets a
     * dialog and a redraw of the symbol rows. A valid one is stored in defaultListName, which
     * onOrderResponse checks replies against, and is sent. When isTablet() is false, a non-forced
     * request for the pending symbol is dropped: with pending "AAA", typing "AAA" again does
     * nothing.
     */
    public final void requestSymbol(String str2, boolean z) {
        if (SharedHelpers.isEmpty(str2)) {
            return;
        }
        String strNormalizeSymbol = AppUtils.normalizeSymbol(str2, Exchange2.None, isTablet() ? 4 : 2);
        if (!AppUtils.isValidCode(strNormalizeSymbol)) {
            DialogHelper.showInvalidSymbol(strNormalizeSymbol);
            clearQuoteFields();
        } else if (z || isTablet() || !AppUtils.isSameStock(this.pendingListName, strNormalizeSymbol)) {
            setLoading(true);
            this.defaultListName = strNormalizeSymbol;
            if (isTablet()) {
                // notifyConnected(false) is sent only when isTablet() is true; onReconnect sends
                // the matching true.
                notifyConnected(false);
            }
            requestSymbol(this.defaultListName, 2);
        }
    }

    /**
     * Loading shows only when isTablet() is true. Otherwise showLoading is always false, so a call
     * only stops the spinner and clears the overlay. All view work is posted to the activity's UI
     * thread, so this is callable from any thread.
     */
    public final void setLoading(boolean z) {
        boolean showLoading = isTablet() && z;
        AppUtils.runOnUiThread(() -> {
            // Pull-to-refresh is enabled while a platform is connected; the spinner and the
            // updating overlay follow showLoading.
            if (this.views.swipeRefresh != null) {
                this.views.swipeRefresh.setEnabled(this.hasPlatform());
                this.views.swipeRefresh.setRefreshing(showLoading);
            }
            this.setOverlayState(showLoading);
        }, this.activity);
    }

    @Override
    public void onTextCleared(CustEditText custEditText) {
    }

    @Override
    public void onTextEntered(CustEditText custEditText, String str2) {
    }

    /**
     * A symbol picked from a list is normalized with the exchange that comes with it, sent as a
     * non-forced request, and followed by a refresh.
     */
    @Override
    public void onOrderRequested(String str2, Exchange2 exchange) {
        if (SharedHelpers.isEmpty(str2)) {
            return;
        }
        requestSymbol(AppUtils.normalizeSymbol(str2, exchange, 2), false);
        postRefresh();
    }

    /**
     * Opens the search popup, creating it once. On device type 3 it gets width -1 and the screen
     * height minus 95, with any alignment. Elsewhere it is centered at 40% of the screen width and
     * 70% of the height. For example, a 1000 by 2000 screen gives 400 by 1400, or a height of 1905
     * on device type 3.
     */
    @Override
    public void onItemClicked(View view, String str2) {
        int fullScreen;
        if (this.appSettings.deviceType == 3) {
            fullScreen = 1;
        } else {
            fullScreen = 0;
        }
        if (this.symbolPopup == null) {
            (this.symbolPopup = new StockSearchFragment()).searchListener = this;
        }
        int width = fullScreen != 0 ? -1 : (int) (this.appSettings.screenWidth * 0.4);
        int height = this.appSettings.screenHeight;
        if (fullScreen != 0) {
            height -= 95;
        } else {
            height = (int) (height * 0.7);
        }
        Alignment alignment = fullScreen != 0 ? Alignment.Any : Alignment.Center;
        openPopoverFragment2(this.symbolPopup, null, width, height, alignment, true);
    }

    @Override
    public void onItemTapped(StockSearchFragment stockSearchFragment) {
        postRefresh();
    }

    /**
     * The entered text is uppercased with the US locale, so "abc" is requested as "ABC". The
     * request is not forced, and the keyboard is dismissed afterwards.
     */
    @Override
    public void onImeAction(CustEditText custEditText, int i2) {
        if (custEditText == null) {
            return;
        }
        requestSymbol(custEditText.getText().toString().toUpperCase(Locale.US), false);
        handleKeyboardDismiss(custEditText, false);
    }

    @Override
    public void onTextChanged(StockSearchFragment stockSearchFragment, String str2) {
        if (SharedHelpers.isEmpty(str2)) {
            return;
        }
        requestSymbol(str2, false);
        postRefresh();
    }

    /**
     * Unlike the other entry points, this text is normalized with Exchange2.Local, and no refresh
     * is posted.
     */
    @Override
    public void onTextChanged(String str2) {
        if (SharedHelpers.isEmpty(str2)) {
            return;
        }
        requestSymbol(AppUtils.normalizeSymbol(str2, Exchange2.Local, 2), false);
    }

    /**
     * Sends notifyConnected(true), the counterpart of the false that requestSymbol sends when
     * isTablet() is true.
     */
    public void onReconnect() {
        notifyConnected(true);
    }

    /**
     * An unset date makes lastUpdateDate take the server's current time, so setQuote's call with
     * null stamps the time of loading. The field is changed in place with setTime and must already
     * exist. notifyDataChanged is told whether the pending symbol is an index path.
     */
    @Override
    public void setLastUpdateDate(Date date) {
        super.setLastUpdateDate(date);
        if (android.support.v4.media.session.DateUtils.isUnset(date)) {
            this.lastUpdateDate.setTime(this.tradeSettings.getServerDate().getTime());
        }
        notifyDataChanged(AppUtils.isIndexPath(this.pendingListName));
    }

    /**
     * Every start redraws all fields, the underlying rows and the footer inset from the quotes
     * currently held.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshAllFields();
        refreshUdrlyFields();
        refreshPanelInset();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the analytic rows of the product type only: each type's rows stand in the layout
     * under its separator, in one group (the stock's, the warrant's, the CBBC's).
     */
    public final void showProductType(ProductType productType) {
        // Each separator's parent view is the one shown or hidden, and each separator is compared
        // by its array position. Callers post this through runOnUiThread because it changes
        // visibility.
        View[] seps = {this.views.analyticHalfStockSep, this.views.analyticHalfWarrantSep, this.views.analyticHalfCbbcSep};
        for (int i = 0; i < seps.length; i++) {
            if (seps[i] != null) {
                ((View) seps[i].getParent()).setVisibility(i == productType.ordinal() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** Tablets are device type 3, as in AppSettings. */
    public final boolean isTablet() {
        return this.appSettings.deviceType == 3;
    }

    /**
     * The footer height is computed on the calling thread and applied on the UI thread. A hidden
     * footer sets the spacer's height to 0.
     */
    public final void refreshPanelInset() {
        int inset = isFooterVisible() ? AppUtils.getFooterHeight(this.displayMode) : 0;
        AppUtils.runOnUiThread(() -> {
            View footerView = this.views.footerView;
            if (footerView != null) {
                ViewGroup.LayoutParams params = footerView.getLayoutParams();
                params.height = inset;
                footerView.setLayoutParams(params);
            }
        }, this.activity);
    }

    /**
     * Redraws only the symbol, long name and underlying rows. It uses the current quote, so it
     * refreshes them when a quote is shown, and an empty StockQuote(null) when none is, which
     * draws them empty.
     */
    public final void clearQuoteFields() {
        StockQuote stockQuote = this.quote;
        if (stockQuote == null) {
            stockQuote = new StockQuote(null);
        }
        updateField(AppDataKey.Symbol, stockQuote);
        updateField(AppDataKey.LongName, stockQuote);
        updateField(AppDataKey.UdrlySymbolRaw, stockQuote);
    }

    /**
     * Same pattern as refreshAllFields for the underlying: animation off, an empty StockQuote("")
     * when there is no underlying, and every key of wntLinkFields replayed.
     */
    public final void refreshUdrlyFields() {
        this.animateEnabled = false;
        StockQuote stockQuote = this.udrlyQuote;
        if (stockQuote == null) {
            stockQuote = new StockQuote("");
        }
        for (AppDataKey appDataKey : (ArrayList<AppDataKey>) this.wntLinkFields) {
            updateUdrlyField(appDataKey, stockQuote);
        }
        this.animateEnabled = true;
    }

    public final void refreshWatchState() {
        // The watchlist lookup runs on the calling thread, and only the visibility change is
        // posted. The star and the add button always take opposite states, and View.INVISIBLE
        // keeps each one's space in the layout.
        StockQuote stockQuote = this.quote;
        // The code is normalized with mode 4 on tablet and mode 2 on phone before the watchlist
        // lookup. With no quote, null is looked up.
        String strNormalizeSymbol = stockQuote != null ? AppUtils.normalizeSymbol(stockQuote.code, Exchange2.None, isTablet() ? 4 : 2) : null;
        Watchlist watchlist = this.symbolList4;
        boolean zContainsSymbol = watchlist != null && watchlist.containsSymbol(strNormalizeSymbol, false);
        AppUtils.runOnUiThread(() -> {
            // The star shows for a quote in the watchlist, the add button for one that is not.
            if (this.views.imgMyQuote != null) this.views.imgMyQuote.setVisibility(zContainsSymbol ? View.VISIBLE : View.INVISIBLE);
            if (this.views.btnAddToMyQuote != null) this.views.btnAddToMyQuote.setVisibility(!zContainsSymbol ? View.VISIBLE : View.INVISIBLE);
        }, this.activity);
    }

    @Override
    public void onPause3() {
    }

    @Override
    public void onConnected(WorkspaceFragment workspaceFragment, boolean z) {
    }

    @Override
    public void onStatusChanged(WorkspaceFragment workspaceFragment, int i2, boolean z) {
    }

    @Override
    public void onTimeUpdated(WorkspaceFragment workspaceFragment, Date date, boolean z) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onOrderSent(PanelLayout panelLayout, ScreenType screenType, OrderKind orderKind, String str2) {
    }
}
