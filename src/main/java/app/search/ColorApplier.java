/*
 * Applies one row's separator background and caption and value text colors when run.
 * StockRowHolder builds it with theme colors and passes it to AppUtils.runOnUiThread so the view
 * calls happen on the UI thread. Every view reference is null-checked, so a partly wired row is
 * skipped quietly.
 */
package app.search;

import android.view.View;
import android.widget.TextView;

public class ColorApplier implements Runnable {
        public final StockRowHolder holder     ;
        public final int             bgColor   ;
        public final int             captionColor;
        public final int             valueColor;
        public ColorApplier(StockRowHolder holder, int bgColor, int captionColor, int valueColor) {
            this.holder       = holder    ;
            this.bgColor      = bgColor   ;
            this.captionColor = captionColor;
            this.valueColor   = valueColor;
        }
        @Override
        public void run() {
            // Without the row's view references there is nothing to colour, so the run ends here.
            if (holder.rowViews == null) {
                return;
            }
            View    titleBar   = (View)    holder.rowViews.titleBar   ;
            if (titleBar != null) {
                titleBar  .setBackgroundColor(bgColor);
            }
            View    backButton = (View)    holder.rowViews.backButton;
            if (backButton != null) {
                backButton.setBackgroundColor(bgColor);
            }
            TextView captionText   = holder.rowViews.titleView  ;
            if (captionText    != null) {
                captionText   .setTextColor     (captionColor   );
            }
            TextView valueText     = (TextView) holder.rowViews.contentView;
            if (valueText != null) {
                valueText     .setTextColor     (valueColor     );
            }
        }
}
