/*
 * Shows a stock quote's order book as a bid queue and an ask queue, along with best bid and ask
 * price labels, two price buttons and a bid/offer ratio bar. setDataContext attaches a StockQuote
 * and passes the BidRatio, BidPrice and AskPrice keys to registerAll. It then hands the level
 * lists and the exchange board to both queues and calls onReady, which formats each followed key
 * through updateValue; later changes arrive through onDataChanged. Row taps come in through
 * onQueueItemChanged and price button taps through click handlers, and both reach the listener as
 * a Quote level. Several visual changes are posted to the UI thread against the current activity.
 */
package com.taltelin.mobilecore.tcworkspace.info.quote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

import app.lang.Language;

import app.ui.ValueDisplayLayout;
import app.ui.ClickHandler;

import app.ids.AppBaseDelegate;
import app.ids.ResourceIds;
import app.ids.DrawableIds;
import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewUpdateTask;
import app.ids.ControlStateTask;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;


import app.market.Board;

import app.orderqueue.rows.MarketType;
import app.orderqueue.rows.OrderQueueCallback;

import app.model2.Quote;
import app.model2.StockQuote;

import app.quote2.OrderQueueListener;
import app.quote2.ViewRefs;

import app.model4.AppDataKey;
import app.model4.ThemeColor;

import app.trade.settings.TradeSettings;

import app.trade.UiUpdateTask;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

/**
 * Receives row taps from both queue views as OrderQueueCallback, and field updates from the quote
 * as DataObserver.
 */
public class OrderQueueView extends ValueDisplayLayout implements OrderQueueCallback, DataObserver {
    public static final int DEFAULT_VALUE = 0;
    public OrderQueueListener listener;
    public final ViewRefs labels = new ViewRefs();
    /**
     * Holds the data keys this view follows on the quote. resetColumns fills it in the order
     * BidRatio, BidPrice, AskPrice, and the list is passed to registerAll.
     */
    public final ArrayList columns = new ArrayList();
    public boolean derivatives;
    /**
     * setQueueMode reads this to choose whether the bid/offer bar is shown or removed from layout.
     * It is false by default, so the bar is hidden.
     */
    public boolean barVisible;
    /**
     * Gates onQueueItemChanged, which reports row taps only while this is true. It is false after
     * construction.
     */
    public boolean clickEnabled;
    /**
     * Unless derivatives is set, setQueueMode reads this to choose between the TC and TCNOPrice
     * market types.
     */
    public boolean priceVisible;
    public boolean depthVisible;
    public StockQuote dataContext;
    public UCOrderQueueView bidQueue;
    public UCOrderQueueView askQueue;

    public OrderQueueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.derivatives = false;
        this.barVisible = false;
        this.clickEnabled = false;
        this.priceVisible = true;
        this.depthVisible = true;
        this.dataContext = null;
        // The inflated layout supplies every label, button and queue. Any of them may be missing,
        // so each is null-checked before use.
        View view = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(LayoutRes.orderqueueview, this, true);
        this.labels.rootView = (TextView)view.findViewById(ViewIds.lblCap_Bid);
        this.labels.quoteBasicView = (TextView)view.findViewById(ViewIds.lblCap_Ask);
        this.labels.chartView = (TextView)view.findViewById(ViewIds.lblVal_BidPrice);
        this.labels.compositeCtrl = (TextView)view.findViewById(ViewIds.lblVal_AskPrice);
        this.labels.infoView = (RelativeLayout)view.findViewById(ViewIds.view_BidOfferBar);
        this.labels.orderQueueView = (TextView)view.findViewById(ViewIds.lblVal_BarBid);
        this.labels.frameView = (TextView)view.findViewById(ViewIds.lblVal_BarAsk);
        this.labels.tagView = (Button)view.findViewById(ViewIds.btn_BidPrice);
        this.labels.extraView = (Button)view.findViewById(ViewIds.btn_AskPrice);
        this.bidQueue = (UCOrderQueueView)view.findViewById(ViewIds.view_OrderBidQ);
        this.askQueue = (UCOrderQueueView)view.findViewById(ViewIds.view_OrderAskQ);
        // Starts with row taps disabled. The flag is stored at once, and the control state change
        // is posted to the UI thread.
        this.setQueueClickable(false);
        UCOrderQueueView queue;
        // Setting this view as the listener routes row taps from both queues to
        // onQueueItemChanged.
        if (this.bidQueue != null) {
            queue = this.bidQueue;
            queue.listener = this;
        }

        if (this.askQueue != null) {
            queue = this.askQueue;
            queue.listener = this;
        }

        if (this.labels.tagView != null) {
            ((Button)this.labels.tagView).setClickable(false);
            ((Button)this.labels.tagView).setOnClickListener(v -> {
                // The bid price button reports the best bid level, as the ask button does the ask.
                if (this.dataContext != null && this.dataContext.bidLevels.size() > 0 && this.listener != null) {
                    // Without a quote, at least one bid level and a listener, nothing is reported.
                    this.listener.onOrderQueueChanged(this, (Quote) this.dataContext.bidLevels.get(0));
                }
            });
        }

