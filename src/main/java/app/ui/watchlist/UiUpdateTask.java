/*
 * Carries a target object, an int value and a kind selector, and on run casts the target by kind
 * and applies the value to its views. Kind 0 treats the target as a WatchlistRowHolder and moves
 * its name label; kind 1 sets a TradeHistoryFragment's buy/sell selection; kind 2 colours a
 * UCQuoteMeterView header and sets its caption; every other kind sets two OrderMiniFragment label
 * colours. The target must match the kind, or the cast in run throws ClassCastException.
 */
package app.ui.watchlist;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;
import com.taltelin.mobilecore.uicomponent.wsview.UCQuoteMeterView;

import app.fields.AppUtils;
import app.ids.StringResIds;
import app.orderbook.OrderMiniFragment;
import app.orderqueue.rows.QuoteMeterViews;
import app.tradehistory.TradeHistoryFragment;

public class UiUpdateTask implements Runnable
{
    final public int kind; //0-toggleExpandMode
    final public Object target;
    final public int value;

    /**
     * Parameter order differs from field order: holder becomes target, param becomes value and
     * type becomes kind, so new UiUpdateTask(row, 40, 0) moves the row's name by 40 pixels.
     */
    public UiUpdateTask(Object holder, int param, int type)
    {
        kind = type;
        target = holder;
        value = param;
    }


    @Override
    public void run()
    {
        // Cases are tested as 0, 2, 1; the default branch takes every other kind, negatives
        // included.
        switch (kind)
        {
            case 0:
                {
                    WatchlistRowHolder howHolder = (WatchlistRowHolder)target;
                    TextView howCol = howHolder.views.drawerTitleLabel;

                    // The exchange label shows only in normal mode, that is when neither compact
                    // nor expanded is set; these are the same steps as
                    // WatchlistRowHolder.applyNameMargin.
                    if (howCol != null)
                        howCol.setVisibility(!howHolder.isCompact && !howHolder.isExpanded ? View.VISIBLE : View.GONE);

                    WatchlistRowHolder rowHolder = (WatchlistRowHolder)target;
                    TextView col = (TextView)rowHolder.views.drawerView;

                    if (col != null)
                    {
                        // The cast requires the name view to sit in a RelativeLayout; value is
                        // used directly as the left margin in pixels.
                        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams)col.getLayoutParams();

                        nameParams.leftMargin = value;
                        ((TextView)((WatchlistRowHolder)target).views.drawerView).setLayoutParams(nameParams);
                    }
                }
                break;

            case 2:
                {
                    QuoteMeterViews views = ((UCQuoteMeterView)target).views;

                    if (views != null)
                    {
                        if (views.headerLayout != null)
                            views.headerLayout.setBackgroundColor(AppUtils.getThemeColor(value));

                        UCQuoteMeterView.setIntText((UCQuoteMeterView)target, ((UCQuoteMeterView)target).views.headerCap, StringResIds.LBL_ACCUMULATED_USAGE);
                    }
                }
                break;

            case 1:
                {
                    TradeHistoryFragment viewHolder = (TradeHistoryFragment)target;

                    UCTextSelectView selectView = viewHolder.viewHolder4.buySellSelectView;

                    if (selectView != null)
                    {
                        // Here value is passed as the index to select.
                        selectView.setSelected(value);
                    }
                }
                break;

            default:
                {
                    OrderMiniFragment holder = (OrderMiniFragment)target;

                    // In the default case value is the text colour, applied to both the nominal
                    // and the quantity label.
                    holder.setViewTextColor(holder.views.lblNominal, value);
                    holder.setViewTextColor(holder.views.lblQty, value);
                }

                break;
        }
    }
}
