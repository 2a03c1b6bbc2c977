/*
 * Plain holder for the browser screen's widgets, filled by BrowserFragment.onCreateView; every
 * field stays null until then, so callers check it before use.
 */
package app.browser;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.ids.ClickDispatcher;

public final class BrowserViewHolder {
    public TextView titleLabel = null;
    public ImageView titleImage = null;
    public RelativeLayout titleView = null;
    public CustImageButton backButton = null;
    public WebView webView = null;
    public ProgressBar progressBar = null;
    public TextView serviceLabel = null;

    public BrowserViewHolder(ClickDispatcher clickDispatcher) {
    }
}
