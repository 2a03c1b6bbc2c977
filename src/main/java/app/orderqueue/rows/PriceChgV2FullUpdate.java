/*
 * Updates a V2 price-change view's sub text and arrow, then applies UpDownNoChg styling to its
 * text views from one value. Nothing happens if the view has no holder yet.
 */
package app.orderqueue.rows;

import android.widget.ImageView;
import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;

import com.taltelin.mobilecore.uicomponent.wsview.UCPriceChgViewV2;

public class PriceChgV2FullUpdate implements Runnable {
    public final UCPriceChgViewV2 view;
    public final String text;
    public final double value;
    public final boolean coloured;

    public PriceChgV2FullUpdate(UCPriceChgViewV2 view, String text, double value, boolean coloured) {
        this.view = view;
        this.text = text;
        this.value = value;
        this.coloured = coloured;
    }

    @Override
    public void run() {
        final StyleType textStyle = StyleType.UpDownNoChg;
        if (view.viewHolder == null) {
            return;
        }
        if (view.viewHolder.subText != null) {
            view.viewHolder.subText.setText(text);
        }
        PriceColorizer.applyTextStyle(StyleType.UpDownArrow, (ImageView) view.viewHolder.dataThree, value, false);

        // The title is restyled only while the view is disabled; while the view is enabled the
        // title keeps its current style.
        if (!view.isEnabled) {
            PriceColorizer.applyTextStyle(textStyle, view.viewHolder.titleText, value, coloured);
        }
        PriceColorizer.applyTextStyle(textStyle, view.viewHolder.subText, value, coloured);
        // dataOne is styled here but its text is not set; PriceHeatmapUpdate writes that text.
        PriceColorizer.applyTextStyle(textStyle, (TextView) view.viewHolder.dataOne, value, coloured);
    }
}
