/*
 * Web view client for the fragment's page that drives its progress bar and refuses bad
 * certificates. Each page start resets the bar to zero and shows it, and each finish hides it. The
 * bar is read from the fragment's view holder on every callback, and a null bar is skipped. A
 * certificate error cancels the load.
 */
package app.browser;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Drives the e-service page's progress bar: reset and shown when a page starts, hidden when it
 * finishes; certificate errors abort the load.
 */
public class BrowserPageClient extends WebViewClient {
    public final BrowserFragment fragment;

    public BrowserPageClient(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ProgressBar p = this.fragment.viewHolder5.progressBar;
        // With no bar, the callback does only the default work, so pages still load.
        if (p != null) {
            p.setProgress(0);
            p.setVisibility(ProgressBar.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ProgressBar p = this.fragment.viewHolder5.progressBar;
        if (p != null) {
            // INVISIBLE rather than GONE, so the bar keeps its space and the layout does not
            // shift.
            p.setVisibility(ProgressBar.INVISIBLE);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel() instead of proceed(), so a page whose certificate fails is not loaded.
        handler.cancel();
    }
}
