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
    /**
     * Fields stay null until bound, and every updater checks each one for null before use.
     */
    public TextView prevValue;
    public View dividerLeft;
    public View dividerRight;
    public View topLayoutLine;
    public View topLayoutSep;
    public View priceDivider;
    public View volumeDivider;
    public View infoDivider;
    public View queueDivider;
    public View dividerView;
    public View chartDivider;
    public View bottomDivider;
    public View linkDivider;
    public View footerDivider;
    public View overlayView;
    public TextView ceilingValue;
    public TextView floorValue;
    public TextView refValue;
    public TextView avgValue;
    public TextView openLabel;
    public TextView highLabel;
    public TextView lowLabel;
    public TextView prevLabel;
    public TextView ceilingLabel;
    public TextView floorLabel;
    public TextView refLabel;
    public ImageView iconView;
    public TextView avgLabel;
    public View chartContainer;
    public ImageButton infoButton;
    public ViewGroup topLayout;
    public Button buyButton;
    public ViewGroup midLayout;
    public Button sellButton;
    public ViewGroup headerLayout;
    public Button cancelButton;
    public ViewGroup priceLayout;
    public Button modifyButton;
    public ViewGroup rightLayout;
    public Button detailButton;
    public ViewGroup detailLayout;
    public View loadingView;
    public ViewGroup footerLayout;
    public UCPriceChgViewV2 upDownChange;
    public ImageButton searchButton;
    public QuoteVNStockDataView quoteView;
    public ImageView toggleIcon;
    public QuoteVNStockDataView detailQuoteView;
    public VScrollView bodyView;
    public UCTLogTableView tradeLogTable;
    public CustLinearLayout headerContainer;
    public UCChartMTCView mtcChart;
    public CustLinearLayout containerCurrent;
    public UCChartMthView mthChart;
    public CustEditText searchInput;
    public UCOrderQueueView orderQueueView;
    public TextView codeText;
    public UCOrderQueueView ucOqvVirtualView;
    public TextView nameText;
    public TextView timeText;
    public TextView exchangeText;
    public UCWntLinkView linkView;
    public TextView priceText;
    public Button switchButton;
    public TextView changeText;
    public TextView pctChangeText;
    public TextView volumeText;
    public TextView turnoverText;
    public TextView openValue;
    public TextView highValue;
    public TextView lowValue;
}
