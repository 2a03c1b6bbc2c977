/*
 * Holder of references to the chart page's views, read and changed by the tasks and listeners in
 * this package. Fields may be null, and the tasks check them before touching them.
 */
package app.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import android.webkit.WebView;

public class PageViews {
    public ViewGroup panel;
    public View topBackground;
    public View containerSeparator;
    public ImageView myQuoteIcon;
    /**
     * Shown with the chart bitmap or blanked; unavailableLabel always takes the opposite
     * visibility.
     */
    public ImageView chartImage;
    public TextView unavailableLabel;
    public TextView symbolNameLabel;
    public TextView marketLabel;
    public View panelSeparator;
    public TextView ohlcvLabel;

    /**
     * Its image is replaced when a drawer animation ends.
     */
    public CustImageButton drawerButton;

    public ImageButton addToMyQuoteButton;
    public CustEditText symbolInput;

    public Button underlyingButton;
    public CustImageButton settingButton;

    /**
     * These five period labels are coloured and activated together by TextColorTask, one flag each
     * in this order.
     */
    public TextView oneMonthLabel;
    public TextView twoMonthLabel;
    public TextView threeMonthLabel;
    public TextView sixMonthLabel;
    public TextView oneYearLabel;

    /**
     * ImageActivationTask maps its flags to bar, line and stick, not in the order declared here.
     */
    public ImageView lineTypeImage;
    public ImageView barTypeImage;
    public ImageView stickTypeImage;

    /**
     * Loaded with URLs by ViewTextTask kind 0 and shown or hidden by ViewEnableTask kind 0.
     */
    public WebView webView;
}
