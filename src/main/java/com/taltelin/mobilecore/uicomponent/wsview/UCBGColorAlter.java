/*
 * Builds a vertical stack of plain colored rows whose heights come from layout weights.
 * initRowFlags marks which rows are highlighted. The constructor then sums their weights into
 * weightSum and adds one View per row, storing each in rowViews so that updateRowColors can
 * recolor it later. Subclasses change the pattern only by overriding initRowFlags, which the
 * constructor calls before it computes any weight.
 */
package com.taltelin.mobilecore.uicomponent.wsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.fields.AppUtils;
import app.ids.ChartAttrIds;
import app.ids.ResourceIds;
import app.model4.ThemeColor;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCBGColorAlter extends LinearLayout {
    public Context context;

    public float normalWeight = 1.0f;
    public float highlightWeight = 1.5f;
    public int rowCount = 14;

    public Hashtable rowViews = new Hashtable();
    /**
     * Holds one Boolean per row, filled by initRowFlags; true gives that row highlightWeight
     * instead of normalWeight.
     */
    public ArrayList rowFlags = new ArrayList();

    public UCBGColorAlter(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    ChartAttrIds.UCBGColorAlter);

            this.rowCount = a.getInt(
                    ChartAttrIds.UCBGColorAlter_rowCount, 14);

            a.recycle();
        }

        initRowFlags();
        
        removeAllViews();

        // Rebuild
        float weightSum = 0f;
        // weightSum counts only the rowFlags entries; with the default flags (14 false values) it
        // is 14 × 1.0 = 14.0.
        for (int i = 0; i < rowFlags.size(); i++) {
            boolean isHighlight;
            if (((Boolean) rowFlags.get(i)).booleanValue())
                isHighlight = true;
            else
                isHighlight = false;

            float currWeight;

            if (isHighlight)
                currWeight = this.highlightWeight;
            else
                currWeight = this.normalWeight;

            weightSum += currWeight;
        }

        setWeightSum(weightSum);
        setOrientation(VERTICAL);

        rowViews.clear();
        // Rows are numbered from 1, so flag i - 1 belongs to row i, and a row past the end of
        // rowFlags takes normalWeight.
        for (int i = 1; i <= rowCount; i++) {
            boolean isHighlight;
            if (i >= 1 && i <= rowFlags.size()) {
                if (((Boolean) rowFlags.get(i - 1)).booleanValue())
                    isHighlight = true;
                else
                    isHighlight = false;
            } else {
                isHighlight = false;
            }

            float currWeight;

            if (isHighlight)
                currWeight = this.highlightWeight;
            else
                currWeight = this.normalWeight;

            // A height of 0 with a weight lets the LinearLayout share out its height, so a 1.5 row
            // is one and a half times as tall as a 1.0 row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0, currWeight);

            View requiredDiv = new View(this.context);
            requiredDiv.setLayoutParams(params);

            int bgResId;
            
            // Even row numbers take the ODD color id and odd numbers the EVEN one, so row 1 uses
            // BGCOLOR_ROW_NORMAL_EVEN and row 2 uses BGCOLOR_ROW_NORMAL_ODD.
            bgResId = (i % 2 == 0) ? ResourceIds.BGCOLOR_ROW_NORMAL_ODD
                    : ResourceIds.BGCOLOR_ROW_NORMAL_EVEN;

            // A negative id leaves the row transparent.
            if (bgResId > -1) {
                int color = AppUtils.getThemeColor(bgResId);
                requiredDiv.setBackgroundColor(color);
            } else {
                requiredDiv.setBackgroundColor(Color.TRANSPARENT);
            }

            rowViews.put(i, requiredDiv);

            addView(requiredDiv);
        }
    }

    /**
     * Re-resolves each stored row's color through AppUtils.getThemeColor, using the constructor's
     * parity rule; row numbers missing from rowViews are skipped.
     */
    public void updateRowColors(ThemeColor color) {
        for (int i = 1; i <= rowCount; i++) {
            View requiredDiv = (View) rowViews.get(i);
            if (requiredDiv != null) {
                int val = (i % 2 == 0) ? ResourceIds.BGCOLOR_ROW_NORMAL_ODD : 
                        ResourceIds.BGCOLOR_ROW_NORMAL_EVEN;
                
                if (val > -1) {
                    int c = AppUtils.getThemeColor(val);
                    requiredDiv.setBackgroundColor(c);
                } else {
                    requiredDiv.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * The default pattern is rowCount entries, all false, so every row gets normalWeight.
     */
    public void initRowFlags() {
        rowFlags.clear();
        for (int i = 0; i < this.rowCount; i++) {
            rowFlags.add(false);
        }
    }
}
