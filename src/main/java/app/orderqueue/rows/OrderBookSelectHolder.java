/*
 * Holds the order book filter panel's views: a shadow, a background, and a container, caption and
 * value for side, status and both dates. The constructor ignores its argument and leaves every
 * field null until OrderBookSettingView assigns them after inflating its layout.
 */
package app.orderqueue.rows;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ClickHandler;

public class OrderBookSelectHolder {
    public RelativeLayout backgroundView;
    public RelativeLayout bsTypeContainer;
    public TextView bsTypeCaption;
    public TextView bsTypeValue;
    public RelativeLayout dateFromContainer;
    public TextView dateFromCaption;
    public TextView dateFromValue;
    public RelativeLayout dateToContainer;
    public TextView dateToCaption;
    public TextView dateToValue;
    public View shadowView;
    public RelativeLayout statusContainer;
    public TextView statusCaption;
    public TextView statusValue;

    public OrderBookSelectHolder(ClickHandler clickHandler) {
    }
}
