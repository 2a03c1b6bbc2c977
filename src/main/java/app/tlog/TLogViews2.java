/*
 * Holds the trade-log screen's views as public, mutable fields with no behaviour; anything left
 * unassigned stays null by Java's defaults, so readers must check before use.
 */
package app.tlog;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.uicomponent.wsview.UCChartTLogView;

/**
 * The views of the trade-log screen, looked up in TLogFragment.onCreateView; activeChart and
 * chartContainer are the chart and scroller picked for the display mode.
 */
public class TLogViews2 {
    public CustEditText symbolEdit;
    public TextView symbolName;
    public ImageButton addToMyQuoteButton;
    public ImageView indexTypeImage;
    public ImageView myQuoteImage;
    public Button udrlyStockButton;
    public View bidAskView;
    public TextView capBid;
    public TextView capAsk;
    public TextView valBid;
    public TextView valAsk;
    public View sep1;
    /**
     * activeChart refers to one of these two chart views rather than holding a third one, so
     * drawing through it reaches whichever chart is in use for the current mode.
     */
    public UCChartTLogView chartViewH;
    public UCChartTLogView chartViewV;
    public UCChartTLogView activeChart;
    public View chartContainer;
    public TextView capVwap;
    public TextView capTotal;
    public TextView valVwap;
    public TextView valTotal;
    public TextView capBuy;
    public TextView capSell;
    public TextView capOther;
    public View vwapView;
    public View footerView;
    public View ratioBar;
    public View tableView;
    public View sepH1;
    public View sepH2;
    public View sepV1;
    public View containerSep;
    public View containerSep2;
    public View colorBuy;
    public View colorSell;
    public View colorOther;
    /**
     * chartContainer refers to one of these two scrollers, but it is typed only as View, so
     * scrolling methods need a cast.
     */
    public HorizontalScrollView chartHScroll;
    public ScrollView chartVScroll;
    public TextView market;
    public ProgressBar loadingView;
    public RelativeLayout selectDayContainer;
    public TextView selectDayLabel;
    public CustLinearLayout bgBid;
    public CustLinearLayout bgAsk;
}
