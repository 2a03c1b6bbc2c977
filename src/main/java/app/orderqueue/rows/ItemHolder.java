/*
 * Plain holder of text, indicator and container view references plus three untyped data slots, all
 * filled in by whatever code uses it.
 */
package app.orderqueue.rows;

import android.widget.TextView;

import app.touch.ClickDispatcher;

public class ItemHolder {
    public ItemHolder() {
    }

    /**
     * Like the no-argument constructor, this leaves every field null, and the ClickDispatcher
     * argument is ignored.
     */
    public ItemHolder(ClickDispatcher clickDispatcher) {
    }

    public Object dataOne;
    public Object dataThree;
    public Object dataTwo;
    public TextView subText;
    public TextView titleText;
    public TextView valueText;
    /** UCPriceChgViewV2's indicator, change percent and arrow. */
    public android.view.View indicatorView;
    public TextView chgPctText;
    public android.widget.ImageView arrowImage;
    /** The parts of a futures/options screen (FuturesOptionsFragment.widgets). */
    public TextView titleView;
    public TextView captionView;
    public TextView remarkView;
    public Object containerView;
    public Object panelView;
    public Object popupView;
}
