/*
 * Shows one quote's name, price, net change and percent change in four text views from an inflated
 * layout. setDataContext swaps the observed StockQuote: it unregisters from the old one, rebuilds
 * fieldsToShow, registers for those keys on the new one and calls onReady to write every field.
 * Later changes arrive through onDataChanged, which passes each key to updateField. updateField
 * writes the formatted value, and for net change the up/down styling, through the post helpers of
 * the base layout.
 */
package com.taltelin.mobilecore.tcuicomponent;

import android.content.Context;
import android.support.v4.media.SharedHelpers;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.TextViewHolder;
import app.ui.ValueDisplayLayout;


import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Locale;

import app.model2.StockQuote;

import app.model4.AppDataKey;
import app.model4.ThemeColor;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

public class UCPriceBoxView extends ValueDisplayLayout implements DataObserver {

    /**
     * As wired in the constructor, titleView shows the name or code, subtitleView the price,
     * valueView the net change and footerView the percent change.
     */
    public final TextViewHolder priceViews = new TextViewHolder(null, null);
    public ArrayList<AppDataKey> fieldsToShow = new ArrayList<>();
    public StockQuote dataContext;

    public UCPriceBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutRes.uc_pricebox_view, this, true);

        priceViews.titleView = (TextView)view.findViewById(ViewIds.lblVal_Name);
        priceViews.subtitleView = (TextView)view.findViewById(ViewIds.lblVal_Price);
        priceViews.valueView = (TextView)view.findViewById(ViewIds.lblVal_NChg);
        priceViews.footerView = (TextView)view.findViewById(ViewIds.lblVal_PChg);

        initFields();
        // The first write uses a blank quote, so the views start empty before any quote is bound.
        onReady();
    }

    @Override
    public void onReady() {

        ready = false;
        // With no bound quote a blank one is used instead, so the views are redrawn from its
        // values rather than left showing the last quote.
        StockQuote sq = dataContext != null ? dataContext : new StockQuote("");
        // under the list's lock, as initFields rebuilds it (a box is bound from the main thread and from the info status's)
        synchronized (fieldsToShow) {
        for (AppDataKey field : fieldsToShow)
            updateField(field, sq);
        }

        // Once the fields queued above are written, later changes animate again.
        AppUtils.runOnUiThread(() -> ready = true, AppBaseDelegate.currentActivity);
    }

    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey key) {
        if (source instanceof StockQuote) {
            StockQuote sq = (StockQuote)source;
            // Updates from any quote other than the bound one are dropped, such as a quote this
            // view was registered with earlier.
            if (sq.equals(this.dataContext))
                updateField(key, sq);
        }
    }

    public final void initFields() {
        synchronized (fieldsToShow) {
            // Clearing first keeps repeated calls from setDataContext from adding the keys twice.
            fieldsToShow.clear();
            // Symbol comes before LongName so that, in onReady, the name written by LongName
            // replaces the code in titleView.
            fieldsToShow.add(AppDataKey.Symbol);
            fieldsToShow.add(AppDataKey.LongName);
            fieldsToShow.add(AppDataKey.Nominal);
            fieldsToShow.add(AppDataKey.NetChg);
            fieldsToShow.add(AppDataKey.PctChg);
        }
    }

    public final void updateField(AppDataKey key, StockQuote quote) {
        // A null quote or the None key writes nothing.
        if (quote != null && key != AppDataKey.None) {
            String strValue;
            switch (key) {
                case Nominal: {
                    postText(priceViews.subtitleView, QuoteFormatter.formatDefault(QuoteColumn.FormatIndexNominal, quote.nominal));
                    break;
                }
                case NetChg: {
                    // Net change also restyles the percent and price views from the same value, so
                    // all three follow the sign together.
                    postNumberAsync(priceViews.valueView, QuoteFormatter.formatDefault(QuoteColumn.FormatIndexNChg, quote.netChange), StyleType.StyleUpDown, quote.netChange, false);
                    postValueAsync(priceViews.footerView, StyleType.StyleUpDown, quote.netChange, false);
                    postValueAsync(priceViews.subtitleView, StyleType.PctChg, quote.netChange, false);
                    break;
                }
                case LongName: {
                    // The title falls back in this order: the formatted code, then the quote's
                    // display name in the session language, then the Symbol case.
                    strValue = QuoteFormatter.formatLabel(QuoteColumn.FormatIndexRic, quote.code);
                    if (SharedHelpers.isEmpty(strValue)) {
                        strValue = quote.getDisplayName(session.language);
                        if (SharedHelpers.isEmpty(strValue)) {
                            updateField(AppDataKey.Symbol, quote);
                            return;
                        }
                    }
                    postText(priceViews.titleView, strValue);
                    break;
                }
                case Symbol: {
                    strValue = QuoteFormatter.formatLabel(QuoteColumn.FormatIndexRic, quote.code);
                    postText(priceViews.titleView, strValue);
                    break;
                }
                case PctChg: {
                    postText(priceViews.footerView, QuoteFormatter.formatDefault(QuoteColumn.PctChg, quote.pctChg));
                    break;
                }
            }
        }
    }

    public void onThemeChanged(ThemeColor theme) {
        priceViews.titleView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
        // Re-running NetChg applies the up/down styles again under the new theme. With no bound
        // quote, updateField writes nothing.
        updateField(AppDataKey.NetChg, dataContext);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setDataContext(StockQuote quote) {

        // removeKey is called on the old quote before it is dropped. registerAll on the new quote
        // runs only after fieldsToShow is rebuilt, so the registration covers the current field
        // list.
        if (dataContext != null) {
            dataContext.removeKey(this);
            dataContext = null;
        }

        if (quote != null) {
            dataContext = quote;
            initFields();
            dataContext.registerAll(this, fieldsToShow);
        }

        // This also runs for a null quote, which redraws the views from a blank quote.
        onReady();
    }

}
