/*
 * Resets the look of one CustEditText: it clears the highlight, then chooses the background and
 * placeholder according to whether the field is required. A required field shows the LBL_REQUIRED
 * text in opaque red on the required background. Any other field shows the text of
 * placeholderResId in the theme's default gray on the normal background. All values are fixed at
 * construction, so one instance always applies the same state.
 */
package app.stocktransfer;

import android.graphics.Color;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.ids.ResourceIds;
import app.ids.StringResIds;

public final class HighlightTask implements Runnable
	{
		public final CustEditText editText;
		public final int normalBackground;
		public final boolean required;
		public final int placeholderResId;
		public final int requiredBackground;
		public final int highlightBackground;
		public HighlightTask( final CustEditText target, final boolean isRequired
			, final int defaultBackground, final int requiredBackground, final int highlightBackground, final int placeholderResId)
		{
			this.editText = target;
			this.required = isRequired;
			this.normalBackground = defaultBackground;
			this.requiredBackground = requiredBackground;
			this.highlightBackground = highlightBackground;
			this.placeholderResId = placeholderResId;
		}
		@Override
		public final void run()
		{
			final CustEditText target = editText;			
			final boolean isRequired = required;
			final int defaultBackground = normalBackground;
			final int requiredBackground = this.requiredBackground;
			final int highlightBackground = this.highlightBackground;
			final int placeholderResId = this.placeholderResId;
			
			// A null target makes run do nothing.
			if( target != null)
			{
				// The highlight is cleared first, so the field returns to its unhighlighted
				// background before the new resources are applied.
				target.setHighlight( false);
				target.setBackgroundResource( isRequired ?
					requiredBackground : defaultBackground);

				target.setBackgroundHighlightResource( highlightBackground);
				// placeholderResId is ignored when the field is required.
				final String placeholder = isRequired ? app.fields.AppUtils.getStringRes( StringResIds.LBL_REQUIRED) : 
					app.fields.AppUtils.getStringRes( placeholderResId);
				final int placeholderColor = isRequired ? Color.parseColor( "#FFFF0000") : 
					app.fields.AppUtils.getThemeColor( ResourceIds.FGCOLOR_TEXT_DEF_GRAY);
				target.setPlaceHolder( placeholder);
				target.setPlaceHolderColor( placeholderColor);
			}
		}
	}
