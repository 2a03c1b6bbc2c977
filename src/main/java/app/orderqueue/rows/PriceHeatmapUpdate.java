/*
 * Writes a V2 price-change view's dataOne text and colours its dataTwo view with StyleHeatmap10
 * from value, skipping everything while the holder is null.
 */
package app.orderqueue.rows;

import android.view.View;
import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;

import com.taltelin.mobilecore.uicomponent.wsview.UCPriceChgViewV2;

public class PriceHeatmapUpdate implements Runnable {
    public final UCPriceChgViewV2 view;
    public final String text;
    public final double value;

    public PriceHeatmapUpdate(UCPriceChgViewV2 view, String text, double value) {
        this.view = view;
        this.text = text;
        this.value = value;
    }

    @Override
    public void run() {
        if (view.viewHolder == null) {
            return;
        }
        if (view.viewHolder.dataOne != null) {
            ((TextView) view.viewHolder.dataOne).setText(text);
        }
        // Unlike the V2 text updates, the heatmap call always passes false as the last flag.
        PriceColorizer.applyTextStyle(StyleType.StyleHeatmap10, (View) view.viewHolder.dataTwo, value, false);
    }
}
