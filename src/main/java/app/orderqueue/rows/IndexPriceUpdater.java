/*
 * Pushes one price snapshot into a UCIndexPriceChgView: it writes the price, change and percent
 * texts, then colors the arrow, price, change and percent labels through PriceColorizer. All
 * values are fixed at construction, so every run redraws the same snapshot.
 */
package app.orderqueue.rows;

import app.fields.PriceColorizer;
import app.fields.StyleType;

import com.taltelin.mobilecore.uicomponent.wsview.UCIndexPriceChgView;

public class IndexPriceUpdater implements Runnable {
    public final double change;
    public final String changeText;
    public final double percent;
    public final String priceText;
    public final String rateText;
    public final boolean showSign;
    public final UCIndexPriceChgView view;

    public IndexPriceUpdater(UCIndexPriceChgView view, String priceText, String changeText, String rateText, double change, double percent, boolean showSign) {
        this.view = view;
        this.priceText = priceText;
        this.changeText = changeText;
        this.rateText = rateText;
        this.change = change;
        this.percent = percent;
        this.showSign = showSign;
    }

    @Override
    public void run() {
        // The price label uses this style, while both change labels use StyleUpDown.
        StyleType styleType = StyleType.StylePrevUpDown;
        this.view.views.nominal.setText(this.priceText);
        this.view.views.netChange.setText(this.changeText);
        // The percent label may be absent, so its text is set only when present.
        if (this.view.views.pctChange != null) {
            this.view.views.pctChange.setText(this.rateText);
        }
        // The arrow is driven by the signed change, not by the percent.
        PriceColorizer.applyTextStyle(StyleType.UpDownArrow, this.view.views.arrow, this.change, false);
        double percent = this.percent;
        // A zero percent styles the price with 0.0 and no sign. For example, percent 0.0 with
        // showSign true still passes false.
        if (percent != 0.0d) {
            PriceColorizer.applyTextStyle(styleType, this.view.views.nominal, this.percent, this.showSign);
        } else {
            PriceColorizer.applyTextStyle(styleType, this.view.views.nominal, 0.0d, false);
        }
        // Both change labels are colored by change, so percent affects only the price label.
        PriceColorizer.applyTextStyle(StyleType.StyleUpDown, this.view.views.netChange, this.change, false);
        // Called even when pctChange is null, so applyTextStyle receives null then.
        PriceColorizer.applyTextStyle(StyleType.StyleUpDown, this.view.views.pctChange, this.change, false);
    }
}
