/*
 * Supplies one picker column to a list view. Count, text and checked state come from an
 * OptionSource, which must be set before rows are requested, and each row is built by an
 * OptionHolder chosen by mode and column. Rows are reused through the holder kept as the view's
 * tag. Every getView call rebinds the text, the enabled state and the check mark.
 */
package app.dropdown;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model4.ThemeColor;
import app.trade.settings.AppSettings;

/* ###################################################
 * adapter for drop down selection
 * ################################################### */

public class OptionAdapter extends BaseAdapter {

    public final AppSettings settings;

    public Activity activity;

    public OptionSource source;

    public boolean isRightColumn;
    public SelectMode mode;

    // ========================================================
    // Constructor
    // ========================================================

	public OptionAdapter(Activity activity) {

        this.settings = AppSettings.getInstance();
		this.activity = activity;
        this.mode = SelectMode.Single;
        this.isRightColumn = false;
    }

    @Override
    public int getCount() {
        return this.source.getCount();
    }

    @Override
    public Object getItem(int position) {
        return this.source.getText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        // A fresh row, or a recycled one without a holder tag, gets a new holder and that holder's
        // root view.
        OptionHolder holder = (row != null ? (OptionHolder) row.getTag() : null);

        if (holder == null) {

            holder = new OptionHolder(this.activity, parent, this.mode, this.isRightColumn);

            row = holder.root;

            // no row layout for this mode
            if(row == null) {
                // A placeholder so that getView never returns null; the holder's label and
                // notation stay null, so the binding below skips them.
                row = new View(holder.activity);
            }
        }

        // Bind data to view
		String label = this.source.getText(position);
        if (holder.label != null) {
			holder.label.setText(label);
        }

        boolean isChecked = this.source.isVisible(position);

        // checked rows stay enabled only in plain single mode
        boolean isEnable = (!OptionHolder.tcTheme && holder.mode.equals(SelectMode.Single)) || !isChecked;

		if (holder.label != null) {
            // For example, in Double mode with a checked row this is false || false, so the label
            // is disabled; unchecked rows are always enabled.
            holder.label.setEnabled(isEnable);
        }

        if (holder.notation != null) {
            // radio for user select
            holder.notation.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }

        ThemeColor theme = this.settings.theme;

        holder.applyStyle();

        return row;
    }


}
