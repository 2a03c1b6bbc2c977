/*
 * Header row helper for the trade book list that keeps the three header TextViews in labels, sets
 * their static strings in onLanguageChanged and paints the row background and label colors in
 * applyStyle. TradeBookAdapter.getHeaderView fills labels and cellHolder.state, then calls both
 * methods.
 */
package app.portfolio.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.AppUtils;

import app.ids.ResourceIds;
import app.ids.StringResIds;

import app.lang.Language;

import app.model4.ThemeColor;


import app.ui2.TableCellHelper;

/**
 * Header structure
 * Related to ListView's HeaderView
 */
public class HeaderViewHolder extends TableCellHelper {
	
	public final LabelHolder labels = new LabelHolder(null);

	public HeaderViewHolder(Activity context, ViewGroup parent) {
		super(context, parent);
	}

	@Override
	public void onLanguageChanged(Language opt) {
		// static text
		final LabelHolder self = this.labels;
		{
			// Each label is null-checked because findViewById returns null when the inflated
			// layout has no view with that id.
			TextView label = self.nameView;
			if (label != null)
				label.setText(StringResIds.LBL_NAME);
		}
		{
			TextView label = self.qtyView;
			if (label != null)
				label.setText(StringResIds.LBL_EXECQTY_PRICE);
		}
		{
			TextView label = self.timeView;
			if (label != null)
				label.setText(StringResIds.LBL_EXEC_TIME);
		}
	}
	
	@Override
	public void applyStyle(ThemeColor theme) {
		// colors
		ViewGroup holder = (ViewGroup) this.cellHolder.state;
		{
			int color = AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION);
			holder.setBackgroundColor(color);
		}
		int normal2Color = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
		final LabelHolder self = this.labels;
		{
			TextView val = self.qtyView;
			if (val != null)
				val.setTextColor(normal2Color);
		}
		{
			TextView val = self.timeView;
			if (val != null)
				val.setTextColor(normal2Color);
		}
		{
			TextView val = self.nameView;
			if (val != null)
				val.setTextColor(normal2Color);
		}
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

}
