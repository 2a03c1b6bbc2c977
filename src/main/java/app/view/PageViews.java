package app.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustWebView;

/**
 * Holds the page's views; any field may be null, so callers check before use.
 */
public class PageViews {
    public ViewGroup container;
    public View overlay;
    public View header;
    public ImageView icon;
    public ImageView coverImage;
    public TextView priceLabel;
    public TextView title;
    public TextView subtitle;
    public View footer;
    public TextView caption;

    public CustImageButton menuButton;

    public ImageButton backButton;
    public CustEditText searchBox;

    public Button actionButton;
    public CustImageButton closeButton;

    public TextView optionLabel1;
    public TextView optionLabel2;
    public TextView optionLabel3;
    public TextView optionLabel4;
    public TextView optionLabel5;

    public ImageView optionIcon2;
    public ImageView optionIcon1;
    public ImageView optionIcon3;

    public CustWebView webView;
}
