/*
 * Bridges WebView chrome events into BrowserFragment. Page-load progress drives the fragment's
 * progress bar. Upload requests from the page open a system picker for images through the
 * fragment's registered launcher. The pending WebView callback is parked on the fragment, where
 * FileChooserResultHandler answers it once the picker returns.
 */
package app.browser;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class BrowserChromeClient extends WebChromeClient {
    public final BrowserFragment fragment;

    public BrowserChromeClient(BrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }

    @Override
    // android.webkit.WebChromeClient
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The bar exists only after the fragment's view is inflated, hence the null check;
        // newProgress runs from 0 to 100.
        ProgressBar p = this.fragment.viewHolder5.progressBar;
        if (p != null) {
            p.setProgress(newProgress);
        }
    }

    @Override
    // android.webkit.WebChromeClient
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        this.fragment.fileCallback = filePathCallback;
        // isLoaded is set so that the fragment's onResume, which runs again when the picker
        // closes, does not call loadServiceUrl a second time.
        this.fragment.appSettings.pendingExternalActivity = true;
        this.fragment.isLoaded = true;
        Intent CameraIntent = new Intent("android.intent.action.GET_CONTENT");
        CameraIntent.addCategory("android.intent.category.OPENABLE");
        CameraIntent.setType("image/*");
        try {
            this.fragment.fileChooserLauncher.launch(CameraIntent, null);
        } catch (Exception e) {
            this.fragment.fileCallback = null;
            filePathCallback.onReceiveValue(null);
        }
        return true;
    }
}
