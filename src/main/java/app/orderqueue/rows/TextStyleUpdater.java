package app.orderqueue.rows;

import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;

import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

/**
 * Updates a single label's text and, when it is not empty, its value style.
 */
public class TextStyleUpdater implements Runnable {

    public final TextView  label;
    public final String    text;
    public final boolean   highlight;

    public TextStyleUpdater(UCOrderQueueView queueView,
            TextView label,
            String   text,
            boolean  highlight) {
        this.label     = label;
        this.text      = text;
        this.highlight = highlight;
    }

    @Override
    public void run() {
        // Null text is shown as an empty string. The value style is applied only when the text
        // passes the SharedHelpers.isEmpty check.
        label.setText(text == null ? "" : text);
        if (!android.support.v4.media.SharedHelpers.isEmpty(text)) {
            PriceColorizer.applyTextStyle(
                    StyleType.StyleVal, label, null, highlight);
        }
    }
}
