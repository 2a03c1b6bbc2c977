/*
 * Holder for one profile list header cell. ProfileListAdapter inflates the header panel, stores it
 * in cellHolder.state and fills views. It then calls applyStyle so the background, title,
 * separator and icon take the current theme's colors and images.
 */
package app.settings2;

import android.app.Activity;
import android.view.ViewGroup;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.ui2.TableCellHelper;

public class ProfileHeaderHolder extends TableCellHelper {
	
	public final HeaderViews views = new HeaderViews(null);
	
	public ProfileHeaderHolder(Activity activity, ViewGroup listView)
	{
		super(activity, listView);
	}

	@Override
	public void applyStyle(ThemeColor themeColor) {
		// Colors come from AppUtils, not from the themeColor argument; each null check lets a
		// holder whose views are not bound still be styled.
		if (cellHolder.state != null)
		{
			((ViewGroup) cellHolder.state).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
		}
		
		if (views.titleView != null)
			views.titleView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
		
		if (views.separatorView != null)
			views.separatorView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
			
		if (views.iconView != null)
			views.iconView.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_SEP_HEAD));			
	}

	@Override
	public void onLanguageChanged(Language language) {
	}
}
