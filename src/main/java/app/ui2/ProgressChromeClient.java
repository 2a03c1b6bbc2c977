/*
 * Forwards the WebView's load progress, from 0 to 100, to BrowserFragment's progress bar when the
 * bar exists; PageLoadClient shows and hides the bar.
 */
package app.ui2;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class ProgressChromeClient
  extends WebChromeClient
{
  public final BrowserFragment owner;
  
  public ProgressChromeClient(BrowserFragment paramBrowserFragment)
  {
    this.owner = paramBrowserFragment;
  }
  
  @Override
  public void onProgressChanged(WebView paramWebView, int paramInt)
  {
    super.onProgressChanged(paramWebView, paramInt);
    if (this.owner.views.progressBar != null) {
      ((ProgressBar)this.owner.views.progressBar).setProgress(paramInt);
    }
  }
}
