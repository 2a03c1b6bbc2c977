/*
 * Holder for one profile list row. ProfileListAdapter binds its views and cellHolder.view, sets
 * valueStyle for settings rows, and calls applyHighlight. applyHighlight adds the theme's value
 * text color to caption and value and the default separator color.
 */
package app.settings2;

import android.app.Activity;
import android.view.ViewGroup;

import app.fields.AppUtils;
import app.fields.StyleType;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.ui2.TableViewController;

public class ProfileRowHolder extends TableViewController{
	
	public final RowViews2 views = new RowViews2(0);
	
	/**
	 * Stays StyleVal until getRowView sets a settings row's style; account rows do not change it.
	 */
	public StyleType valueStyle = StyleType.StyleVal;
	public ProfileRowHolder(Activity activity, ViewGroup listView)
	{
		super(activity, listView);
	}

	@Override
	public void finalize() throws Throwable
	{
		super.finalize();
	}
	
	@Override
	public void applyHighlight(ThemeColor themeColor) {
		super.applyHighlight(themeColor);
		
		int color = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
		
		if (views.value != null)
			views.value.setTextColor(color);
			
		if (views.caption != null)
			views.caption.setTextColor(color);
		
		if (views.separatorView != null)
			views.separatorView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
	}

	@Override
	public void onLanguageChanged(Language language) {
	}

}
