/*
 * Binds an order's confirmation details into a sectioned list. Each ConfirmSection in items
 * becomes a header, and its rows come from its child keys or, for the Charges section, from the
 * order's charge entries. Header and row views are inflated once, keep a HeaderTag or RowTag as
 * their view tag, and are rebound on every call from the shared order and settings. The ordinal of
 * each AppDataKey picks which order field and label a header or row shows. The hidden and
 * collapsed flags shrink the list to one view type and mark newly created views GONE.
 */
package app.order.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.account.PriceBar;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.lang.Language;
import app.model4.AppDataKey;
import app.event.Order;
import app.ui2.SectionAdapter;
import app.trade.settings.AppSettings;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Callers fill items and set order before the list asks for counts and views, because every count
 * and every bind reads these fields live.
 */
public class ConfirmAdapter extends SectionAdapter {
    /**
     * Sections in display order. A section number indexes this list directly, and any out-of-range
     * number is treated as an empty section.
     */
    public final ArrayList<ConfirmSection> items = new ArrayList<>();
    /** The app settings whose language and theme the rows are drawn in. */
    public final AppSettings settings = AppSettings.getInstance();
    /**
     * The single order that every header and row reads. While it is null, views are returned
     * without any text being set.
     */
    public Order order = null;
    /**
     * Either this flag or collapsed gives zero sections and one view type. It is copied into a tag
     * only when that tag is first created, so recycled views keep the value they were built with.
     */
    public boolean hidden = false;
    /**
     * Has the same effect as hidden everywhere in this adapter, since each use combines the two.
     */
    public boolean collapsed = false;


    @Override
    public View getHeaderView(ViewGroup parent, View convertView, int section) {
        // A recycled view already carries its HeaderTag. A new header layout is inflated only when
        // there is no view or no tag.
        HeaderTag tag = null;
        if (convertView != null) {
            tag = (HeaderTag) convertView.getTag();
        }
        if (tag == null) {
            tag = new HeaderTag(activity, parent);
            ViewGroup headerLayout = (ViewGroup) tag.activity.getLayoutInflater()
                    .inflate(LayoutRes.ticket_equity_confirm_header_ctrl, tag.container, false);
            // The layout is kept in cellHolder.state, which applyStyle reads to paint the
            // background.
            tag.cellHolder.state = headerLayout;
            headerLayout.setTag(tag);
            tag.holder.titleView = (TextView) headerLayout.findViewById(ViewIds.lbl_Title);
            tag.holder.valueView = (TextView) headerLayout.findViewById(ViewIds.lbl_Value);
            tag.holder.unitView = (TextView) headerLayout.findViewById(ViewIds.lbl_Unit);
            tag.holder.separatorView1 = headerLayout.findViewById(ViewIds.viewSepH1);
            tag.holder.separatorView2 = headerLayout.findViewById(ViewIds.viewSepH2);
            tag.holder.separatorImage = (ImageView) headerLayout.findViewById(ViewIds.imgView_imgSep);
            tag.hidden = hidden || collapsed;
            convertView = tag.getCellView();
        }

        // An out-of-range section binds as AppDataKey.None, which leaves the header texts
        // untouched.
        ConfirmSection sectionAt = items.size() > section ? items.get(section) : null;
        AppDataKey field = sectionAt != null ? sectionAt.type : AppDataKey.None;
        // Remembered so that the header of section 0 keeps its top separators as the layout set
        // them, below.
        tag.selectedRow = section;
        Language lang = settings.language;
        tag.applyStyle(settings.theme);
        Order item = this.order;
        Order viewItem = tag.order;
        // Drops the order from the previous bind before the current one is attached.
        if (viewItem != null) {
            tag.order = null;
        }
        boolean b1 = item instanceof Order;
        if (item != null  && b1 && item != null) {
            tag.order = item;
            String value = null;
            String title = null;
            // Shown as the unit unless the order has a non-empty unit of its own.
            String unit = "-";
            if (field != AppDataKey.None) {
                if (!android.support.v4.media.SharedHelpers.isEmpty(item.unit)) {
                    unit = item.unit;
                }
                QuoteColumn column = QuoteColumn.TicketCharges;
                int ordinal = field.ordinal();
                // Ordinal 180 shows the price with an empty title, and 813 and 819 show the
                // estimated consideration and charges with their labels. Any other key leaves both
                // title and value null.
                if (ordinal == 180) {
                    value = QuoteFormatter.formatDefault(column, item.price);
                    title = "";
                } else if (ordinal == 813) {
                    title = AppUtils.getStringRes(StringResIds.LBL_EST_CONSIDERATION);
                    value = QuoteFormatter.formatDefault(column, item.estConsideration);
                } else if (ordinal == 819) {
                    title = AppUtils.getStringRes(StringResIds.LBL_EST_CHARGES);
                    value = QuoteFormatter.formatDefault(column, item.estCharges);
                }
                tag.showText(tag.holder.titleView, title);
                tag.showText(tag.holder.valueView, value);
                tag.showText(tag.holder.unitView, unit);
            }
        }
        tag.initialized = false;
        // Visibility follows the tag's own hidden flag, which was fixed when the tag was created,
        // not the adapter's current flags.
        int visibility = tag.hidden ? View.GONE : View.VISIBLE;
        tag.holder.titleView.setVisibility(visibility);
        tag.holder.valueView.setVisibility(visibility);
        tag.holder.unitView.setVisibility(visibility);
        tag.holder.separatorView2.setVisibility(visibility);
        // For section 0 the top separators keep their layout visibility.
        if (tag.selectedRow != 0) {
            tag.holder.separatorImage.setVisibility(visibility);
            tag.holder.separatorView1.setVisibility(visibility);
        }

        HeaderTag boundTag = tag;
        // The lambda needs this final copy because tag is reassigned above. The relayout is posted
        // to the UI thread through the current activity.
        AppUtils.runOnUiThread(() -> boundTag.getCellView().requestLayout(), AppBaseDelegate.currentActivity);
        return convertView;
    }

