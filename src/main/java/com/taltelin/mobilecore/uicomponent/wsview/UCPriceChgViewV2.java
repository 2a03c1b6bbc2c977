/*
 * Inflates the uc_price_chg_view_v2 layout into itself and stores its indicator view, three text
 * views, percentage text and arrow image in an ItemHolder for later updates. The activity field is
 * set only when the Context is an Activity.
 */
package com.taltelin.mobilecore.uicomponent.wsview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.orderqueue.rows.ItemHolder;

public class UCPriceChgViewV2 extends RelativeLayout {
    public Activity activity;
    public final ItemHolder viewHolder;
    public boolean isEnabled;
    public boolean isVisible;
    public short lastValue;

    public UCPriceChgViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewHolder = new ItemHolder();
        this.isEnabled = false;
        this.activity = null;
        this.isVisible = true;
        // lastValue starts at Short.MIN_VALUE, with isEnabled false and isVisible true.
        this.lastValue = Short.MIN_VALUE;
        if (context instanceof Activity) {
            this.activity = (Activity)context;
        }

        ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(LayoutRes.uc_price_chg_view_v2, this, true);
        this.viewHolder.indicatorView = this.findViewById(ViewIds.view_Indicator);
        // Ids pair with holder fields as written: lblCap_Last fills valueText and lblVal_Nominal
        // fills titleText.
        this.viewHolder.valueText = (TextView)this.findViewById(ViewIds.lblCap_Last);
        this.viewHolder.titleText = (TextView)this.findViewById(ViewIds.lblVal_Nominal);
        this.viewHolder.subText = (TextView)this.findViewById(ViewIds.lblVal_Chg);
        this.viewHolder.chgPctText = (TextView)this.findViewById(ViewIds.lblVal_ChgPct);
        this.viewHolder.arrowImage = (ImageView)this.findViewById(ViewIds.img_Arrow);
    }
}
