/*
 * Restyles a UCPriceChgViewV2 with the CE_FL style for one short value, skipping the work when the
 * view has no holder or already shows that value.
 */
package app.orderqueue.rows;

import app.fields.PriceColorizer;
import app.fields.StyleType;
import com.taltelin.mobilecore.uicomponent.wsview.UCPriceChgViewV2;

public class PriceChgUpdater implements Runnable {
    public final UCPriceChgViewV2 view;
    public final short value;

    public PriceChgUpdater(UCPriceChgViewV2 view, short value) {
        this.view = view;
        this.value = value;
    }

    @Override
    public void run() {
        if (this.view.viewHolder == null) {
            return;
        }
        // lastValue caches the last applied value, so posting the same value again changes
        // nothing.
        if (this.view.lastValue != this.value) {
            this.view.lastValue = this.value;
            PriceColorizer.applyTextStyle(StyleType.CE_FL, this.view, this.value, false);
        }
    }
}
