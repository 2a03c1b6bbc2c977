/*
 * Shows index or market figures in one of nine layouts, chosen by the displayType XML attribute
 * through layoutForDisplayType. The constructor inflates that layout and collects its labels into
 * an IndexPriceHolder. Each setter formats a number with QuoteFormatter and hands the text to a
 * TextUpdater or TextUpdater2 runnable through runOnMainThread, so setters can be called from any
 * thread. A label that the chosen layout lacks is stored as whatever findViewById returns for a
 * missing id, which is null.
 */
package com.taltelin.mobilecore.uicomponent.wsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.ChartAttrIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import java.util.Locale;

import app.orderqueue.rows.IndexPriceHolder;
import app.orderqueue.rows.TextUpdater;
import app.orderqueue.rows.TextUpdater2;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

public class UCIndexPriceChgView extends RelativeLayout {
    /**
     * Holds the labels found in the inflated layout; the setters update the screen only through
     * these references.
     */
    public final IndexPriceHolder views = new IndexPriceHolder();
    
    public Context context;
    
    /**
     * Holds the layout resource id returned by layoutForDisplayType, not the attribute number.
     */
    public int displayType = 0;
    /**
     * Holds the caption key last chosen by setUsed, either USED or EXCESS.
     */
    public int usedLabelKey = StringResIds.LBL_INFOBAR_USED;
    
