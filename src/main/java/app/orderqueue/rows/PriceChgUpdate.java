/*
 * Fills a price-change view's nominal, change and percent labels when run and styles them from one
 * value. The arrow image and the three labels share value, and the labels also take the coloured
 * flag. The indicator view is coloured separately, from heatValue.
 */
package app.orderqueue.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;

import com.taltelin.mobilecore.uicomponent.wsview.UCPriceChgView;

public class PriceChgUpdate implements Runnable {
    public final UCPriceChgView view;
    public final String priceText;
    public final String changeText;
    public final String percentText;
    public final double value;
    public final boolean coloured;
    public final double heatValue;

    /**
     * value drives the up/down styling and heatValue drives only the heatmap indicator; the two
     * may differ.
     */
    public PriceChgUpdate(UCPriceChgView view, String priceText, String changeText, String percentText, double value, boolean coloured, double heatValue) {
        this.view = view;
        this.priceText = priceText;
        this.changeText = changeText;
        this.percentText = percentText;
        this.value = value;
        this.coloured = coloured;
        this.heatValue = heatValue;
    }

    @Override
    public void run() {
        ((TextView) view.priceChgViews.nominalLabel).setText(priceText);
        ((TextView) view.priceChgViews.chgLabel).setText(changeText);
        ((TextView) view.priceChgViews.chgPctLabel).setText(percentText);
        // No view is null-checked here, so every view in priceChgViews must exist before this
        // runs.
        PriceColorizer.applyTextStyle(StyleType.UpDownArrow, (ImageView) view.priceChgViews.valueImage, value, false);
        StyleType type = StyleType.StyleUpDown;
        PriceColorizer.applyTextStyle(type, (TextView) view.priceChgViews.nominalLabel, value, coloured);
        PriceColorizer.applyTextStyle(type, (TextView) view.priceChgViews.chgLabel, value, coloured);
        PriceColorizer.applyTextStyle(type, (TextView) view.priceChgViews.chgPctLabel, value, coloured);
        // StyleHeatmap10 uses heatValue rather than value and always passes false as the last
        // flag.
        PriceColorizer.applyTextStyle(StyleType.StyleHeatmap10, (View) view.priceChgViews.indicatorView, heatValue, false);
    }
}
