/*
 * Shows a stock's bid or ask broker queue as a grid of text cells inside a scrollable container.
 * setBrokerQueue subscribes this view to a StockQuote for its HLBrokers list and its bid or ask
 * broker list. onDataChanged then calls updateRows, which formats each queue entry as a broker ID
 * or a spread level and applies it through runnables on the main thread. rebuildCells recreates,
 * lays out and refills the cells for the current mode and size. requestRefresh runs it on the main
 * thread whenever the queue or the mode changes.
 */
package com.taltelin.mobilecore.uicomponent.wsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.VScrollView;

import app.dispatch.UiTask;

import app.ui.LayoutHolder;

import app.ids.ChartAttrIds;
import app.ids.ColorIds;
import app.ids.DimenRes;

import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;


import app.orderqueue.rows.BrokerIdDisplayMode;
import app.orderqueue.rows.BrokerQueueRowUpdate;
import app.orderqueue.rows.BrokerQueueVisibilityUpdate;

import app.model2.StockQuote;

import app.model4.AppDataKey;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

import app.text.LocalizedStrings;

import app.ui.updates.LayoutUpdateTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Brokers view for the the order queues.
 */
public class UCBrokerQueueView extends VScrollView implements DataObserver {

    /**
     * These give the grid size: rebuildCells creates rowCount × colCount pairs of broker and
     * spread cells (8 × 5 = 40 by default), and XML attributes can replace both values.
     */
    public int rowCount = 8;
    public int colCount = 5;
    /**
     * rebuildCells divides itemIndex by colCount and pageIndex by rowCount to get the cell width
     * and height in pixels; updateRows also uses pageIndex / rowCount as a page number.
     */
    public int itemIndex = 0;
    public int pageIndex = 0;

    public boolean isBid = true;
    /**
     * This is a text size in pixels; the constructor replaces the default with the fontsize_medium
     * dimension.
     */
    public float fontSize = 20.0f;

    /**
     * Both maps are keyed by Integer position 0 to rowCount × colCount − 1 and are refilled
     * together by rebuildCells, so a position's broker cell and spread cell share its key.
     */
    public final Hashtable brokerViews = new Hashtable();
    public final Hashtable spreadViews = new Hashtable();

    /**
     * IDAndName lays the cells out as one scrollable column, with a spread cell beside each broker
     * cell, and hides empty rows; any other mode gives a column-major grid with no spread cells.
     */
    public BrokerIdDisplayMode mode = BrokerIdDisplayMode.IDOnly;
    public AppSettings displaySettings = AppSettings.getInstance();
    public TradeSettings brokerCache = TradeSettings.getInstance();

    /**
     * This is the quote currently subscribed through setBrokerQueue; rebuildCells refills the
     * cells from it and updateRows reads its hlBrokers.
     */
    public StockQuote brokerQueue = null;

    public final LayoutHolder layoutHolder = new LayoutHolder(null);

    public Context context;

    // ==========================================================
    // Regular methods
    // ==========================================================

