/*
 * Binds the watchlist header: it shows fixed name and price captions, a third caption for
 * whichever AppDataKey the adapter set as column, and a theme-coloured separator. The adapter
 * fills views and column and then calls onLanguageChanged and applyStyle on each bind. getLabel
 * maps a few keys to string resources and returns an empty string for None and for every key it
 * does not list.
 */
package app.ui.watchlist;

import android.app.Activity;
import android.view.ViewGroup;

import app.equity.HeaderViews;
import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.ui2.TableCellHelper;

public class WatchlistHeaderHolder extends TableCellHelper
{
    /**
     * The adapter fills these view fields after inflating the header layout.
     */
    final public HeaderViews views = new HeaderViews((android.support.v4.media.session.CommonHelpers) null);

    /**
     * Set by the adapter before each onLanguageChanged call, so the third caption always follows
     * the current sort column.
     */
    public AppDataKey column;

    @Override
    public void onLanguageChanged(Language value)
    {
        showText(views.name, getLabel(AppDataKey.LongName));
        showText(views.price, getLabel(AppDataKey.Price));
        showText(views.other, getLabel(column));
    }

    @Override
    public void applyStyle(ThemeColor value)
    {
        // The separator colour comes from the current theme resource, whatever ThemeColor value is
        // passed in.
        if (views.separator != null)
            views.separator.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }

    public WatchlistHeaderHolder(Activity activity, ViewGroup parent)
    {
        super(activity, parent);
    }

    public final String getLabel(AppDataKey key)
    {
        // key must not be null: a switch on a null enum throws NullPointerException.
        if (key == AppDataKey.None)
            return "";

        String retval = null;

        // Value is not listed, so when the row holders sort by Value in normal mode this caption
        // is empty.
        switch (key)
        {
            case Price:
                retval = AppUtils.getStringRes(StringResIds.LBL_PRICE);
                break;

            case NetChg:
                retval = AppUtils.getStringRes(StringResIds.LBL_NETCHG);
                break;

            case PctChg:
                retval = AppUtils.getStringRes(StringResIds.LBL_PCTCHG);
                break;

            case Turnover:
                retval = AppUtils.getStringRes(StringResIds.LBL_TOVER);
                break;

            case OpenInterest:
                retval = AppUtils.getStringRes(StringResIds.LBL_OI);
                break;

            case Volume:
                retval = AppUtils.getStringRes(StringResIds.LBL_VOLUME);
                break;

            case LongName:
                retval = AppUtils.getStringRes(StringResIds.LBL_NAME);
                break;
        }

        return retval != null ? retval : "";
    }
}
