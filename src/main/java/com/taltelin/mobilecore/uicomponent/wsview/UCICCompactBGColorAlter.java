/*
 * Fixes the row pattern at four flags, with the first and last highlighted, so weightSum is 2 ×
 * 1.5 + 2 × 1.0 = 5.0.
 */
package com.taltelin.mobilecore.uicomponent.wsview;

import android.content.Context;
import android.util.AttributeSet;

public class UCICCompactBGColorAlter extends UCBGColorAlter {

    public UCICCompactBGColorAlter(Context context_, AttributeSet attrs_) {
        super(context_, attrs_);
    }
    
    @Override
    public void initRowFlags() {
        rowFlags.clear();
        rowFlags.add(true);
        rowFlags.add(false);
        rowFlags.add(false);
        rowFlags.add(true);
    }

}
