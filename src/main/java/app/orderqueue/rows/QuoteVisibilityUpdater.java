/*
 * Sets visibility and integer texts in a UCQuoteMeterView's free row, including a note view shown
 * only while the row is hidden. It does nothing while the views holder is null.
 */
package app.orderqueue.rows;

import com.taltelin.mobilecore.uicomponent.wsview.UCQuoteMeterView;

public class QuoteVisibilityUpdater implements Runnable {
    public final int bottomColor;
    public final boolean hidden;
    public final boolean hideSecond;
    public final UCQuoteMeterView meter;
    public final int midColor;
    public final int topColor;

    public QuoteVisibilityUpdater(UCQuoteMeterView meter, boolean hidden, int topColor, boolean hideSecond, int midColor, int bottomColor) {
        this.meter = meter;
        this.hidden = hidden;
        this.topColor = topColor;
        this.hideSecond = hideSecond;
        this.midColor = midColor;
        this.bottomColor = bottomColor;
    }

    @Override
    public void run() {
        if (this.meter.views == null) {
            return;
        }
        // 4 is INVISIBLE, 0 is VISIBLE
        this.meter.views.freeCap.setVisibility(this.hidden ? 4 : 0);
        this.meter.views.freeVal.setVisibility(this.hidden ? 4 : 0);
        UCQuoteMeterView.setIntText(this.meter, this.meter.views.freeCap, this.topColor);
        // hidden overrides hideSecond, so the second-part views show only when both are false.
        int visibility = (this.hidden || this.hideSecond) ? 4 : 0;
        this.meter.views.freeOpen.setVisibility(visibility);
        this.meter.views.freeSub.setVisibility(visibility);
        this.meter.views.freeSubVal.setVisibility(visibility);
        this.meter.views.freeClose.setVisibility(visibility);
        UCQuoteMeterView.setIntText(this.meter, this.meter.views.freeSub, this.midColor);
        // The note is the inverse of the row. For example, hidden true hides the cap, value and
        // second part and shows freeNote. Its text is set either way.
        this.meter.views.freeNote.setVisibility(this.hidden ? 0 : 4);
        UCQuoteMeterView.setIntText(this.meter, this.meter.views.freeNote, this.bottomColor);
    }
}
