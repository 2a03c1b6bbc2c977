/*
 * Applies one prepared broker-queue row to its two TextViews when run, so the values are captured
 * first and the view changes happen later on the UI thread, as Android requires. The left cell
 * gets its width, centred text, pixel text size and bid/ask colouring. The right cell gets its
 * width, gravity and text. Both cells share the highlight flag and the colouring value, and a null
 * cell is skipped.
 */
package app.orderqueue.rows;

import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fields.AppUtils;
import app.fields.PriceColorizer;
import app.fields.StyleType;
import app.ids.ColorIds;
import app.ids.ResourceIds;

import com.taltelin.mobilecore.uicomponent.wsview.UCBrokerQueueView;
import android.view.Gravity;
import android.util.TypedValue;

public class BrokerQueueRowUpdate implements Runnable {
    public final TextView leftView;
    public final int leftWidth;
    public final String text;
    public final boolean highlighted;
    public final TextView rightView;
    public final int rightWidth;
    public final String rightText;
    public final double value;
    public final float textSize;
    public final boolean light;

    public BrokerQueueRowUpdate(UCBrokerQueueView view, TextView leftView, int leftWidth, float textSize, String text, boolean highlighted,
                         boolean light, double value, TextView rightView, int rightWidth, String rightText) {
        this.leftView = leftView;
        this.leftWidth = leftWidth;
        this.textSize = textSize;
        this.text = text;
        this.highlighted = highlighted;
        this.light = light;
        this.value = value;
        this.rightView = rightView;
        this.rightWidth = rightWidth;
        this.rightText = rightText;
    }

    @Override
    public void run() {
        StyleType type = StyleType.StyleBidAsk;
        TextView textView = leftView;
        if (textView != null) {
            // Widths only change when the view already has layout params, and those must be
            // RelativeLayout params or the cast throws.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            if (params1 != null) {
                params1.width = leftWidth;
                textView.setLayoutParams(params1);
            }
            textView.setGravity(Gravity.CENTER);
            // COMPLEX_UNIT_PX means textSize is already in pixels, so no density scaling is
            // applied; the right cell's text size is left as it is.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setText(text);
            if (highlighted) {
                textView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_BROKER_HL));
            } else {
                // Resetting to transparent clears a highlight left from an earlier update of the
                // same view.
                textView.setBackgroundResource(ColorIds.transparent);
            }
            // Only the left cell switches to the light style; the right cell always uses
            // StyleBidAsk.
            PriceColorizer.applyTextStyle(light ? StyleType.StyleBidAskLight : type, leftView, value, false);
        }
        TextView tv = rightView;
        if (tv != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            if (lp != null) {
                lp.width = rightWidth;
                rightView.setLayoutParams(lp);
            }
            rightView.setGravity(19);
            rightView.setText(rightText);
            if (highlighted) {
                rightView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_BROKER_HL));
            } else {
                rightView.setBackgroundResource(ColorIds.transparent);
            }
            PriceColorizer.applyTextStyle(type, rightView, value, false);
        }
    }
}
