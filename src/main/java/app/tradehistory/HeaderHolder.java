/*
 * Holds the text views and separator of the trade-history header cell. The adapter fills these
 * views and calls applyStyle, which recolours the separator with the default separator theme
 * colour. Language changes need no work here.
 */
package app.tradehistory;

import android.app.Activity;
import android.view.ViewGroup;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.settings2.RowViews2;
import app.ui2.TableCellHelper;

public class HeaderHolder extends TableCellHelper {
    public final RowViews2 views;

    @Override
    public void onLanguageChanged(Language lang) {
    }

    @Override
    public void applyStyle(ThemeColor theme) {
        // The separator view is optional and is skipped when absent.
        if(this.views.separatorView != null) {
            this.views.separatorView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
        }

    }

    public HeaderHolder(Activity activity, ViewGroup list) {
        super(activity, list);
        this.views = new RowViews2(1);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