        if (this.labels.extraView != null) {
            ((Button)this.labels.extraView).setClickable(false);
            ((Button)this.labels.extraView).setOnClickListener(new ClickHandler(this, 7));
        }

        // Fills the column list so that onReady can format the labels even before a quote is set.
        this.resetColumns();
    }

    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey key) {
        // Only updates whose source is a StockQuote are applied, and the new values are read from
        // that source.
        if (source instanceof StockQuote) {
            this.updateValue(key, (StockQuote)source);
        }

    }

    @Override
    public void onReady() {
        Locale locale = AppUtils.VIETNAM_LOCALE;
        // Posts a view update task to the UI thread first, then passes every followed column
        // through updateValue.
        AppUtils.runOnUiThread(new ViewUpdateTask(this, 2), AppBaseDelegate.currentActivity);
        StockQuote quote = this.dataContext;
        // With no quote set, a newly built StockQuote is formatted instead, so each label still
        // receives text.
        if (quote == null) {
            quote = new StockQuote("");
        }

        Iterator iterator = this.columns.iterator();

        while(iterator.hasNext()) {
            AppDataKey key = (AppDataKey)iterator.next();
            this.updateValue(key, quote);
        }

    }

    /**
     * Maps a tapped row to its price level. Taps on the bid queue index bidLevels, and taps from
     * any other view index askLevels. For example, index 2 with three bid levels reports
     * bidLevels[2]. An index at or past the list size, a missing quote or a missing listener
     * reports nothing.
     */
    @Override
    public void onQueueItemChanged(UCOrderQueueView view, int index) {
        if (this.clickEnabled) {
            boolean isBid = view == this.bidQueue;
            ArrayList levels;
            if (this.dataContext != null) {
                if (isBid) {
                    levels = this.dataContext.bidLevels;
                } else {
                    levels = this.dataContext.askLevels;
                }
            } else {
                levels = null;
            }

            if (levels != null && index < levels.size()) {
                Quote level = (Quote)levels.get(index);
                if (this.listener != null) {
                    OrderQueueListener queueListener = this.listener;
                    queueListener.onOrderQueueChanged(this, level);
                }
            }
        }

    }

    /**
     * The flag is stored immediately so onQueueItemChanged sees it at once, while the visual
     * control state is applied later on the UI thread.
     */
    public void setQueueClickable(boolean clickable) {
        this.clickEnabled = clickable;
        Locale locale = AppUtils.VIETNAM_LOCALE;
        AppUtils.runOnUiThread(new ControlStateTask(this, clickable, 1), AppBaseDelegate.currentActivity);
    }

    /**
     * Formats one followed field into its label through postText. Keys other than BidPrice,
     * AskPrice and BidRatio, AppDataKey.None, and a null quote all change nothing.
     */
    public final void updateValue(AppDataKey key, StockQuote quote) {
        QuoteColumn pctColumn = QuoteColumn.PctBidAsk;
        QuoteColumn priceColumn = QuoteColumn.BidAskPrice;
        if (quote != null && key != AppDataKey.None) {
            switch(key) {
            case BidPrice:
                String bidText = QuoteFormatter.formatDefault(priceColumn, quote.bidPrice);
                this.postText((TextView)this.labels.chartView, bidText);
                break;
            case AskPrice:
                this.postText((TextView)this.labels.compositeCtrl, QuoteFormatter.formatDefault(priceColumn, quote.askPrice));
                break;
            // A UI task is posted first. The bid bar then shows bidRatio and the ask bar shows its
            // complement, both formatted with PctBidAsk, so a ratio of 0.6 gives 0.6 and 0.4. A
            // NaN ratio shows --% on both bars.
            case BidRatio:
                Locale locale = AppUtils.VIETNAM_LOCALE;
                AppUtils.runOnUiThread(new UiUpdateTask(this, quote, 6), AppBaseDelegate.currentActivity);
                boolean noRatio = Double.isNaN(quote.bidRatio);
                TextView bidBar = (TextView)this.labels.orderQueueView;
                String text;
                if (noRatio) {
                    text = "--%";
                } else {
                    text = QuoteFormatter.formatDefault(pctColumn, Double.valueOf(quote.bidRatio));
                }

                this.postText(bidBar, text);
                TextView askBar = (TextView)this.labels.frameView;
                if (noRatio) {
                    text = "--%";
                } else {
                    text = QuoteFormatter.formatDefault(pctColumn, Double.valueOf(1.0 - quote.bidRatio));
                }

                this.postText(askBar, text);
            }
        }

    }

    /**
     * Sets the bid and ask captions from string resources.
     */
    public void applyCaptions(Language language) {
        if (this.labels.rootView != null) {
            ((TextView)this.labels.rootView).setText(StringResIds.LBL_BID);
        }

        if (this.labels.quoteBasicView != null) {
            ((TextView)this.labels.quoteBasicView).setText(StringResIds.LBL_ASK);
        }

    }

    /**
     * mode becomes the row count of both queues. The market type is picked in priority order:
     * derivatives gives TCDerivaties, otherwise priceVisible gives TC, otherwise TCNOPrice. For
     * example, derivatives false and priceVisible false give TCNOPrice.
     */
    public void setQueueMode(int mode, boolean priceVisible, boolean depthVisible) {
        this.priceVisible = priceVisible;
        this.depthVisible = depthVisible;
        Locale locale = AppUtils.VIETNAM_LOCALE;
        AppUtils.runOnUiThread(new ViewUpdateTask(this, 2), AppBaseDelegate.currentActivity);
        int visibility;
        // 0 and 8 are View.VISIBLE and View.GONE.
        if (this.barVisible) {
            visibility = 0;
        } else {
            visibility = 8;
        }

        AppUtils.runOnUiThread(() -> ((View) this.labels.infoView).setVisibility(visibility), AppBaseDelegate.currentActivity);
        MarketType marketType;
        if (this.derivatives) {
            marketType = MarketType.TCDerivaties;
        } else if (this.priceVisible) {
            marketType = MarketType.TC;
        } else {
            marketType = MarketType.TCNOPrice;
        }

        // Runs on the UI thread after the market type is chosen, so each queue gets its mode and
        // rowCount before it rebuilds its rows.
        AppUtils.runOnUiThread(() -> {
            // Both queues take the market type and show mode rows.
            for (UCOrderQueueView queue : new UCOrderQueueView[] {this.bidQueue, this.askQueue}) {
                if (queue != null) {
                    queue.mode = marketType;
                    queue.rowCount = mode;
                    queue.rebuildRows();
                }
            }
        }, AppBaseDelegate.currentActivity);
    }

    /**
     * Styles both queues and gives the captions the value text color. The bid and ask price labels
     * get their row background colors, and both price buttons get the gray highlight drawable.
     * Missing views are skipped.
     */
    public void applyTheme(ThemeColor theme) {
        if (this.bidQueue != null) {
            this.bidQueue.applyStyle(theme);
        }

        if (this.askQueue != null) {
            this.askQueue.applyStyle(theme);
        }

        if (this.labels.rootView != null) {
            ((TextView)this.labels.rootView).setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
        }

        if (this.labels.quoteBasicView != null) {
            ((TextView)this.labels.quoteBasicView).setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
        }

        if (this.labels.chartView != null) {
            ((TextView)this.labels.chartView).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_ROW_BID));
        }

        if (this.labels.compositeCtrl != null) {
            ((TextView)this.labels.compositeCtrl).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_ROW_ASK));
        }

        if (this.labels.tagView != null) {
            ((Button)this.labels.tagView).setBackgroundResource(DrawableIds.btn_gray_highlight);
        }

        if (this.labels.extraView != null) {
            ((Button)this.labels.extraView).setBackgroundResource(DrawableIds.btn_gray_highlight);
        }

    }

    /**
     * Clears and refills the list under its lock, so code synchronizing on columns never sees it
     * half filled. The order set here is also the order in which onReady formats the keys.
     */
    public final void resetColumns() {
        synchronized (this.columns) {
            this.columns.clear();
            this.columns.add(AppDataKey.BidRatio);
            this.columns.add(AppDataKey.BidPrice);
            this.columns.add(AppDataKey.AskPrice);
            return;
        }
    }

    /**
     * Replaces the quote. The old one gets removeKey with this view, and the new one is passed to
     * registerAll with the reset columns. Both queues then get its level lists and exchange board,
     * and onReady reformats the labels. Passing null leaves both queues with null lists.
     */
    public void setDataContext(StockQuote quote) {
        if (this.dataContext != null) {
            this.dataContext.removeKey(this);
            this.dataContext = null;
        }

        if (quote != null) {
            this.dataContext = quote;
            this.resetColumns();
            this.dataContext.registerAll(this, this.columns);
        }

        // Without a quote, the board lookup uses -32768, the lowest short value.
        short exchangeCode = (short)-32768;
        // store is the TradeSettings inherited from the base layout. It resolves the exchange code
        // to the Board given to both queues.
        TradeSettings settings = this.store;
        StockQuote current = this.dataContext;
        if (current != null) {
            exchangeCode = current.exchange;
        }

        Board board = settings.getExchangeByCode(exchangeCode);
        ArrayList askLevels = null;
        if (this.bidQueue != null) {
            UCOrderQueueView bidView = this.bidQueue;
            ArrayList bidLevels;
            if (this.dataContext != null) {
                bidLevels = this.dataContext.bidLevels;
            } else {
                bidLevels = null;
            }

            bidView.setDataList(bidLevels, board);
        }

        if (this.askQueue != null) {
            UCOrderQueueView askView = this.askQueue;
            if (this.dataContext != null) {
                askLevels = this.dataContext.askLevels;
            }

            askView.setDataList(askLevels, board);
        }

        // Runs last, so the labels are formatted from the new quote, or from a newly built quote
        // when null was passed.
        this.onReady();
    }
}
