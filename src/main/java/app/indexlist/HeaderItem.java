/*
 * Draws the index list's header row of three column labels and a separator. IndexListAdapter fills
 * the holder's views and sets column, then calls onLanguageChanged to write the label text and
 * applyStyle to color the separator.
 */
package app.indexlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.lang.Language;
import app.layout2.LayoutHelper;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.ui2.TableCellHelper;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

public class HeaderItem extends TableCellHelper implements DataObserver {
	
	public final HeaderHolder holder = new HeaderHolder((LayoutHelper) null);
	public AppDataKey column;

	@Override
	public void onDataChanged(ObserverRegistry observerregistry, AppDataKey key) {
	}
	
	@Override
	public void finalize() throws Throwable{
		super.finalize();
	}
	
	public HeaderItem(Activity activity, ViewGroup viewgroup)
	{
		super(activity, viewgroup);
		this.column = AppDataKey.None;
	}

	@Override
	public void onLanguageChanged(Language language)
	{
		showText(holder.nameView, getColumnText(AppDataKey.LongName));
		showText(holder.priceView, getColumnText(AppDataKey.Price));
		// The third label follows the column the adapter chose, so column must be set before this
		// call.
		showText(holder.otherView, getColumnText(column));
	}
	
	@Override
	public void applyStyle(ThemeColor themecolor)
	{
		View view = (View)holder.separatorView;
		// The separator view may be missing from the layout, so the null check skips coloring
		// instead of failing.
		if (view != null)
			view.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
	}

    /**
     * Maps a column key to its label string. None, keys not listed in the switch, and a missing
     * string resource all give an empty string; for example, NetChg gives the LBL_NETCHG text and
     * Symbol gives "".
     */
    public final String getColumnText(AppDataKey column){
    	if (column == AppDataKey.None)
    		return "";
    	int column_text_id = StringResIds.LBL_NETCHG;
    	switch (column){
    	case Price:
    		column_text_id = StringResIds.LBL_PRICE;
    		break;
    	case NetChg:
    		column_text_id = StringResIds.LBL_NETCHG;
    		break;
    	case PctChg:
    		column_text_id = StringResIds.LBL_PCTCHG;
    		break;
    	case LongName:
    		column_text_id = StringResIds.LBL_NAME;
    	    break;
    	case Turnover:
    		column_text_id = StringResIds.LBL_TOVER;
    		break;
    	case AFEFundFlow:
    		column_text_id = StringResIds.LBL_AFE_FF;
    		break;
    	case TradeDate:
    		column_text_id = StringResIds.LBL_TRADE_DATE;
    		break;
    	default:
    		return "";
    	}
    	String column_text = AppUtils.getStringRes(column_text_id);
    	if (column_text != null)
    		return column_text;
    	else
    		return "";
    }
}
