/*
 * Plain holder of references to the quote screen's widgets, with no logic of its own. Its field
 * names match those the updater and click-listener classes read through owner.views. Those classes
 * change visibility, enabled state and layout rules on these views. ButtonStateUpdater and
 * LayoutUpdater null-check each field before use, so an unbound field only skips its update.
 */
package app.quote4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.VScrollView;
import com.taltelin.mobilecore.uicomponent.wsview.UCChartMTCView;
import com.taltelin.mobilecore.uicomponent.wsview.UCChartMthView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCPriceChgViewV2;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogTableView;
import com.taltelin.mobilecore.uicomponent.wsview.UCWntLinkView;
import com.taltelin.mobilecore.workspace.info.quotevn.QuoteVNStockDataView;

// ── View holder ─────────────────────────────────────────────────────────
public final class QuoteViewHolder {
    public TextView companyNameLabel;
    public View bidOfferBar;
    public View separator1;
    public View separator2;
    public View separator3;
    public View separator4;
    public View separator5;
    public View separator6;
    public View separator7;
    public View separator8;
    public View separator9;
    public View separator10;
    public View separator11;
    public View tradeLogSeparator;
    /**
     * Shown only while the Mth chart is selected for a non-warrant instrument.
     */
    public View tabSeparator1;
    public TextView bidValue;
    public TextView offerValue;
    public TextView foreignBuyVolValue;
    public TextView foreignBuyPriceValue;
    public TextView foreignSellVolValue;
    public TextView foreignSellPriceValue;
    public TextView ceilingCountValue;
    public TextView floorCountValue;
    public TextView upCountValue;
    public TextView downCountValue;
    public TextView noChangeCountValue;
    public ImageView indexTypeImage;
    public TextView bidCaption;
    /**
     * Its layout params must be RelativeLayout.LayoutParams, since ButtonStateUpdater casts them
     * to anchor this separator below a chart.
     */
    public View tabSeparator2;
    public ImageButton stockSearchButton;
    public ViewGroup bidOfferContainer;
    /**
     * Disabled while the trade log is selected and gone for an index.
     */
    public Button tradeLogButton;
    public ViewGroup indexDataContainer;
    public Button warrantButton;
    public ViewGroup wntLinkContainer;
    public Button futuresButton;
    public ViewGroup rightContainer;
    public Button mtcButton;
    public ViewGroup bidOfferImage;
    public Button mthButton;
    public ViewGroup orderBidView;
    public View footerView;
    public ViewGroup orderOfferView;
    public UCPriceChgViewV2 priceChgView;
    public ImageButton addToMyQuoteButton;
    public QuoteVNStockDataView stockDataView;
    public ImageView myQuoteImage;
    /**
     * Switched between invisible and visible, never gone, so it always keeps its space in the
     * layout.
     */
    public QuoteVNStockDataView stockDataRightView;
    public VScrollView scrollView;
    /**
     * LayoutUpdater sets its layout height to its measured height and derives its row count from
     * that height.
     */
    public UCTLogTableView tradeLogView;
    public CustLinearLayout bidBackground;
    public UCChartMTCView mtcChartView;
    public CustLinearLayout offerBackground;
    public UCChartMthView mthChartView;
    /**
     * Used without a null check when the search popover opens, so it must be bound before then.
     */
    public CustEditText symbolText;
    public UCOrderQueueView bidQueueView;
    public TextView offerCaption;
    public UCOrderQueueView offerQueueView;
    public TextView orderBidCaption;
    public TextView orderOfferCaption;
    public TextView orderBidVolCaption;
    public UCWntLinkView wntLinkView;
    public TextView orderOfferVolCaption;
    public Button underlyingStockButton;
    public TextView foreignBuyCaption;
    public TextView foreignSellCaption;
    public TextView foreignBuyLeftBracket;
    public TextView foreignBuyRightBracket;
    public TextView foreignSellLeftBracket;
    public TextView foreignSellRightBracket;
    public TextView wntLinkCaption;
}