    @Override
    public View getRowView(ViewGroup parent, View convertView, int section, int row) {
        RowTag tag = null;
        if (convertView != null) {
            tag = (RowTag) convertView.getTag();
        }
        // Rows recycle the same way as headers: a new row layout is inflated only when the view
        // brings no RowTag.
        if (tag == null) {
            tag = new RowTag(this.activity, parent);
            ViewGroup cellView = (ViewGroup) tag.activity.getLayoutInflater()
                    .inflate(LayoutRes.ticket_equity_confirm_row_ctrl, tag.container, false);
            tag.cellHolder.view = cellView;
            cellView.setTag(tag);
            tag.labels.labelView = (TextView) cellView.findViewById(ViewIds.lbl_Title);
            tag.labels.valueView = (TextView) cellView.findViewById(ViewIds.lbl_Value);
            tag.hidden = this.hidden || this.collapsed;
            convertView = tag.getCellView();
        }
        ConfirmSection sectionAt = items.size() > section ? items.get(section) : null;
        // Gives None when the section is out of range or the row index is past the section's child
        // keys.
        AppDataKey rowAt = sectionAt != null ? sectionAt.children != null && sectionAt.children.size() > row ? sectionAt.children.get(row) : AppDataKey.None : AppDataKey.None;
        tag.selectedRow = section;
        // selectedColumn holds the row index, which picks a charge entry below.
        tag.selectedColumn = row;

        Language lang = settings.language;
        tag.applyHighlight(settings.theme);
        Order item = this.order;
        // Charges sections take their rows from the order's charges list instead of from the child
        // keys.
        boolean equals = sectionAt.type.equals(AppDataKey.Charges);
        Order viewItem = tag.order;
        if (viewItem != null) {
            tag.order = null;
        }
        boolean b1 = item instanceof Order;
        if (b1 && item != null) {
            tag.order = item;
            String label = null;
            String value = "";
            if (equals) {
                ArrayList<PriceBar> charges = item.charges;
                // A row index beyond the charges list falls through to the child-key mapping
                // below.
                if (charges != null && tag.selectedColumn < charges.size()) {
                    PriceBar vm = (PriceBar) tag.order.charges.get(tag.selectedColumn);
                    if (vm != null) {
                        // Prefers the charge's text for the tag's theme language. When that text
                        // is empty, it falls back to the string resource named by labelResId.
                        label = vm.attributes.getString(tag.theme.language);
                    }
                    if (android.support.v4.media.SharedHelpers.isEmpty(label)) {
                        label = AppUtils.getStringRes(vm.labelResId);
                    }
                    if (vm != null) {
                        value = QuoteFormatter.formatDefault(QuoteColumn.TicketCharges, Double.valueOf(vm.amount));
                    }
                    tag.showText((TextView) tag.labels.labelView, label);
                    tag.showText((TextView) tag.labels.valueView, value);
                    // Charge rows stop here so that the key mapping cannot overwrite them.
                    return convertView;
                }
            }

            // With no key, nothing is shown, so a recycled row keeps the text it had before.
            if (tag.order == null || rowAt == AppDataKey.None) {
                return convertView;
            }

            int ordinal = rowAt.ordinal();
            if (ordinal == 180) {
                label = AppUtils.getStringRes(StringResIds.LBL_PRICE);
                String code = tag.order.code;
                // When isAllowedCode rejects the code, the market-price label is shown instead of
                // a number.
                boolean allowedCode = AppUtils.isAllowedCode(code);
                if (!allowedCode) {
                    value = AppUtils.getStringRes(StringResIds.LBL_MARKET_PRICE);
                } else {
                    value = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, tag.order.price);
                }
            } else if (ordinal == 490 || ordinal == 861) {
                label = AppUtils.getStringRes(StringResIds.LBL_VALIDITY);
                // An unset validity date is shown as today.
                String date = !android.support.v4.media.session.DateUtils.isUnset(tag.order.validity) ? QuoteFormatter.formatDate(QuoteColumn.Date, tag.order.validity) : AppUtils.getStringRes(StringResIds.LBL_TODAY);
                boolean z = tag.hidden && tag.order.tPlusOne;
                // The T+1 suffix appears only when the tag is hidden and the order is marked
                // tPlusOne, directly after the date text. Locale.US keeps the format independent
                // of the device locale.
                value = String.format(Locale.US, "%s%s", date, z ? "(T+1)" : "");
            } else if (ordinal == 513) {
                label = AppUtils.getStringRes(StringResIds.LBL_ORDER_TYPE);
                String orderCode = tag.order.code;
                // Hidden tags show the order type label and other tags show its name in the theme
                // language. An empty result falls back to LBL_OT_LO.
                if (tag.hidden) {
                    value = QuoteFormatter.orderTypeLabel(orderCode);
                } else {
                    value = QuoteFormatter.orderTypeName(orderCode, tag.theme.language);
                }
                if (android.support.v4.media.SharedHelpers.isEmpty(value)) {
                    value = AppUtils.getStringRes(StringResIds.LBL_OT_LO);
                }
            } else if (ordinal == 519) {
                // Hidden tags label the quantity as a number of contracts.
                label = AppUtils.getStringRes(tag.hidden ? StringResIds.LBL_NUM_OF_CONTRACT : StringResIds.LBL_QTY);
                value = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, tag.order.qty);
            } else if (ordinal == 756) {
                label = AppUtils.getStringRes(StringResIds.LBL_AMOUNT);
                value = QuoteFormatter.formatDefault(QuoteColumn.TicketAmount, tag.order.amount);
            } else {
                switch (ordinal) {
                    case 814:
                        label = AppUtils.getStringRes(StringResIds.LBL_TRIGGER_PRICE);
                        value = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, tag.order.triggerPrice);
                        break;
                    case 815:
                        label = AppUtils.getStringRes(StringResIds.LBL_INITIAL_LOWER_LIMIT);
                        value = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, tag.order.initialLowerLimit);
                        break;
                    case 816:
                        label = AppUtils.getStringRes(StringResIds.LBL_STOP_GAIN);
                        value = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, tag.order.price);
                        break;
                    case 817:
                        label = AppUtils.getStringRes(StringResIds.LBL_STOP_LOSS);
                        value = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, tag.order.stopLoss);
                        break;
                    case 818:
                        label = AppUtils.getStringRes(StringResIds.LBL_LOWER_LIMIT);
                        value = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, tag.order.lowerLimit);
                        break;
                    // Unlisted ordinals get a null value, and the label also stays null.
                    default:
                        value = null;
                        break;
                }
            }
            tag.showText((TextView) tag.labels.labelView, label);
            tag.showText((TextView) tag.labels.valueView, value);
        }
        return convertView;
    }

    @Override
    public int getRowCount(int section) {
        ConfirmSection sectionAt = items.size() > section ? items.get(section) : null;
        if (sectionAt != null) {
            // A non-Charges section counts its child keys. A Charges section counts the order's
            // charges, or returns 0 when there is no order or no list. For example, two charges
            // give 2 rows however many child keys the section has.
            return !sectionAt.type.equals(AppDataKey.Charges) ? sectionAt.children.size() : this.order != null && this.order.charges != null ? this.order.charges.size() : 0;
        } else {
            return 0;
        }
    }

    @Override
    public int getSectionCount() {
        // Reports zero sections while hidden or collapsed.
        return hidden || collapsed ? 0 : items.size();
    }

    @Override
    public int getCount() {
        int sectionCount = getSectionCount();
        int result = sectionCount;
        // At least one pass always runs. For example, sections with 3 and 2 rows give 2 headers
        // plus 5 rows, a total of 7.
        int sectionCount1 = Math.max(1, sectionCount);
        for (int section = 0; section < sectionCount1; ++section) {
            result += getRowCount(section);
        }
        // While hidden or collapsed, only the row count of section 0 is reported.
        return hidden || collapsed ? getRowCount(0) : result;
    }

    @Override
    public Object getItem(int i) {
        // Positions carry no item objects, because binding reads order directly.
        return null;
    }

    /**
     * Type 0 is a header position, where position equals the running sum of earlier sections'
     * row counts plus one each, and type 1 is a row. Everything is type 0 while hidden or collapsed,
     * matching the single view type.
     */
    @Override 
    public int getItemViewType(int position) {
        int row = 0;
        boolean b = false;
        for (int section = 0; section < this.items.size(); ++section) {
            int sum = getRowCount(section);
            // A header sits right after the previous section's header and rows. With sections of 3
            // and 2 rows, the headers fall at positions 0 and 4.
            b = position == row;
            if (b) break;
            row += sum + 1;
        }
        return !b && !hidden && !collapsed ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return hidden || collapsed ? 1 : 2;
    }

    public ConfirmAdapter(Activity activity, ListView root) {
        super(activity, root);
    }
}
