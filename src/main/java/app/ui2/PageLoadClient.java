/*
 * WebView client for BrowserFragment that drives its progress bar, showing it at zero when a page
 * starts and hiding it when the page finishes, while ProgressChromeClient fills in the steps
 * between. The remaining overrides keep the default WebViewClient behaviour.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.view.View;

public class PageLoadClient
  extends WebViewClient
{
  public final BrowserFragment owner;
  
  public PageLoadClient(BrowserFragment paramBrowserFragment)
  {
    this.owner = paramBrowserFragment;
  }
  
  @Override
  public void onLoadResource(WebView paramWebView, String paramString)
  {
    super.onLoadResource(paramWebView, paramString);
  }
  
  @Override
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    if (this.owner.views.progressBar != null) {
      ((ProgressBar)this.owner.views.progressBar).setVisibility(View.INVISIBLE);
    }
  }
  
  @Override
  public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
    if (this.owner.views.progressBar != null)
    {
      ((ProgressBar)this.owner.views.progressBar).setProgress(0);
      ((ProgressBar)this.owner.views.progressBar).setVisibility(View.VISIBLE);
    }
  }
  
  @Override
  public void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
  {
    // certificate errors abort the load
    paramSslErrorHandler.cancel();
  }
  
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView paramWebView, WebResourceRequest paramWebResourceRequest)
  {
    return super.shouldInterceptRequest(paramWebView, paramWebResourceRequest);
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView paramWebView, WebResourceRequest paramWebResourceRequest)
  {
    // The default returns false, so the WebView loads the link itself instead of handing it to
    // another app.
    return super.shouldOverrideUrlLoading(paramWebView, paramWebResourceRequest);
  }
}
