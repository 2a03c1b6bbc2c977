/*
 * A per-header tag that ConfirmAdapter stores on each inflated header layout. It carries the view
 * holder, the bound order and a hidden flag, and colours the header from the theme. Language
 * changes do nothing.
 */
package app.order.view;

import android.app.Activity;
import android.view.ViewGroup;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.event.Order;
import app.ui2.TableCellHelper;

public class HeaderTag extends TableCellHelper {
    public final HeaderHolder holder = new HeaderHolder();

    public Order order = null;
    public boolean hidden = false;

    @Override
    public void onLanguageChanged(Language language) {
    }

    @Override
    public void applyStyle(ThemeColor colorEntry) {
        // Colours come from fixed theme resource ids through AppUtils, and the passed entry is not
        // read. Either view may be unset, so each is checked.
        if (this.cellHolder.state != null) {
            ((ViewGroup) this.cellHolder.state).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
        }
        if (this.holder.titleView != null) {
            this.holder.titleView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
        }
    }

    public HeaderTag(Activity activity, ViewGroup container) {
        super(activity, container);
        this.activity = activity;
        this.container = container;
    }
}
