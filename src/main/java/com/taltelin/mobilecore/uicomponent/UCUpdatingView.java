/*
 * Shows a progress bar and a text label inflated from a layout into this RelativeLayout, and
 * installs a TouchDispatcher as its own touch listener. Both constructors create that listener
 * before calling initView, which installs it. Each label setter does nothing when the label was
 * not found or its argument is empty.
 */
package com.taltelin.mobilecore.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.touch.TouchDispatcher;

public class UCUpdatingView extends RelativeLayout {
    public View.OnTouchListener touchListener;
    
    public TextView label;
    
    public UCUpdatingView(Context context) {
        super(context);
        
        // This must be assigned before initView on the next line, because initView passes this
        // field to setOnTouchListener and would otherwise install null.
        touchListener = new TouchDispatcher(this, 0);
        
        initView(context);
    }

    public UCUpdatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        touchListener = new TouchDispatcher(this, 0);
        
        initView(context);
    }
    
    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot set to true, the inflated views become children of this view, so the
        // findViewById calls below can find them.
        inflater.inflate(LayoutRes.uc_updating_view, this, true);

        label = (TextView) findViewById(ViewIds.lbl_updateProgress);
        ProgressBar progressBar = (ProgressBar) findViewById(ViewIds.viewProgressBar);
        
        setOnTouchListener(touchListener);
    }
    
    public void setLabel(int stringRes) {
        if (label == null) return;
        
        // A resource id of 0 is taken as "no text" and leaves the current label unchanged.
        if (stringRes != 0)
            label.setText(stringRes);
    }
    
    public void setLabel(String string) {
        if (label == null) return;
        
        if (string != null)
            label.setText(string);
    }
    
    public void setLabelColor(int color) {
        if (label == null) return;
        
        // A color of 0 is taken as "no change", so fully transparent black (0x00000000) cannot be
        // set through this method.
        if (color != 0)
            label.setTextColor(color);
    }
}
