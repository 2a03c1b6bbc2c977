/*
 * Inflates the uc_price_chg_view layout into itself and keeps its indicator view, nominal, change
 * and percentage labels and value image in a ViewCache, so other code can update them without
 * searching the view tree again.
 */
package com.taltelin.mobilecore.uicomponent.wsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.orderqueue.rows.PriceChgUpdate;

import app.ui2.ViewCache;

public class UCPriceChgView extends RelativeLayout {
    public Context context;
    /**
     * Created with a null PriceChgUpdate; the constructor fills its view fields after inflation.
     */
    public final ViewCache priceChgViews = new ViewCache((PriceChgUpdate)null);

    public UCPriceChgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        inflater.inflate(LayoutRes.uc_price_chg_view, this, true);
        this.priceChgViews.indicatorView = this.findViewById(ViewIds.view_Indicator);
        this.priceChgViews.nominalLabel = (TextView)this.findViewById(ViewIds.lblVal_Nominal);
        this.priceChgViews.chgLabel = (TextView)this.findViewById(ViewIds.lblVal_Chg);
        this.priceChgViews.chgPctLabel = (TextView)this.findViewById(ViewIds.lblVal_ChgPct);
        this.priceChgViews.valueImage = (ImageView)this.findViewById(ViewIds.imgVal);
    }
}