    public UCBrokerQueueView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.fontSize = getResources().getDimension(DimenRes.fontsize_medium);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    ChartAttrIds.UCBrokerQueueView);

            this.rowCount = a.getInt(
                    ChartAttrIds.UCBrokerQueueView_rowCount, 8);
            this.colCount = a.getInt(
                    ChartAttrIds.UCBrokerQueueView_colCount, 5);
            // A boType of 1 selects the ask side; any other value, or a missing attribute, keeps
            // the bid side.
            this.isBid = (a.getInt(
                    ChartAttrIds.UCBrokerQueueView_boType, 0) == 1) ? false
                            : true; /* Default is bid */

            a.recycle();
        }

        setScrollbarFadingEnabled(false);

        // layoutHolder is created per instance with a null container, so this builds the
        // full-width, zero-height RelativeLayout that holds every cell.
        if (layoutHolder.container == null) {
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 0);

            RelativeLayout container = new RelativeLayout(this.context);
            layoutHolder.container = container;
            layoutHolder.container.setLayoutParams(containerParams);
        }

        // The container is detached from any earlier parent first, because addView throws for a
        // child that already has a parent.
        ViewGroup parent = (ViewGroup) layoutHolder.container.getParent();
        if (parent != null) {
            parent.removeView(layoutHolder.container);
        }

        addView(layoutHolder.container);
    }

    /**
     * Fills every cell from the quote's bid or ask broker list, chosen by isBid. A null quote
     * gives an empty list, so every cell gets empty text and, in IDAndName mode, is hidden. The
     * method may run on any thread, because each view change is handed to runOnMainThread.
     */
    public final void updateRows(StockQuote quote) {
        ArrayList brokerIds = null;
        TextView broker = null, spread = null;
        boolean isSpread = false;
        int brokerId = 0;
        QuoteColumn brokerSpread = null;
        String locString = "";

        if (quote != null) {
            if (isBid)
                brokerIds = quote.bidBrokers;
            else
                brokerIds = quote.askBrokers;
        } else {
            brokerIds = new ArrayList();
        }

        // Example: in IDOnly mode with rowCount 8 and pageIndex 16, maxSize is 8 and startingIndex
        // is (16 / 8) × 8 = 16; in IDAndName mode the multiplier is the list length instead.
        int maxSize = (mode == BrokerIdDisplayMode.IDAndName) ? brokerIds.size() : rowCount;
        int startingIndex = (pageIndex / rowCount) * maxSize;
        
        runOnMainThread(new LayoutUpdateTask(this, startingIndex, 2));

        // The keys are sorted so that cells are filled in position order; a position past the end
        // of the list gets broker ID 0.
        ArrayList keys = new ArrayList(brokerViews.keySet());
        Collections.sort(keys);

        for (Iterator i = keys.iterator(); i.hasNext();) {

            int colIndex = 0;
            int maxColCount = -1;
            int maxColVisibility = View.VISIBLE;

            boolean isRowVisible = true;

            Integer idx = (Integer) i.next();
            broker = (TextView) this.brokerViews.get(idx);
            spread = (TextView) this.spreadViews.get(idx);

            brokerId = 0;
            if (brokerIds != null && idx.intValue() < brokerIds.size())
                brokerId = ((Integer) brokerIds.get(idx.intValue()))
                        .intValue();

            // In IDAndName mode an empty position (ID 0) is set to GONE; in other modes every cell
            // stays visible.
            if ((brokerId == 0) && (mode == BrokerIdDisplayMode.IDAndName)) {
                isRowVisible = false;
            } else {
                isRowVisible = true;
            }

            // A negative key gets only its visibility set and no text.
            if ((idx.intValue() == Integer.MIN_VALUE) || idx.intValue() < 0) {
                runOnMainThread(new BrokerQueueVisibilityUpdate(this,
                        broker,
                        isRowVisible ? View.VISIBLE : View.GONE,
                        spread));
                continue;
            }

            locString = "";

            // Negative entries are spread levels: -3, for example, is formatted as 3 with the bid
            // or ask spread column. A positive entry is a broker ID, and 0 leaves the text empty.
            isSpread = (brokerId < 0);
            if (isSpread) {
                brokerSpread = (isBid) ? QuoteColumn.FormatBidQSpread
                        : QuoteColumn.FormatAskQSpread;
                locString = QuoteFormatter.formatDefault(brokerSpread, new Integer(
                        Math.abs(brokerId)));
            } else if (brokerId > 0) {
                brokerSpread = QuoteColumn.FormatBrokerID;
                locString = QuoteFormatter.formatDefault(brokerSpread, new Integer(
                        brokerId));
            }

            LocalizedStrings brokerItem = null;
            Integer key = new Integer(brokerId);
            if (key != null && key.intValue() != 0) {
                // The alias map is shared, so it is read under its own lock; a missing entry
                // leaves desc empty.
                synchronized (brokerCache.indexAliases) {
                    if (brokerCache.indexAliases.containsKey(key))
                        brokerItem = (LocalizedStrings) brokerCache.indexAliases
                                .get(key);
                }
            }

            String desc = (brokerItem != null) ? brokerItem
                    .getString(displaySettings.language) : "";

            colIndex = itemIndex / colCount;
            // For a spread row in IDAndName mode, maxColCount becomes -1 and maxColVisibility
            // becomes VISIBLE; otherwise maxColCount is itemIndex / colCount and maxColVisibility
            // is -1.
            maxColCount = (mode == BrokerIdDisplayMode.IDAndName && isSpread) ? -1 : colIndex;
            maxColVisibility = (mode == BrokerIdDisplayMode.IDAndName && isSpread) ? View.VISIBLE
                    : -1;

            // Spread rows use 80% of the cell font, so 20 px becomes 16 px.
            float currFontSize = (isSpread) ? (0.8f * this.fontSize)
                    : this.fontSize;

            double mult = isBid ? 1.0 : -1.0;

            boolean isHLBroker = false;
            StockQuote currentQueue = brokerQueue;
            // Only positive broker IDs are checked, and they are checked against the hlBrokers of
            // the queue set through setBrokerQueue rather than against the quote argument, under
            // that list's lock.
            if (currentQueue != null && brokerId != Integer.MIN_VALUE && brokerId > 0) {
                synchronized (currentQueue.hlBrokers) {
                    isHLBroker = currentQueue.hlBrokers.contains(key);
                }
            }

            // Text and style are queued before visibility, so posted updates reach the cell in
            // that order.
            runOnMainThread(new BrokerQueueRowUpdate(this,
                    broker, maxColCount, currFontSize, locString, isHLBroker, isSpread,
                    mult, spread, maxColVisibility, desc));

            runOnMainThread(new BrokerQueueVisibilityUpdate(this,
                    broker,
                    (isRowVisible ? View.VISIBLE : View.GONE),
                    spread));
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey dataKey) {
        // Only StockQuote sources with one of the three broker-list keys cause a refill, which
        // uses the quote that sent the change; other keys are ignored.
        if (source instanceof StockQuote) {
            StockQuote quote = (StockQuote) source;

            switch (dataKey) {
            case BidBrokers:
            case AskBrokers:
            case HLBrokers:
                updateRows(quote);
                break;
            }
        }
    }

    /**
     * Builds one empty, centered, single-line cell whose text size is fontSize in pixels; long
     * text is cut with an ellipsis at the end.
     */
    public final TextView createCell(int viewId) {
        TextView cell = new TextView(this.context);
        cell.setId(viewId);
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundResource(ColorIds.transparent);
        cell.setIncludeFontPadding(false);
        cell.setMaxLines(1);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setSingleLine(true);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        cell.setText("");

        return cell;
    }
    
    /**
     * Runs r at once when called on the context's main-looper thread, and otherwise posts it to
     * this view's message queue; with no context it does nothing.
     */
    public final void runOnMainThread(Runnable r) {
        if (context == null) return;
        
        if (Thread.currentThread() == context.getMainLooper().getThread())
            r.run();
        else
            post(r);
    }

    public void setBrokerQueue(StockQuote quote, boolean isBid) {
        // isBid is set before registering because it decides which side's key to subscribe to, and
        // updateRows reads it later. The old queue is unsubscribed first, so only one quote
        // notifies this view. A null quote leaves the view unsubscribed, and the cells refill from
        // an empty list.
        this.isBid = isBid;
        if (brokerQueue != null) {
            brokerQueue.removeKey(this);
            brokerQueue = null;
        }

        if (quote != null) {
            brokerQueue = quote;
            brokerQueue.register(this, AppDataKey.HLBrokers);
            brokerQueue.register(this,
                    (this.isBid) ? AppDataKey.BidBrokers
                            : AppDataKey.AskBrokers);
        }

        // The rebuild and the scroll both go through runOnMainThread, so when this runs off the
        // main thread the rebuild is posted ahead of the scroll.
        requestRefresh();

        // A new queue starts at its first row.
        runOnMainThread(() -> scrollTo(0, 0));
    }

    public void requestRefresh() {
        // From a thread other than the main thread, the rebuild is posted, so the cells change
        // only later.
        runOnMainThread(() -> rebuildCells(this));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        post(new UiTask(this, 23));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside IDAndName mode, touches are not consumed, so the list scrolls only in that mode;
        // this matches the setEnabled call in rebuildCells.
        if (mode != BrokerIdDisplayMode.IDAndName)
            return false;

        return super.onTouchEvent(ev);
    }

    public void setMode(BrokerIdDisplayMode mode_) {
        // Setting the same mode again does nothing; a real change rebuilds the layout, because the
        // two modes place cells differently.
        if (mode == mode_)
            return;

        mode = mode_;
        requestRefresh();
    }


    /**
     * Rebuilds every broker and spread cell for the current mode and size, then refills the rows.
     */
    public static void rebuildCells(UCBrokerQueueView qView) {
        final BrokerIdDisplayMode mm =
                BrokerIdDisplayMode.IDAndName;
        final int maxN;
        qView.brokerViews.clear();
        qView.spreadViews.clear();
        // With 8 rows × 5 columns this gives 40 pairs with keys 0 to 39. Cell number i (counting
        // from 1) gets the view ids 1000 × i and 1001 × i, for example 3000 and 3003 for i = 3,
        // and the RelativeLayout rules below refer to these ids.
        maxN = (qView.rowCount * qView.colCount);
        for (int i = 1; i <= maxN; i++) {
            final TextView brokerView =
                    qView.createCell((1000 * i));
            final TextView spreadView =
                    qView.createCell((1001 * i));

            qView.brokerViews.put(i - 1, brokerView);
            qView.spreadViews.put(i - 1, spreadView);
        }

        if (qView.mode == mm) {
            // All broker cells form one column: the first aligns to the parent's top-left corner,
            // and each later one goes below the previous cell and shares its left edge.
            qView.layoutHolder.container.removeAllViews();
            // Integer division sets the cell size; for example, itemIndex 500 and colCount 5 give
            // a width of 100 px.
            final int itemWidth = (qView.itemIndex / qView.colCount);
            final int itemHeight = (qView.pageIndex / qView.rowCount);
            final ArrayList<Integer> metrics =
                    new ArrayList<>(qView.brokerViews.keySet());
            Collections.sort(metrics);
            View lastView = null;

            for (int i : metrics) {
                final TextView retval =
                        (TextView) qView.brokerViews.get(i);
                if (retval != null) {
                    final RelativeLayout.LayoutParams lp =
                            new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                    if (lastView == null) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    } else {
                        final int viewId = lastView.getId();
                        lp.addRule(RelativeLayout.BELOW, viewId);
                        lp.addRule(RelativeLayout.ALIGN_LEFT, viewId);
                    }

                    retval.setLayoutParams(lp);
                    qView.layoutHolder.container.addView(retval);
                    final TextView sView = (TextView) qView.spreadViews.get(i);
                    if (sView != null) {
                        final int viewId = retval.getId();
                        // Aligning the spread cell's top and bottom to its broker cell overrides
                        // the height of 0, and the MATCH_PARENT width fills the rest of the row to
                        // the right.
                        final RelativeLayout.LayoutParams lp1 =
                                new RelativeLayout.LayoutParams
                                        (ViewGroup.LayoutParams.MATCH_PARENT,
                                                0);
                        lp1.addRule(RelativeLayout.ALIGN_TOP, viewId);
                        lp1.addRule(RelativeLayout.ALIGN_BOTTOM, viewId);
                        lp1.addRule(RelativeLayout.RIGHT_OF, viewId);

                        sView.setLayoutParams(lp1);
                        qView.layoutHolder.container.addView(sView);
                    }

                    lastView = retval;
                }
            }

        } else {
            qView.layoutHolder.container.removeAllViews();
            final int itemWidth = (qView.itemIndex / qView.colCount);
            final int itemHeight = (qView.pageIndex / qView.rowCount);
            final ArrayList<Integer> metrics =
                    new ArrayList<>(qView.brokerViews.keySet());
            Collections.sort(metrics);
            View lastView = null;

            // Cells fill column-major: with rowCount 8, keys 0–7 stack down the first column and
            // key 8 starts the next column beside key 7; spread cells are not added in this mode.
            for (int i : metrics) {
                final TextView retval =
                        (TextView) qView.brokerViews.get(i);
                if (retval != null) {
                    final RelativeLayout.LayoutParams lp =
                            new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                    if (lastView == null) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    } else {
                        final int viewId = lastView.getId();
                        // a new column starts at the top, right of the previous cell
                        if ((i % qView.rowCount) == 0) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            lp.addRule(RelativeLayout.RIGHT_OF, viewId);
                        } else {
                            lp.addRule(RelativeLayout.BELOW, viewId);
                            lp.addRule(RelativeLayout.ALIGN_LEFT, viewId);
                        }
                    }

                    retval.setLayoutParams(lp);
                    qView.layoutHolder.container.addView(retval);
                    lastView = retval;
                }
            }
        }

        // The new cells are refilled from the current queue; the container is enabled only in
        // IDAndName mode.
        qView.updateRows(qView.brokerQueue);
        qView.setEnabled(qView.mode.equals(mm));
    }
}
