/*
 * Inflates and styles one picker row. The constructor picks a row layout from the mode, the column
 * and the shared tcTheme flag, finds the label and check-mark views, and tags the root with itself
 * so the adapter can reuse it. applyStyle then sets the label's text color and background from the
 * same flag.
 */
package app.dropdown;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.fields.AppUtils;
import app.ids.ColorIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;

public class OptionHolder {

	/**
	 * Static and shared by every holder; it decides the layout, the styling and, in the adapter,
	 * whether checked rows stay enabled. Holders built before a change keep the layout they were
	 * inflated with.
	 */
	public static boolean tcTheme = false;

    public Activity activity;
    public SelectMode mode = SelectMode.Single;

    public ViewGroup root;

	public TextView label;
	public View notation;

    // ========================================================
    // Constructor
    // ========================================================

	public OptionHolder(Activity activity, ViewGroup parent, SelectMode mode, boolean right) {

        this.activity = activity;
        this.mode = mode;

		LayoutInflater inflator = this.activity.getLayoutInflater();
		// Stays 0 for None mode, so no row is inflated and root, label and notation remain null.
		int rowResId = 0;

        // pick row layout by mode and column
		if (this.mode == SelectMode.Single) {

            if(tcTheme == true) {
                rowResId = LayoutRes.tc_select_base_single_row;
            }else {
                rowResId = LayoutRes.select_base_single_row;
            }
		}
        else if (this.mode == SelectMode.Double) {

            if(tcTheme == true) {
                // Only the tinted theme has separate left and right row layouts for Double mode.
                rowResId = (right == true ? LayoutRes.tc_select_base_double_row_r : LayoutRes.tc_select_base_double_row_l);
            }else {
                rowResId = LayoutRes.select_base_double_row;
            }
		}

        if(rowResId != 0) {
            this.root = (ViewGroup) inflator.inflate(rowResId, parent, false);

            this.label = (TextView) this.root.findViewById(ViewIds.lbl_selectOption);
            this.notation = this.root.findViewById(ViewIds.notation_selectOption);

            this.root.setTag(this);
        }
    }

    public void applyStyle() {

        int textColor;
        int bgColor;

        // NOT initialized
        if(this.root == null) {
            // Rows from None mode have nothing to style.
            return;
        }

        bgColor = AppUtils.getThemeResId(tcTheme == true ? ResourceIds.DRAW_DROPDOWN_ROW : ResourceIds.DRAW_DROPDOWN_ITEM);

        // apply theme color
        if(tcTheme == true) {
            textColor = ContextCompat.getColor(this.activity, ColorIds.ic_dropdown_text);
        }else {
            textColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
        }

        this.label.setTextColor(textColor);

        // apply drawable
        this.label.setBackgroundResource(bgColor);
    }
}
