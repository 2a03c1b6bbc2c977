/*
 * Holder for the browser screen's views; whatever mode is passed, every field starts as null until
 * BrowserFragment.onCreateView assigns it.
 */
package app.ui2;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class BrowserViewHolder
{
  public TextView titleLabel;
  public Object titleTopImage;
  public RelativeLayout titleBar;
  public Object backButton;
  public Object webView;
  public Object progressBar;
  
  public BrowserViewHolder(int mode)
  {
    if (mode != 1)
    {
      titleLabel = null;
      titleTopImage = null;
      titleBar = null;
      backButton = null;
      webView = null;
      progressBar = null;
      return;
    }
  }
}
