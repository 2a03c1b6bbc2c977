/*
 * Builds and styles one selectable list row, used by both `SelectionListAdapter` and
 * `StringListAdapter`. `inflateRow` must run first. It inflates the row layout, tags the row view
 * with this holder so adapters can find it again on recycled views, and caches the label, check
 * mark and separator in `rowViews`. On each bind the adapters call `applyHighlight`, then
 * `setTitle`, then `setChecked`.
 */
package app.settings2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.NotationView;

import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.ui2.TableViewController;

public class SelectRowHolder extends TableViewController {

    public final RowViews rowViews = new RowViews();

    public SelectRowHolder(Activity activity, ViewGroup container) {
        super(activity, container);
    }

    public void inflateRow() {
        // `attachToRoot` is false because the list, not this holder, attaches the row to its
        // parent.
        final ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(LayoutRes.tc_setting_select_row_ctrl, container, false);
        cellHolder.view = view;
        // `getRowView` reads this tag from a recycled `convertView`; without it the tag would be
        // null and every bind would inflate a new row.
        view.setTag(this);

        rowViews.label = (TextView) view.findViewById(ViewIds.lbl_Cap);
        rowViews.notation = (NotationView) view.findViewById(ViewIds.viewNotation);
        rowViews.separator = view.findViewById(ViewIds.viewSep);

        // The whole row is clickable; a click reports the row to the table's callback.
        view.setOnClickListener(this::handleCellClick);
    }

    @Override
    public void applyHighlight(ThemeColor theme) {
        // The colours are looked up again on each call, so a row rebound after a theme change
        // shows the new theme.
        super.applyHighlight(theme);

        if (rowViews.label != null) {
            rowViews.label.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
        }
        if (rowViews.separator != null) {
            rowViews.separator.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
        }
        if (rowViews.notation != null) {
            rowViews.notation.setNotationColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL_H));
        }
    }

    @Override
    public void onLanguageChanged(Language language) {

    }

    public void setChecked(Boolean checked) {
        // The change is posted to the current activity's UI thread, so it may be called from any
        // thread and takes effect when the post runs.
        AppUtils.runOnUiThread(() -> {
            // The check mark shows only on the checked row.
            if (rowViews.notation != null) {
                // `INVISIBLE` keeps the check mark's space in the layout, so labels stay aligned
                // between checked and unchecked rows.
                rowViews.notation.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            }
        }, AppBaseDelegate.currentActivity);
    }

    public void setTitle(final String text) {
        showText(rowViews.label, text);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

}
