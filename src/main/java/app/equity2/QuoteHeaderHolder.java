package app.equity2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.biometric.QuoteCellViews;

import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.fields.AppUtils;
import app.ui2.TableCellHelper;

/**
 * The Class QuoteHeaderHolder.
 */
public class QuoteHeaderHolder extends TableCellHelper
{
  public final QuoteCellViews holder = new QuoteCellViews(null);

  // column shown in the other header cell
  public AppDataKey   column;

  /**
   * Instantiates a new quote header holder.
   *
   * @param activity the activity
   * @param parent   the parent
   */
  public QuoteHeaderHolder (Activity activity, ViewGroup parent) {
    super(activity, parent);
  }

  /**
   * Apply style.
   */
  @Override // TableCellHolder
  public void applyStyle (ThemeColor color) {
    // apply separator color
    View separator = (View) holder.separator;
    if (separator != null) {
      separator.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF));
    }
  }

  /**
   * Column text.
   *
   * @param column the column
   * @return the string
   */
  public final String columnText (AppDataKey column) {
    // None has no label and yields an empty string.
    if (column == AppDataKey.None) {
      return "";
    }
    String name = null;
    // labels are AppDataKey ordinals
    switch (column.ordinal()) {
    case 180:
      name = AppUtils.getStringRes(StringResIds.LBL_PRICE);
      break;
    case 182:
      name = AppUtils.getStringRes(StringResIds.LBL_NAME);
      break;
    case 220:
      name = AppUtils.getStringRes(StringResIds.LBL_NETCHG);
      break;

    case 221:
      name = AppUtils.getStringRes(StringResIds.LBL_PCTCHG);
      break;

    case 245:
      name = AppUtils.getStringRes(StringResIds.LBL_TOVER);
      break;

    case 239:
      name = AppUtils.getStringRes(StringResIds.LBL_VOLUME);
      break;
    case 260:
      name = AppUtils.getStringRes(StringResIds.LBL_OI);
      break;
    default:
      break;
    }

    // Ordinals without a case give an empty string rather than null.
    return (name != null) ? name : "";
  }

  /**
   * Finalize.
   *
   * @throws Throwable the throwable
   */
  @Override
  public void finalize() throws Throwable {
    super.finalize();
  }
  /**
   * Language changed.
   *
   * @param lang the lang
   */
  @Override // TableCellHolder
  public void onLanguageChanged (Language lang) {
    // for all headers
    showText((TextView) holder.nameText, columnText(AppDataKey.LongName));
    showText((TextView) holder.priceText, columnText(AppDataKey.Price));
    showText((TextView) holder.columnText, columnText(column));
  }
}
