/*
 * Fixes the row pattern at eight flags with rows 2, 7 and 8 highlighted, giving weightSum 3 × 1.5
 * + 5 × 1.0 = 9.5; rowCount still sets how many rows are created.
 */
package com.taltelin.mobilecore.uicomponent.wsview;

import android.content.Context;
import android.util.AttributeSet;

public class UCICBGColorAlter extends UCBGColorAlter {

    public UCICBGColorAlter(Context context_, AttributeSet attrs_) {
        super(context_, attrs_);
    }
    
    @Override
    public void initRowFlags() {
        rowFlags.clear();
        rowFlags.add(false);
        rowFlags.add(true);
        rowFlags.add(false);
        rowFlags.add(false);
        rowFlags.add(false);
        rowFlags.add(false);
        rowFlags.add(true);
        rowFlags.add(true);
    }

}
