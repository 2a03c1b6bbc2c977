/*
 * Shows a quote's price, net and percent change, open, high, low, previous close, volume, and
 * either turnover or open interest in text views from an inflated layout. initFields builds the
 * list of keys to show, with showOpenInterest choosing the last key. setDataContext unregisters
 * from the old StockQuote, rebuilds the list, registers for those keys on the new quote and calls
 * onReady, which writes every field. onAttachedToWindow also calls onReady, and later changes come
 * in through onDataChanged and go to updateField.
 */
package com.taltelin.mobilecore.tcuicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.lang.Language;

import app.ui.QuoteViewHolder;
import app.ui.ValueDisplayLayout;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;


import java.util.ArrayList;
import java.util.Locale;

import app.model2.StockQuote;

import app.model4.AppDataKey;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

public class UCQuoteBasicView extends ValueDisplayLayout implements DataObserver {

    /**
     * Holds the value views and the turnover caption, the only caption this class changes.
     */
    public final QuoteViewHolder views = new QuoteViewHolder(null);

    public final ArrayList<AppDataKey> fields = new ArrayList<>();
    public StockQuote dataContext = null;
    public boolean showOpenInterest = false; // If false, use Value as tover label; if true, use OpenInterest as tover label

    public UCQuoteBasicView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutRes.uc_quote_basic_view, this, true);

        views.priceView = (TextView)view.findViewById(ViewIds.lblVal_Price);
        views.netChgView = (TextView)view.findViewById(ViewIds.lblVal_NChg);
        views.pctChgView = (TextView)view.findViewById(ViewIds.lblVal_PChg);

        TextView lblCaption = (TextView)view.findViewById(ViewIds.lblCap_Open);
        views.openView = (TextView)view.findViewById(ViewIds.lblVal_Open);
        lblCaption = (TextView)view.findViewById(ViewIds.lblCap_PrevClose);
        views.prevCloseView = (TextView)view.findViewById(ViewIds.lblVal_PrevClose);
        lblCaption = (TextView)view.findViewById(ViewIds.lblCap_High);
        views.highView = (TextView)view.findViewById(ViewIds.lblVal_High);
        lblCaption = (TextView)view.findViewById(ViewIds.lblCap_Low);
        views.lowView = (TextView)view.findViewById(ViewIds.lblVal_Low);
        lblCaption = (TextView)view.findViewById(ViewIds.lblCap_Volume);
        views.volumeView = (TextView)view.findViewById(ViewIds.lblVal_Volume);
        views.turnoverLabel = (TextView)view.findViewById(ViewIds.lblCap_Tover);
        views.turnoverView = (TextView)view.findViewById(ViewIds.lblVal_Tover);

        // onReady is not called here. The first write happens when the view is attached to a
        // window.
        initFields();
    }

    @Override
    public void onReady() {

        ready = false;
        // With no bound quote a blank one with a null code is used, so every view is redrawn from
        // its values rather than keeping old ones.
        StockQuote sq = this.dataContext != null ? this.dataContext : new StockQuote(null);
        synchronized (fields) {
            for (int i = 0; i < fields.size(); ++i)
                updateField(fields.get(i), sq);
        }

        // Once the fields queued above are written, later changes animate again.
        AppUtils.runOnUiThread(() -> ready = true, AppBaseDelegate.currentActivity);
    }

    public final void updateField(AppDataKey key, StockQuote quote) {
        // These defaults cover the cases that name no style or format of their own: StyleVal for
        // volume and value, and the Nominal format for open, price, high, low and previous close.
        StyleType style = StyleType.StyleVal;
        QuoteColumn format = QuoteColumn.Nominal;
        if (quote != null && !key.equals(AppDataKey.None)) {
            switch (key) {
                case Volume: {
                    // Volume and value are posted through postTextAsync with StyleVal, while the
                    // plain price fields use postText.
                    postTextAsync(views.volumeView, QuoteFormatter.formatDefault(QuoteColumn.Volume, quote.volume), style, true);
                    break;
                }
                case Value: {
                    postTextAsync(views.turnoverView, QuoteFormatter.formatDefault(QuoteColumn.Turnover, quote.value), style, true);
                    break;
                }

                case OpenInterest: {
                    // Open interest and value both write turnoverView. Which one appears depends
                    // on the key initFields put in fields.
                    postText(views.turnoverView, QuoteFormatter.formatDefault(QuoteColumn.FuturesQty, (Number) quote.openInterest));
                    break;
                }

                case Open: {
                    postText(views.openView, QuoteFormatter.formatDefault(format, quote.open));
                    break;

                }
                case Nominal: {
                    postText(views.priceView, QuoteFormatter.formatDefault(format, quote.nominal));
                    break;
                }
                case NetChg: {
                    String strValue = QuoteFormatter.formatDefault(QuoteColumn.NetChg, quote.netChange);
                    // Net change writes its own view and restyles the percent and price views from
                    // the same value. Only the price view call passes true.
                    postNumberAsync(views.netChgView, strValue, StyleType.UpDownVal, quote.netChange, false);
                    postValueAsync(views.pctChgView, StyleType.PctChg, quote.netChange, false);
                    postValueAsync(views.priceView, StyleType.UpDownVal, quote.netChange, true);
                    break;
                }
                case PctChg: {
                    postText(views.pctChgView, QuoteFormatter.formatDefault(QuoteColumn.PctChg, (Number) quote.pctChg));
                    break;
                }
                case High: {
                    postText(views.highView, QuoteFormatter.formatDefault(format, quote.high));
                    break;
                }
                case Low: {
                    postText(views.lowView, QuoteFormatter.formatDefault(format, quote.low));
                    break;
                }
                case PrevClose: {
                    postText(views.prevCloseView, QuoteFormatter.formatDefault(format, quote.prevClose));
                    break;
                }
            }
        }
    }

    public void updateTurnoverLabel(Language lang) {
        if (views.turnoverLabel != null)
            views.turnoverLabel.setText(AppUtils.getStringRes(showOpenInterest ? StringResIds.LBL_OI : StringResIds.LBL_TOVER));
    }

    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey key) {
        // Any StockQuote source is written to the views, and other registries are ignored.
        if (source instanceof StockQuote)
            updateField(key, (StockQuote)source);
    }

    public final void initFields() {
        synchronized (fields) {
            // Clearing first keeps repeated calls from setDataContext from adding the keys twice.
            if (fields.size() > 0)
                fields.clear();

            fields.add(AppDataKey.Nominal);
            fields.add(AppDataKey.NetChg);
            fields.add(AppDataKey.PctChg);
            fields.add(AppDataKey.Open);
            fields.add(AppDataKey.High);
            fields.add(AppDataKey.Low);
            fields.add(AppDataKey.PrevClose);
            fields.add(AppDataKey.Volume);
            // showOpenInterest is read at call time, so a change to the flag takes effect only at
            // the next initFields, which setDataContext calls.
            fields.add(showOpenInterest ? AppDataKey.OpenInterest : AppDataKey.Value);
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Each attach redraws every field, so a view that is attached again shows the bound
        // quote's current values.
        onReady();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setDataContext(StockQuote obj) {
        // removeKey is called on the old quote before it is dropped. fields is rebuilt before
        // registerAll, so the registration matches the current showOpenInterest choice.
        if (dataContext != null) {
            dataContext.removeKey(this);
            dataContext = null;
        }

        if (obj != null) {
            dataContext = obj;
            initFields();
            dataContext.registerAll(this, fields);
        }

        // A null argument clears the binding, and onReady then redraws from a blank quote.
        onReady();
    }
}
