/*
 * Holds references to one screen's views, including a swipe refresh layout, a composite control
 * and a confirm button; each field starts null and is set by the code that uses the holder.
 */
package app.equity.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.view.View;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;

public class SecondaryViews {
  public SwipeRefreshLayout refreshLayout;
  public CompositeCtrl compositeCtrl;
  public RelativeLayout container;
  public TextView labelView;
  public ImageView iconView;
  public CustImageButton actionButton;
  public ImageView badgeView;
  public Button confirmButton;

  /**
   * The listener argument is not stored.
   */
  public SecondaryViews(View.OnClickListener listener) {
  }
}
