/*
 * Fills the header cell of the equity list. It labels the name, price and sort columns with
 * localized strings and colors the separator from a theme resource. The third label follows
 * sortColumn, which the adapter assigns before each language pass.
 */
package app.equity;

import android.app.Activity;
import android.view.ViewGroup;

import app.fields.AppUtils;

import app.ids.ResourceIds;
import app.ids.StringResIds;

import app.lang.Language;

import app.model4.AppDataKey;
import app.model4.ThemeColor;

import app.ui2.TableCellHelper;

public class HeaderHolder extends TableCellHelper {
    public final HeaderViews views = new HeaderViews((android.support.v4.media.session.CommonHelpers) null);
    public AppDataKey sortColumn;

    public HeaderHolder(Activity activity, ViewGroup viewGroup) {
        super(activity, viewGroup);
    }

    @Override
    public void onLanguageChanged(Language language) {
        showText(views.name, labelFor(AppDataKey.LongName));
        showText(views.price, labelFor(AppDataKey.Price));
        // Reads sortColumn, so it must be assigned before this call or the label shows the
        // previous key.
        showText(views.other, labelFor(sortColumn));
    }

    @Override
    public void applyStyle(ThemeColor theme) {
        if (views.separator != null) {
            // The color comes from a fixed resource id, not from the theme argument.
            views.separator.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
        }
    }

    /**
     * Maps a data key to its localized column label. None, a key with no case below and a null
     * string resource all give the empty string.
     */
    public final String labelFor(AppDataKey dataKey) {
        if (dataKey == AppDataKey.None) {
            return "";
        }

        String text = null;

        switch (dataKey) {
            case LongName:
                text = AppUtils.getStringRes(StringResIds.LBL_NAME);
                break;
            case Price:
                text = AppUtils.getStringRes(StringResIds.LBL_PRICE);
                break;
            case NetChg:
                text = AppUtils.getStringRes(StringResIds.LBL_NETCHG);
                break;
            case PctChg:
                text = AppUtils.getStringRes(StringResIds.LBL_PCTCHG);
                break;
            case Volume:
                text = AppUtils.getStringRes(StringResIds.LBL_VOLUME);
                break;
            case Value:
                text = AppUtils.getStringRes(StringResIds.LBL_TOVER);
                break;
            case OpenInterest:
                text = AppUtils.getStringRes(StringResIds.LBL_OI);
                break;
            default:
                break;
        }

        return (text != null) ? text : "";
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
