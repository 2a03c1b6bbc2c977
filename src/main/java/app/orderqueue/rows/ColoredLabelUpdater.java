/*
 * Updates an order queue label and its two parenthesis labels as a runnable task. When
 * UCOrderQueueView.sFlagHighlightMode is set, the label gets its text, white text colour and a bid
 * or ask tint on its background. Otherwise the label is left untouched. The parenthesis labels get
 * their characters and the given colour in both modes.
 */
package app.orderqueue.rows;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import app.fields.AppUtils;
import app.ids.ResourceIds;

import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

/**
 * In highlight mode sets a label's text and tints its background; always
 * sets the text colour of the parenthesis labels.
 */
public class ColoredLabelUpdater implements Runnable {

    public final UCOrderQueueView queueView;
    public final TextView          label;        // primary display label
    public final String            text;         // text shown on the primary label
    public final TextView          openParen;    // "(" element, or null
    public final int               color;        // resolved colour for parenthesis
    public final TextView          closeParen;   // ")" element, or null

    public ColoredLabelUpdater(UCOrderQueueView queueView,
            TextView label,
            String   text,
            TextView openParen,
            int      color,
            TextView closeParen) {
        this.queueView  = queueView;
        this.label      = label;
        this.text       = text;
        this.openParen  = openParen;
        this.color      = color;
        this.closeParen = closeParen;
    }

    @Override
    public void run() {
        if (UCOrderQueueView.sFlagHighlightMode) {
            // queueView.isBid selects the bid row colour; otherwise the ask row colour is used.
            int bgColor = AppUtils.getThemeColor(
                    queueView.isBid ? ResourceIds.BGCOLOR_ROW_BID
                            : ResourceIds.BGCOLOR_ROW_ASK);

            if (label != null) {
                label.setText(text);
                label.setTextColor(0xFFFFFFFF); // always white on coloured background

                // The tint is applied to the label's existing background drawable with LIGHTEN
                // blending, which keeps the lighter value of each colour channel.
                Drawable bg = label.getBackground();
                // BlendModeColorFilter needs API 29 (Q); older versions use the PorterDuff
                // overload with the same mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    bg.setColorFilter(new BlendModeColorFilter(bgColor, BlendMode.LIGHTEN));
                } else {
                    bg.setColorFilter(bgColor, PorterDuff.Mode.LIGHTEN);
                }
            }
        }

        // The parentheses are coloured whatever the highlight mode, and each one that is null is
        // skipped.
        if (openParen != null) {
            openParen.setText("(");
            openParen.setTextColor(color);
        }

        if (closeParen != null) {
            closeParen.setText(")");
            closeParen.setTextColor(color);
        }
    }
}