    public UCIndexPriceChgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrIds.UCIndexPriceChgView);
            
            // A missing attribute reads as 0, which maps to the default layout, the same result as
            // when there are no attributes at all.
            int type = a.getInt(ChartAttrIds.UCIndexPriceChgView_displayType, 0);
            
            displayType = layoutForDisplayType(type);
            
            a.recycle();
        } else {
            // default
            displayType = layoutForDisplayType(0);
        }
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot set to true, the layout's views become children of this view, which
        // the findViewById calls below rely on.
        inflater.inflate(displayType, this, true);
        
        views.name = (TextView) findViewById(ViewIds.lblVal_Name);
        views.nominal = (TextView) findViewById(ViewIds.lblVal_Nominal);
        views.netChange = (TextView) findViewById(ViewIds.lblVal_NetChg);
        views.pctChange = (TextView) findViewById(ViewIds.lblVal_PctChg);
        views.pd = (TextView) findViewById(ViewIds.lblVal_PD);
        views.turnover = (TextView) findViewById(ViewIds.lblVal_Turnover);
        views.wTurnover = (TextView) findViewById(ViewIds.lblVal_WTover);
        views.arrow = (ImageView) findViewById(ViewIds.img_Arrow);
        
        TextView capRemain = (TextView)findViewById(ViewIds.lblCap_Remain);
        views.capUsed = (TextView)findViewById(ViewIds.lblCap_Used);
        TextView capOpenBracket = (TextView)findViewById(ViewIds.lblCap_Open_Bracket);
        TextView capCloseBracket = (TextView)findViewById(ViewIds.lblCap_Close_Bracket);
        views.remain = (TextView)findViewById(ViewIds.lblVal_Remain);
        views.used = (TextView)findViewById(ViewIds.lblVal_Used);
        views.pctRemain = (TextView)findViewById(ViewIds.lblVal_PctRemain);
    }
    
    public void setIndexName(String stockName) {
        // The name is formatted through the FormatIndexRic column and drawn in the caption text
        // color.
        String removeDotName = QuoteFormatter.formatLabel(QuoteColumn.FormatIndexRic, stockName);
        int iColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        
        setTextWithColor(views.name, removeDotName, iColor);
    }

    public void setPD(double pd) {
        String sPD = "";
        
        // NaN and 0 leave the text empty. Otherwise a positive value takes the premium label and a
        // negative one the discount label, each followed by the magnitude; for example, -12.5
        // gives the discount label and 12.5 formatted with FormatFuturesPremium.
        if (!Double.isNaN(pd) && pd != 0) {
            String lblPD = AppUtils.getStringRes((pd > 0) ? 
                    StringResIds.LBL_INFOBAR_PREMIUM : 
                        StringResIds.LBL_INFOBAR_DISCOUNT);
            
            double value;
            
            if (pd > 0)
                value = pd;
            else
                value = -1.0 * pd;
            
            String sValue = QuoteFormatter.formatDefault(QuoteColumn.FormatFuturesPremium, value);
            
            sPD = String.format(Locale.US, "%s: %s", lblPD, sValue);
            
        }
        
        // The signed pd, not its magnitude, is passed as the number with StyleUpDown.
        setAnimatedValue(views.pd, sPD, StyleType.StyleUpDown, pd, false);
    }

    public void setPctRemain(int pctRemain) {
        String sPct = QuoteFormatter.formatDefault(QuoteColumn.PctRemain, pctRemain);
        setAnimatedValue(views.pctRemain, sPct, StyleType.StyleAnimate, pctRemain, false);
    }

    public void setRemain(double remain) {
        String dqRemain = QuoteFormatter.formatDefault(QuoteColumn.FormatDQBal, remain);
        setAnimatedValue(views.remain, dqRemain, StyleType.StyleAnimate, remain, false);
    }

    public void setTurnover(double turnover) {
        String sTurnover = QuoteFormatter.formatDefault(QuoteColumn.Turnover, turnover);
        int iColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
        
        setTextWithColor(views.turnover, sTurnover, iColor);
    }

    public void setUsed(double used) {
        /* Flip the sign of the value, if is less than zero */
        if (!Double.isNaN(used)) {
            // A negative value switches the caption to EXCESS, while NaN, zero and positive values
            // keep USED.
            this.usedLabelKey = (used < 0) ? StringResIds.LBL_INFOBAR_EXCESS :
                    StringResIds.LBL_INFOBAR_USED;
        } else {
            this.usedLabelKey = StringResIds.LBL_INFOBAR_USED;
        }

        // The amount shown is the magnitude, so -2500 appears as 2500 under the EXCESS caption;
        // NaN stays NaN.
        Double val = Math.abs(used);
        String dqUsed = QuoteFormatter.formatDefault(QuoteColumn.FormatDQBal, val);
        
        // The caption is set before the value, and both go through runOnMainThread.
        setTextWithColor(views.capUsed, AppUtils.getStringRes(this.usedLabelKey), Integer.MIN_VALUE);
        setAnimatedValue(views.used, dqUsed, StyleType.StyleAnimate, val, false);
    }

    public void setWTurnover(double wTurnover) {
        // Turnover and weighted turnover share the Turnover column format and the value text
        // color.
        String swTurnover = QuoteFormatter.formatDefault(QuoteColumn.Turnover, wTurnover);
        int iColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
        
        setTextWithColor(views.wTurnover, swTurnover, iColor);
    }
    
    /**
     * Maps the attribute values 1 to 8 to their own layouts; 0 and any other value fall back to
     * uc_index_price_chg_view.
     */
    public final int layoutForDisplayType(int type) {
        int resLayout;

        switch (type) {
        case 1:
            resLayout = LayoutRes.uc_index_price_chg_pd_view;
            break;
        case 2:
            resLayout = LayoutRes.uc_index_turnover_view;
            break;
        case 3:
            resLayout = LayoutRes.uc_infobar_share_a_view;
            break;
        case 4:
            resLayout = LayoutRes.uc_ic_price_chg_view;
            break;
        case 5:
            resLayout = LayoutRes.uc_index_price_chg_mini_view;
            break;
        case 6:
            resLayout = LayoutRes.uc_index_price_chg_pd_mini_view;
            break;
        case 7:
            resLayout = LayoutRes.uc_index_turnover_mini_view;
            break;
        case 8:
            resLayout = LayoutRes.uc_infobar_share_a_mini_view;
            break;
        default:
            resLayout = LayoutRes.uc_index_price_chg_view;
        }

        return resLayout;
    }
    
    /**
     * Runs r inline when called on the context's main-looper thread, and otherwise posts it to
     * this view; with no context it does nothing.
     */
    public final void runOnMainThread(Runnable r) {
        if (context == null) return;
        
        if (Thread.currentThread() == context.getMainLooper().getThread())
            r.run();
        else
            post(r);
    }
    
    /**
     * Wraps the change in a TextUpdater, so the TextView is touched only on the main thread.
     */
    public final void setTextWithColor(TextView view, String text, int color) {
        runOnMainThread(new TextUpdater(this, view, text, color));
    }
    
    /**
     * Works like setTextWithColor but uses TextUpdater2, which also receives the numeric value,
     * the style and the italic flag.
     */
    public final void setAnimatedValue(TextView view, String value, StyleType style, Number num, boolean isItalic) {
        runOnMainThread(new TextUpdater2(this, view, value, num, style, isItalic));
    }
}
