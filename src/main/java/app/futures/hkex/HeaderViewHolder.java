/*
 * Holds the header cell's labels and fills them. The name and price labels always get the
 * localized LongName and Price captions, and the third label gets the caption for whichever column
 * the adapter assigned. Styling only recolors the separator.
 */
package app.futures.hkex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.AppUtils;
import app.ids.StringResIds;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.ui2.TableCellHelper;

public class HeaderViewHolder extends TableCellHelper {
	public final RowViews labels = new RowViews(0);

	/**
	 * Maps a column key to its localized caption; None, any key without a case here, and a null
	 * string resource all give an empty string.
	 */
	public final String getColumnLabel(final AppDataKey col) {
      if (col == AppDataKey.None) {
         return "";
      }
      String s = null;
      switch (col) {
         case Price:
        	 s = AppUtils.getStringRes(StringResIds.LBL_PRICE);
            break;
         case LongName:
        	 s = AppUtils.getStringRes(StringResIds.LBL_NAME);
            break;
         case NetChg:
        	 s = AppUtils.getStringRes(StringResIds.LBL_NETCHG);
            break;
         case PctChg:
        	 s = AppUtils.getStringRes(StringResIds.LBL_PCTCHG);
            break;
         case Volume:
        	 s = AppUtils.getStringRes(StringResIds.LBL_VOLUME);
            break;
         case OpenInterest:
        	 s = AppUtils.getStringRes(StringResIds.LBL_OI);
            break;
      }
      return s != null ? s : "";
   }


	   public HeaderViewHolder(final Activity activity, final ViewGroup container) {
	      super(activity, container);
	   }

	   @Override
	   public void finalize() throws Throwable {
	      super.finalize();
	   }

	   @Override
	public void onLanguageChanged(final Language lang) {
	      showText((TextView)labels.nameLabel, getColumnLabel(AppDataKey.LongName));
	      showText((TextView)labels.priceLabel, getColumnLabel(AppDataKey.Price));
	      // column must be set by the adapter before this call, since switching on a null enum
	      // throws a NullPointerException.
	      showText((TextView)labels.otherLabel, getColumnLabel(column));
	   }

	   @Override
	public void applyStyle(final ThemeColor theme) {
	      // The separator color is looked up through AppUtils rather than taken from the theme
	      // argument.
	      final View tmp = (View)labels.separator;
	      if (tmp != null) {
	         tmp.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
	      }
	   }

	   /**
	    * Column whose caption goes in the third label; the adapter sets it on each bind.
	    */
	   public AppDataKey column;
	}
