/*
 * Runnable that CalendarView.refresh hands to the UI thread to apply one header state. It sets the
 * visibility of the previous and next buttons and the label's text and colour. The values are
 * fixed at construction, while the views are looked up on owner only when it runs. Any missing
 * view is skipped.
 */
package app.touch;

import android.widget.TextView;

public class HeaderUpdater implements Runnable {
    public final CalendarView owner;
    /**
     * leftVisibility goes to the previous button and rightVisibility to the next button.
     */
    public final int leftVisibility;
    public final int rightVisibility;
    public final String text;
    public final int textColor;

    public HeaderUpdater(CalendarView owner, final int leftVisibility,
                  final int rightVisibility, final String text, final int textColor)
    {
        this.owner = owner;
        this.leftVisibility = leftVisibility;
        this.rightVisibility = rightVisibility;
        this.text = text;
        this.textColor = textColor;
    }

    @Override
    public void run() {
        if(this.owner.headerViews.view2 != null) {
            ((TextView) this.owner.headerViews.view2).setVisibility(this.leftVisibility);
        }
        if(this.owner.headerViews.view3 != null) {
            ((TextView) this.owner.headerViews.view3).setVisibility(this.rightVisibility);
        }
        if(this.owner.headerViews.view1 != null) {
            ((TextView) this.owner.headerViews.view1).setText(this.text);
            ((TextView) this.owner.headerViews.view1).setTextColor(this.textColor);
        }
    }
}
