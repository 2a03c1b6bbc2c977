/*
 * Builds the historical order book filter panel: it inflates a layout, keeps the side, status and
 * date range, and shows each one as label text. Container taps go to click objects built from this
 * view, except the start date, which calls the listener directly. Setters ignore values that
 * change nothing, update the field, then set the label on the UI thread through setTextOnMain, so
 * they can be called from any thread.
 */
package app.orderqueue.rows;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.model4.OrderSide;
import app.model4.OrderStatus;
import app.order.ui.HistoricalOrderBookFragment;
import app.touch.ClickDispatcher;
import app.ui.ClickHandler;

import android.support.v4.media.session.CompatUtils;

import java.util.Date;

public class OrderBookSettingView extends RelativeLayout {
    public Activity activity;
    public OrderSide bsType;
    public Date dateFrom;
    public Date dateTo;
    /**
     * Null until set. A start-date tap casts it to HistoricalOrderBookFragment, so a listener of
     * another type would throw ClassCastException there.
     */
    public OrderBookListener listener;
    public OrderStatus status;
    public final OrderBookSelectHolder viewHolder;

    public OrderBookSettingView(Context context) {
        super(context);
        this.listener = null;
        this.viewHolder = new OrderBookSelectHolder(null);
        this.activity = null;
        this.bsType = OrderSide.None;
        this.status = OrderStatus.Unknown;
        // The setters never reassign these two fields; they pass them to CompatUtils.setDateFrom
        // together with the new date.
        this.dateFrom = CompatUtils.epochDate();
        this.dateTo = CompatUtils.epochDate();
        // activity is set only for an Activity context, and both inflation and setTextOnMain go
        // through it.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.uc_historderbook_setting_select_view, this, true);
        this.viewHolder.shadowView = findViewById(ViewIds.view_SelectViewShadow);
        this.viewHolder.backgroundView = (RelativeLayout) findViewById(ViewIds.view_SelectViewBackground);
        this.viewHolder.bsTypeContainer = (RelativeLayout) findViewById(ViewIds.view_BSTypeOptionsContainer);
        this.viewHolder.bsTypeCaption = (TextView) findViewById(ViewIds.lblCap_BSType);
        ImageView bsTypeNotation = (ImageView) findViewById(ViewIds.notation_BSType);
        this.viewHolder.bsTypeValue = (TextView) findViewById(ViewIds.lblVal_BSType);
        this.viewHolder.statusContainer = (RelativeLayout) findViewById(ViewIds.view_StatusOptionsContainer);
        this.viewHolder.statusCaption = (TextView) findViewById(ViewIds.lblCap_Status);
        ImageView statusNotation = (ImageView) findViewById(ViewIds.notation_Status);
        this.viewHolder.statusValue = (TextView) findViewById(ViewIds.lblVal_Status);
        this.viewHolder.dateFromContainer = (RelativeLayout) findViewById(ViewIds.view_DateFromOptionsContainer);
        this.viewHolder.dateFromCaption = (TextView) findViewById(ViewIds.lblCap_DateFrom);
        this.viewHolder.dateFromValue = (TextView) findViewById(ViewIds.lblVal_DateFrom);
        this.viewHolder.dateToContainer = (RelativeLayout) findViewById(ViewIds.view_DateToOptionsContainer);
        this.viewHolder.dateToCaption = (TextView) findViewById(ViewIds.lblCap_DateTo);
        this.viewHolder.dateToValue = (TextView) findViewById(ViewIds.lblVal_DateTo);
        RelativeLayout bsTypeContainer = this.viewHolder.bsTypeContainer;
        // Each container is wired only if the layout has it, so a missing container simply leaves
        // that filter without a tap action.
        if (bsTypeContainer != null) {
            bsTypeContainer.setOnClickListener(new ClickHandler(this, 25));
        }
        RelativeLayout statusContainer = this.viewHolder.statusContainer;
        if (statusContainer != null) {
            statusContainer.setOnClickListener(new ClickDispatcher(this, 6));
        }
        RelativeLayout dateFromContainer = this.viewHolder.dateFromContainer;
        if (dateFromContainer != null) {
            dateFromContainer.setOnClickListener(v -> {
                // Opens the picker for the start date, as dateTo's click does for the end date.
                if (this.listener != null) {
                    HistoricalOrderBookFragment fragment = (HistoricalOrderBookFragment) this.listener;
                    fragment.showDatePopup(v, fragment.fromDatePicker, fragment.dateFrom);
                }
            });
        }
        RelativeLayout dateToContainer = this.viewHolder.dateToContainer;
        if (dateToContainer != null) {
            // The end date uses app.ids.ClickDispatcher, a different class from the app.touch one
            // on the status container.
            dateToContainer.setOnClickListener(new app.ids.ClickDispatcher(this, 27));
        }
    }

    /**
     * Maps null to empty text, then sets it through AppUtils.runOnUiThread with the stored
     * activity. The final copy is what lets the lambda capture it.
     */
    public final void setTextOnMain(TextView textView, String str) {
        final String text = str == null ? "" : str;
        AppUtils.runOnUiThread(() -> textView.setText(text), this.activity);
    }

    /**
     * Sets a string resource only for a non-null view and a positive id, so a zero or negative id
     * leaves the text unchanged.
     */
    public final void setTextNumber(TextView textView, int resId) {
        if (textView != null && resId > 0) {
            textView.setText(resId);
        }
    }

    /**
     * None never replaces the current side, and repeating the current side does nothing. Since
     * bsType starts as None, the first call with any other side always updates the label.
     */
    public void setBSType(OrderSide orderSide) {
        if (orderSide.equals(OrderSide.None) || this.bsType == orderSide) {
            return;
        }
        this.bsType = orderSide;
        setTextOnMain(this.viewHolder.bsTypeValue, QuoteFormatter.sideLabel(orderSide, false));
    }

    /**
     * Same rule as setBSType, with Unknown as the ignored value. Here true is passed to
     * statusLabel, whereas the side label gets false.
     */
    public void setStatus(OrderStatus orderStatus) {
        if (orderStatus.equals(OrderStatus.Unknown) || this.status == orderStatus) {
            return;
        }
        this.status = orderStatus;
        setTextOnMain(this.viewHolder.statusValue, QuoteFormatter.statusLabel(orderStatus, true));
    }

    /**
     * Compares by time value, so an equal but distinct Date does nothing. date must be non-null,
     * because compareTo is called with it. The label is formatted from the field after
     * CompatUtils.setDateFrom has run.
     */
    public void setDateFrom(Date date) {
        if (this.dateFrom.compareTo(date) != 0) {
            CompatUtils.setDateFrom(this.dateFrom, date, false);
            setTextOnMain(this.viewHolder.dateFromValue, QuoteFormatter.formatDate(QuoteColumn.Date, this.dateFrom));
        }
    }

    /**
     * Mirrors setDateFrom for the end date, and the two dates are never checked against each
     * other.
     */
    public void setDateTo(Date date) {
        if (this.dateTo.compareTo(date) != 0) {
            CompatUtils.setDateFrom(this.dateTo, date, false);
            setTextOnMain(this.viewHolder.dateToValue, QuoteFormatter.formatDate(QuoteColumn.Date, this.dateTo));
        }
    }
}
