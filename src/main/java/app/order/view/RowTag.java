/*
 * A row tag that ConfirmAdapter keeps on each inflated row view, holding the label and value
 * views, the bound order and a hidden flag. It implements data and language callbacks that both do
 * nothing, so only the highlight changes the row's look.
 */
package app.order.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.event.Order;
import app.ui2.TableViewController;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

public class RowTag extends TableViewController implements DataObserver {
    public final RowHolder labels = new RowHolder(null);
    public Order order = null;
    public boolean hidden = false;

    @Override
    public void onLanguageChanged(Language lang) {
    }

    @Override
    public void onDataChanged(ObserverRegistry registry, AppDataKey bind) {
    }

    @Override
    public void applyHighlight(ThemeColor theme) {
        // The base highlight runs first, and then both texts get the same value colour, so this
        // colour replaces any text colour set before it.
        super.applyHighlight(theme);
        int highlightTextColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
        if (labels.valueView != null) {
            ((TextView) labels.valueView).setTextColor(highlightTextColor);
        }
        if (labels.labelView != null) {
            ((TextView) labels.labelView).setTextColor(highlightTextColor);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public RowTag(Activity activity, ViewGroup container) {
        super(activity, container);
    }
}
