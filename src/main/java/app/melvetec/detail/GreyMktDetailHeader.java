/*
 * Header cell of the grey market detail table. On a language change it fills three labels in its
 * view holder with localized captions for first trade date, name and page number, and applyStyle
 * paints its root with the default separator theme colour. It registers as a data observer, but
 * data changes are ignored.
 */
package app.melvetec.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.AppUtils;
import app.ids.ItemViewHolder;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.ui2.TableCellHelper;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

public class GreyMktDetailHeader extends TableCellHelper implements DataObserver {

    /**
     * The data, tag and titleView slots of this holder act as the three caption labels.
     */
    public final ItemViewHolder viewHolder = new ItemViewHolder((app.charmap.CharMapTable) null);

    @Override
    public void onDataChanged(ObserverRegistry data, AppDataKey key) {
    }

    public GreyMktDetailHeader(Activity hostActivity, ViewGroup container) {
        super(hostActivity, container);
    }

    /**
     * Maps PageNo, LongName and FirstTradeDate to string resources. None, any other key, or a null
     * resource string all give an empty label.
     */
    public final String getLabel(AppDataKey key)
    {
        String retVal = "";
        if(key == AppDataKey.None)
            return retVal;


        Integer resId = null;
        switch (key)
        {
            case PageNo : resId = StringResIds.LBL_PAGENO;
            break;
            case LongName:
                resId = StringResIds.LBL_NAME;
                break;
            case FirstTradeDate:
                resId = StringResIds.LBL_FIRST_TRADE_DATE;
                break;
            default:
                break;
        }

        if (resId != null) {
            String label = AppUtils.getStringRes(resId);
            if (label != null)
                retVal = label;
        }

        return retVal;
    }

    @Override
    public void onLanguageChanged(Language language) {

        // The data slot gets the first trade date caption, tag gets the name caption, and
        // titleView gets the page number caption.
        showText((TextView) viewHolder.data, getLabel(AppDataKey.FirstTradeDate));
        showText((TextView) viewHolder.tag, getLabel(AppDataKey.LongName));
        showText(viewHolder.titleView, getLabel(AppDataKey.PageNo));
    }

    @Override
    public void applyStyle(ThemeColor info) {

        View rootView = viewHolder.rootView;
        // Styling is skipped when the holder has no root view.
        if(rootView != null) {

            rootView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
        }
    }
    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
