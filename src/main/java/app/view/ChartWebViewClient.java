/*
 * WebView client for the chart page that never replaces a resource: both overloads return null, so
 * the WebView loads everything itself. On API 21 and above, each request also posts a script call
 * that passes the server's mobile URL to the page.
 */
package app.view;

import android.annotation.TargetApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import app.fields.AppUtils;
import app.options.UiChangeTask;

public class ChartWebViewClient extends WebViewClient {

    public final StockChartFragment page;

    public ChartWebViewClient(StockChartFragment page) {
        this.page = page;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null lets the WebView perform the load normally.
        return null;
    }

    // Hands the connection settings to the chart page's script; the request itself is not intercepted.
    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // Locale.US keeps the formatted strings independent of the device locale.
        Locale locale = Locale.US;
        Object[] objArr = new Object[1];
        StockChartFragment fragment = this.page;
        int DEFAULT_FLAG = StockChartFragment.DEFAULT_FLAG;
        // JSONObject.quote turns the URL into an escaped JavaScript string literal. For example,
        // mainHost "h" becomes "\"h/mobile\"", giving javascript:setChartURL("h/mobile").
        objArr[0] = org.json.JSONObject.quote(String.format(locale, "%s/mobile", fragment.serverUrls.mainHost));
        // The WebView calls this method off the UI thread, so the script load is posted to the UI
        // thread. It runs for every request the page makes, not once.
        AppUtils.runOnUiThread(new UiChangeTask(this, String.format(locale, "javascript:setChartURL(%s)", objArr), 2), this.page.activity);
        return null;
    }
}
