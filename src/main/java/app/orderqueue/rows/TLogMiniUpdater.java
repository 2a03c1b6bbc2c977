/*
 * Writes four texts into TLogMiniViews and colors them by one value. It also styles the container
 * background unless UCTLogMiniView.loaded is set.
 */
package app.orderqueue.rows;

import app.fields.PriceColorizer;
import app.fields.StyleType;

import com.taltelin.mobilecore.uicomponent.wsview.UCTLogMiniView;

public final class TLogMiniUpdater implements Runnable {
    public final int colorValue;
    public final String firstText;
    public final String fourthText;
    public final String secondText;
    public final String thirdText;
    public final TLogMiniViews views;

    public TLogMiniUpdater(TLogMiniViews views, String firstText, String secondText, String thirdText, String fourthText, int colorValue) {
        this.views = views;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.colorValue = colorValue;
    }

    @Override
    public final void run() {
        // None of the target views is checked, so all four labels and the container must be
        // assigned before run.
        TLogMiniViews list = this.views;
        String str = this.firstText;
        String str2 = this.secondText;
        String str3 = this.thirdText;
        String str4 = this.fourthText;
        int color = this.colorValue;
        boolean isLoaded = UCTLogMiniView.loaded;
        list.titleView.setText(str);
        list.valueView.setText(str2);
        list.changeView.setText(str3);
        list.rateView.setText(str4);
        // All four labels share StyleTLogBuySell with colorValue, so they are always colored
        // alike.
        PriceColorizer.applyTextStyle(StyleType.StyleTLogBuySell, list.titleView, color, false);
        PriceColorizer.applyTextStyle(StyleType.StyleTLogBuySell, list.valueView, color, false);
        PriceColorizer.applyTextStyle(StyleType.StyleTLogBuySell, list.changeView, color, false);
        PriceColorizer.applyTextStyle(StyleType.StyleTLogBuySell, list.rateView, color, false);
        // The static flag is read when run executes, not when the updater is built, so its state
        // at that moment decides whether the background is styled.
        if (!UCTLogMiniView.loaded) {
            PriceColorizer.applyTextStyle(StyleType.StyleTLogBG, list.container, color, false);
        }
    }
}
