/*
 * One label and value row of the confirm table. The constructor inflates the row layout without
 * attaching it and tags the container with this row, so the row can be found from its view. bind
 * sets the title text and picks a value string from the bound OrderDetail by value type, while
 * applyFontSize restyles the row. Both post their view changes to the UI thread through the
 * activity.
 */
package app.stocktransfer;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;


import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.quote2.UiUpdateTask;
import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.trade.settings.AppSettings;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

/**
 * ticket confirm row control, bind order detail item and refresh style
 */
public class TicketConfirmRow {

    /**
     * Set from the constructor; when true, applyFontSize picks the larger font, the StyleVal title
     * style and the header background colour.
     */
    public boolean highlighted;
    public OrderDetail item;
    public final RowViews views;
    public String value;
    public AppDataKey valueType;
    /**
     * When false, applyFontSize does nothing, and bind stores its data but posts no view updates.
     */
    public boolean active;
    public Language styleSet;
    public ThemeColor colorScheme;
    public ViewGroup parentGroup;
    public Activity activity;
    public AppSettings config;

    public TicketConfirmRow(Activity activity, ViewGroup parentGroup, boolean highlighted) {
        // RowViews starts with every view null; the lines below fill them from the inflated
        // layout.
        this.views = new RowViews(this, null);
        this.config = AppSettings.getInstance();
        this.activity = null;
        this.highlighted = false;
        this.parentGroup = null;
        this.item = null;
        this.value = "";
        this.valueType = AppDataKey.None;
        this.active = true;
        this.styleSet = null;
        this.colorScheme = null;
        this.activity = activity;
        this.highlighted = highlighted;
        this.parentGroup = parentGroup;
        // attachToRoot is false, so the caller must add views.container to a parent itself.
        ViewGroup container = (ViewGroup) activity.getLayoutInflater().inflate(LayoutRes.ticket_confirm_row_ctrl, this.parentGroup, false);
        views.container = container;
        views.titleView = (TextView) container.findViewById(ViewIds.lbl_Title);
        views.valueView = (TextView) views.container.findViewById(ViewIds.lbl_Value);
        views.container.setTag(this);
        styleSet = config.language;
        colorScheme = config.theme;
    }

    public void applyFontSize(ThemeColor theme) {
        if (!this.active) {
            return;
        }
        if (colorScheme != null) {
            colorScheme = theme;
        }
        // 10.0f is used only when there is no activity; otherwise the dimension resource, in
        // pixels, replaces it.
        float fontSize = 10.0f;
        StyleType type = highlighted ? StyleType.StyleVal : StyleType.StyleDefCap;
        // A colour of 0 is fully transparent, so a plain row shows whatever lies behind it.
        int bgColor = highlighted ? AppUtils.getThemeColor(ResourceIds.BGCOLOR_HEADER_TOP) : 0;
        if (activity != null) {
            fontSize = activity.getResources().getDimension(highlighted ? DimenRes.fontsize_x_large : DimenRes.fontsize_medium);
        }
        AppUtils.runOnUiThread(new RowStyleTask(this, fontSize, type, bgColor), activity);
    }

    public void bind(OrderDetail item, String value, AppDataKey valueType, boolean active) {
        this.value = value;
        this.valueType = valueType;
        this.active = active;
        if (active) {
            // The value argument goes into the title label; the value label's text is derived from
            // the item below.
            AppUtils.runOnUiThread(() -> views.titleView.setText(value), activity);
        }
        // The old item is dropped first, so passing null unbinds the row.
        if (this.item != null) {
            this.item = null;
        }
        if (item != null) {
            this.item = item;
        }
        String text = "";
        if (this.valueType != AppDataKey.None && this.item != null) {
            // The key's ordinal picks one item field: qty is formatted as a quantity, the others
            // are shown raw, and an unmatched ordinal leaves the text empty.
            switch (this.valueType.ordinal()) {
                case 519:
                    text = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, this.item.qty);
                    break;
                case 768:
                    text = this.item.otp;
                    break;
                case 481:
                    text = this.item.price;
                    break;
                case 823:
                    text = this.item.stockCode;
                    break;
                case 178:
                    text = this.item.orderNo;
                    break;
            }
            // A null field value skips the update, leaving the previous label text in place.
            if (this.active && text != null) {
                AppUtils.runOnUiThread(new UiUpdateTask(this, text, 6), activity);
            }
        } else if (this.active) {
            AppUtils.runOnUiThread(new UiUpdateTask(this, text, 6), activity);
        }
    }
}
