/*
 * Runnable that applies an int value to a UI target later, where kind picks both the type target
 * is cast to and what is done. Kinds 0, 1 and 6 push value into a view as a selection, an image
 * resource or a visibility. Kind 3 sets a page count, kind 5 and the default set a footer height,
 * and kinds 2 and 4 fire a touch action at most once. A target of the wrong type for its kind
 * makes run throw ClassCastException.
 */
package app.chart2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;
import com.taltelin.mobilecore.uicomponent.wsview.UCChartMTCView;

import app.orderqueue.rows.StockNameView;

import app.orderbook.OrderPanel;
import app.orderbook.OrderBookFragment;

import app.model4.PanelLayout;

import app.velnotor.VelnoTorFragment;
import app.news.ui.NewsContentFragment;
import app.infobar.InfobarFragment;
import app.quote4.QuoteVNFragment;

import androidx.viewpager.widget.ViewPager;

public class DispatchRunnable implements Runnable
{
  public final int kind;
  public final Object target;
  /**
   * Not final because kinds 2 and 4 overwrite it as a fired flag.
   */
  public int value;

  public DispatchRunnable(Object target, int value, int kind)
  {
    super();
    this.kind = kind;
    this.target = target;
    this.value = value;
  }

  public void run()
  {
    switch (kind)
    {
      case 0:
        UCTextSelectView type2 = (UCTextSelectView)((UCChartMiniView) target).views.selectView;
        if (type2 != null) {
          type2.setSelected(value);
        }
        break;
      case 1:
        ImageView type = (ImageView)((NewsContentFragment) target).views.logoView;
        if (type != null) {
          type.setImageResource(value);
        }
        break;
      case 2:
        // Fires only while value is 0 and then sets it to 1, so running the same instance again
        // does nothing; the instance passes itself to updateTouchState.
        if (value == 0) {
          value = 1;
          ((UCChartMTCView) target).updateTouchState(this, 0);
        }
        break;
      case 3:
        CustPageIndicator pageIndicator = ((VelnoTorFragment) target).viewHolder.pageIndicator;
        if (pageIndicator != null) {
          pageIndicator.setItemCount(value);
        }
        // With fewer than two pages, e.g. value 1, the pager goes back to page 0.
        if (value < 2 ) {
          ViewPager pagerView = ((VelnoTorFragment) target).viewHolder.pager;
          if (pagerView != null) {
            pagerView.setCurrentItem(0);
          }
        }
        break;
      case 4:
        if (value == 0) {
          value = 1;
          ((InfobarFragment) target).dispatchTouchAction(0);
        }
        break;
      case 5:
        // Height changes only outside the Popover and Full layouts; the footer's params must be
        // RelativeLayout.LayoutParams or the cast throws.
        if (((QuoteVNFragment) target).displayMode != PanelLayout.Popover && ((QuoteVNFragment) target).displayMode != PanelLayout.Full) {
          View contentView = ((QuoteVNFragment) target).views.footerView;
          if (contentView != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)contentView.getLayoutParams();
            param.height = value;
            ((QuoteVNFragment) target).views.footerView.setLayoutParams(param);
          }
        }

        break;
      case 6:
        StockNameView stockNameView = ((OrderPanel) target).views2.stockNameView;
        if (stockNameView != null) {
          TextView textView = (TextView) stockNameView.holder.marketLabel;
          if (textView != null) {
            textView.setVisibility(value);
          }
        }
        break;
      default:
        // Every kind not listed above lands here. The new params copy the width, and the height
        // becomes value while the footer is visible and 0 otherwise, collapsing it.
        if (((OrderBookFragment) target).footerView != null) {
          ViewGroup.LayoutParams currentParams = ((OrderBookFragment) target).footerView.getLayoutParams();
          AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(currentParams.width, currentParams.height);
          layoutParams.height = ((OrderBookFragment) target).isFooterVisible() ? value : 0;
          ((OrderBookFragment) target).footerView.setLayoutParams(layoutParams);
        }
        break;
    }
  }
}
