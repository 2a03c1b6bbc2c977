/*
 * WebViewClient that makes its WebPageView's web view visible when a page finishes loading,
 * undoing the hiding done by WebPageView.loadUrl.
 */
package app.touch;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageFinishedClient extends WebViewClient {
    public final WebPageView owner;

    public PageFinishedClient(WebPageView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.owner.webView.setVisibility(View.VISIBLE);
    }
}
