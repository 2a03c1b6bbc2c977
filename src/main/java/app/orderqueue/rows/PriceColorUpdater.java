package app.orderqueue.rows;

import android.widget.TextView;

import app.fields.AppUtils;
import app.fields.PriceColorizer;
import app.fields.StyleType;
import app.ids.ResourceIds;

import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

/**
 * Sets a label's text and colour, either from the bid/ask theme colour in
 * highlight mode or from the up / down / no-change flag.
 */
public class PriceColorUpdater implements Runnable {

    public final UCOrderQueueView queueView;
    public final TextView          label;
    public final String            text;
    public final short             price;
    public final boolean           flag;

    public PriceColorUpdater(UCOrderQueueView queueView,
            TextView label,
            String   text,
            short    price,
            boolean  flag) {
        this.queueView = queueView;
        this.label     = label;
        this.text      = text;
        this.price     = price;
        this.flag      = flag;
    }

    @Override
    public void run() {
        // Null text is shown as an empty string. The colour is changed only when the text passes
        // the SharedHelpers.isEmpty check.
        label.setText(text == null ? "" : text);
        if (!android.support.v4.media.SharedHelpers.isEmpty(text)) {
            if (UCOrderQueueView.sFlagHighlightMode) {
                int themeColor = AppUtils.getThemeColor(
                        queueView.isBid ? ResourceIds.FGCOLOR_TEXT_BID
                                : ResourceIds.FGCOLOR_TEXT_ASK);
                label.setTextColor(themeColor);
            } else {
                StyleType styleType;
                TextView label2;
                Short price2;
                // Futures-nominal rows are coloured by the up/down/no-change flag using the price.
                // Other rows use the value style with no price.
                if (queueView.isFuturesNominal) {
                    styleType = StyleType.FlagUpDownNoChg;
                    label2 = label;
                    price2 = price;
                } else {
                    styleType = StyleType.StyleVal;
                    label2 = label;
                    price2 = null;
                }

                // The short price is boxed here, and null is passed when it is not used.
                PriceColorizer.applyTextStyle(styleType, label2, price2, flag);
            }
        }
    }
}
