/*
 * Header row of the order book table: sets the four column titles for the current language, and
 * colours them and the background from theme resources. The adapter fills labels and showOrderQty
 * before the first call, then calls onLanguageChanged and applyStyle on every bind.
 */
package app.portfolio;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.AppUtils;
import app.indexlist.HeaderHolder;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.ui2.TableCellHelper;

public class OrderHeaderHolder extends TableCellHelper {
    public final HeaderHolder labels = new HeaderHolder((android.support.v4.media.session.CommonHelpers) null);
    /**
     * Chooses LBL_EXECQTY_OSQTY over LBL_EXECQTY_QTY for the quantity title; the adapter sets it
     * for futures and stock-options tables.
     */
    public boolean showOrderQty;

    public OrderHeaderHolder(Activity activity, ViewGroup viewGroup) {
        super(activity, viewGroup);
    }

    @Override // app.ui2.TableCellHelper
    public void applyStyle(ThemeColor themeColor) {
        ((ViewGroup) this.cellHolder.state).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
        // Colours come from AppUtils.getThemeColor rather than the themeColor argument; every
        // title gets the same value-text colour, and missing labels are skipped.
        int textColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
        TextView qtyView = this.labels.otherView;
        if (qtyView != null) {
            qtyView.setTextColor(textColor);
        }
        TextView statusView = (TextView) this.labels.separatorView;
        if (statusView != null) {
            statusView.setTextColor(textColor);
        }
        TextView nameView = this.labels.nameView;
        if (nameView != null) {
            nameView.setTextColor(textColor);
        }
        TextView priceView = this.labels.priceView;
        if (priceView != null) {
            priceView.setTextColor(textColor);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override // app.ui2.TableCellHelper
    public void onLanguageChanged(Language language) {
        // Each title is looked up again on every call, so running this method is all a language
        // change needs; missing labels are skipped.
        TextView qtyView = this.labels.otherView;
        if (qtyView != null) {
            qtyView.setText(AppUtils.getStringRes(this.showOrderQty ? StringResIds.LBL_EXECQTY_OSQTY : StringResIds.LBL_EXECQTY_QTY));
        }
        TextView nameView = this.labels.nameView;
        if (nameView != null) {
            nameView.setText(AppUtils.getStringRes(StringResIds.LBL_NAME));
        }
        TextView priceView = this.labels.priceView;
        if (priceView != null) {
            priceView.setText(AppUtils.getStringRes(StringResIds.LBL_PRICE_ORDERTYPE));
        }
        TextView statusView = (TextView) this.labels.separatorView;
        if (statusView != null) {
            statusView.setText(AppUtils.getStringRes(StringResIds.LBL_STATUS));
        }
    }
}
