/*
 * Layout holding a top bar and a WebView with zoom, JavaScript and DOM storage turned on. loadUrl
 * hides the web view before a load starts, and PageFinishedClient shows it again when the page
 * finishes, so a half-loaded page is never visible. A URL that fails the check loads nothing and
 * leaves the view hidden. applyBackground colours the top bar from the theme.
 */
package app.touch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.fields.AppUtils;
import app.trade.settings.AppSettings;

public class WebPageView extends RelativeLayout {
    public AppSettings config = AppSettings.getInstance();
    public ViewGroup topBar;
    public WebView webView;

    public WebPageView(Context context) {
        super(context, null);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.page_web_view, this, true);

        this.topBar = (ViewGroup)this.findViewById(ViewIds.viewTop);

        this.webView = (WebView)this.findViewById(ViewIds.webView);

        WebSettings webSettings = this.webView.getSettings();

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        this.webView.setWebViewClient(new PageFinishedClient(this));
    }

    public void loadUrl(String newUrl) {
        if(this.webView != null) {
            this.webView.setVisibility(View.INVISIBLE);
            // URLUtil.isValidUrl accepts only strings that start with a scheme it recognizes.
            if(URLUtil.isValidUrl(newUrl)) {
                this.webView.loadUrl(newUrl);
            }
        }
    }

    public void applyBackground() {
        if (this.topBar != null) {
            // The colour is looked up in the theme each time this is called.
            this.topBar.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_WEBVIEW));
        }
    }

}
