/*
 * Shows a stock quote's broker queue as two child views, one for the bid side and one for the ask
 * side, both found in the layout inflated by the constructor. setDataContext swaps the quote. It
 * detaches from the previous quote, passes the new one to registerAll, and hands the quote, or
 * null, to both child views with a flag marking the bid side. Attaching to a window calls onReady,
 * which asks each child view to refresh, and setQueueMode passes one display mode to both.
 */
package com.taltelin.mobilecore.tcworkspace.info.quote;

import android.content.Context;
import android.support.v4.media.session.CommonHelpers;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.BrokerQueueViews;

import com.taltelin.mobilecore.uicomponent.wsview.UCBrokerQueueView;

import app.ui.ValueDisplayLayout;

import app.ids.ViewIds;
import app.ids.LayoutRes;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

import app.orderqueue.rows.BrokerIdDisplayMode;

import app.model2.StockQuote;

import app.model4.AppDataKey;

public class BrokerQueueView extends ValueDisplayLayout implements DataObserver {
    /**
     * Holds the bid and ask child views. Either may stay null if the layout lacks it, so every
     * method checks both before use.
     */
    public final BrokerQueueViews viewHolder = new BrokerQueueViews((CommonHelpers)null);
    public final ArrayList rows = new ArrayList();
    public StockQuote dataContext = null;

    public BrokerQueueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(LayoutRes.brokerqueueview, this, true);
        this.viewHolder.bidView = (UCBrokerQueueView)view.findViewById(ViewIds.viewBrokerBid);
        this.viewHolder.askView = (UCBrokerQueueView)view.findViewById(ViewIds.viewBrokerAsk);
        this.clearRows();
    }

    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey key) {
    }

    /**
     * Works under the list's lock, so it cannot interleave with other code synchronizing on rows.
     * An empty list is left as it is.
     */
    public final void clearRows() {
        synchronized (this.rows) {
            if (this.rows.size() > 0) {
                this.rows.clear();
            }
            return;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both child views are refreshed each time this view is attached.
        this.onReady();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onReady() {
        if (this.viewHolder.bidView != null) {
            ((UCBrokerQueueView)this.viewHolder.bidView).requestRefresh();
        }

        if (this.viewHolder.askView != null) {
            ((UCBrokerQueueView)this.viewHolder.askView).requestRefresh();
        }

    }

    public void setQueueMode(BrokerIdDisplayMode mode) {
        if (this.viewHolder.bidView != null) {
            ((UCBrokerQueueView)this.viewHolder.bidView).setMode(mode);
        }

        if (this.viewHolder.askView != null) {
            ((UCBrokerQueueView)this.viewHolder.askView).setMode(mode);
        }

    }

    /**
     * Passing null only detaches from the current quote and leaves both child views with a null
     * queue.
     */
    public void setDataContext(StockQuote quote) {
        if (this.dataContext != null) {
            this.dataContext.removeKey(this);
            this.dataContext = null;
        }

        if (quote != null) {
            this.dataContext = quote;
            this.clearRows();
            // The row list is emptied just before it is handed to registerAll along with this
            // observer.
            this.dataContext.registerAll(this, this.rows);
        }

        // The same quote goes to both sides: true marks the bid view and false marks the ask view.
        if (this.viewHolder.bidView != null) {
            ((UCBrokerQueueView)this.viewHolder.bidView).setBrokerQueue(this.dataContext, true);
        }

        if (this.viewHolder.askView != null) {
            ((UCBrokerQueueView)this.viewHolder.askView).setBrokerQueue(this.dataContext, false);
        }

    }
}
