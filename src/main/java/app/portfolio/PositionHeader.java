/*
 * Header cell for the position list, holding four caption labels whose text comes from string
 * resources and whose colour comes from the theme. positionMode and coverQtyMode are copied from
 * the adapter's flags and pick the quantity and profit captions. PositionAdapter calls
 * onLanguageChanged and then applyStyle each time the header is bound.
 */
package app.portfolio;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.ui2.TableCellHelper;
import app.fields.AppUtils;

public class PositionHeader extends TableCellHelper {

    public boolean coverQtyMode;

    public final androidx.fragment.app.ScreenPartViews labels = new androidx.fragment.app.ScreenPartViews((android.support.v4.media.SharedHelpers) null);

    public boolean positionMode;

    @Override
    public void onLanguageChanged(Language oldProp) {
        // Quantity caption precedence: positionMode wins over coverQtyMode, and when both are
        // false the default caption stays.
        int resId = StringResIds.LBL_QUANTITY_AVAILQUANTITY;
        if (this.positionMode) {
            resId = StringResIds.LBL_POSITION;
        } else if (this.coverQtyMode) {
            resId = StringResIds.LBL_POS_CQTY;
        }

        // Each label is checked for null, so a header whose views were not bound is skipped
        // without error.
        TextView label = (TextView) this.labels.view3;
        if (label != null) {
            label.setText(AppUtils.getStringRes(resId));
        }

        label = (TextView) this.labels.view4;
        if (label != null) {
            // Only positionMode changes the profit caption; coverQtyMode has no effect on it.
            int strId = this.positionMode ? StringResIds.LBL_PROFIT : StringResIds.LBL_MKTCAP_PROFIT;
            label.setText(AppUtils.getStringRes(strId));
        }

        label = (TextView) this.labels.view1;
        if (label != null) {
            label.setText(AppUtils.getStringRes(StringResIds.LBL_NAME));
        }

        label = (TextView) this.labels.view2;
        if (label != null) {
            label.setText(AppUtils.getStringRes(StringResIds.LBL_NOMINAL_COST));
        }
    }

    @Override
    public void applyStyle(ThemeColor typedProp) {
        ((ViewGroup) this.cellHolder.state).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
        // All four labels share one text colour, while the cell background takes the application
        // background colour.
        int color = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
        TextView label = (TextView) this.labels.view3;
        if (label != null) {
            label.setTextColor(color);
        }
        label = (TextView) this.labels.view4;
        if (label != null) {
            label.setTextColor(color);
        }
        label = (TextView) this.labels.view1;
        if (label != null) {
            label.setTextColor(color);
        }
        label = (TextView) this.labels.view2;
        if (label != null) {
            label.setTextColor(color);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public PositionHeader(Activity context, ViewGroup parent) {
        super(context, parent);
    }
}
