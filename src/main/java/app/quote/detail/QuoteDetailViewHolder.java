package app.quote.detail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.CustSwipeRefreshLayout;
import com.taltelin.mobilecore.customctrl.VScrollView;
import com.taltelin.mobilecore.uicomponent.FundFlowChartView;
import com.taltelin.mobilecore.uicomponent.wsview.UCBGColorAlter;
import com.taltelin.mobilecore.uicomponent.wsview.UCBrokerQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCPriceChgView;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogMiniView;
import com.taltelin.mobilecore.uicomponent.wsview.UCWntLinkView;
import com.taltelin.mobilecore.workspace.info.quotehk.QuoteHKStockDataView;

import app.task2.ClickAdapter;

/**
 * Holds the views of the quote detail screen as plain public fields. Every field starts null (the
 * stockData fields are set to null explicitly) and the constructor assigns nothing, so any code
 * that reads a field must check for null or run after the views are bound.
 */
public class QuoteDetailViewHolder {
    /**
     * Rows A to Q each have a header label, two value labels and a View used as a divider. Rows R
     * to Z use a fourth TextView in place of the divider, so those slots are read as text and not
     * as separators.
     */
    public TextView labelA;
    public TextView labelA0;
    public TextView labelA1;
    public View dividerA2;
    public TextView labelB;
    public TextView labelB0;
    public TextView labelB1;
    public View dividerB2;
    public TextView labelC;
    public TextView labelC0;
    public TextView labelC1;
    public View dividerC2;
    public TextView labelD;
    public TextView labelD0;
    public TextView labelD1;
    public View dividerD2;
    public TextView labelE;
    public TextView labelE0;
    public TextView labelE1;
    public View dividerE2;
    public TextView labelF;
    public TextView labelF0;
    public TextView labelF1;
    public View dividerF2;
    public TextView labelG;
    public TextView labelG0;
    public TextView labelG1;
    public View dividerG2;
    public TextView labelH;
    public TextView labelH0;
    public TextView labelH1;
    public View dividerH2;
    public TextView labelI;
    public TextView labelI0;
    public TextView labelI1;
    public View dividerI2;
    public TextView labelJ;
    public TextView labelJ0;
    public TextView labelJ1;
    public View dividerJ2;
    public TextView labelK;
    public TextView labelK0;
    public TextView labelK1;
    public View dividerK2;
    public TextView labelL;
    public TextView labelL0;
    public TextView labelL1;
    public View dividerL2;
    public TextView labelM;
    public TextView labelM0;
    public TextView labelM1;
    public View dividerM2;
    public TextView labelN;
    public TextView labelN0;
    public TextView labelN1;
    public View dividerN2;
    public TextView labelO;
    public TextView labelO0;
    public TextView labelO1;
    public View dividerO2;
    public TextView labelP;
    public TextView labelP0;
    public TextView labelP1;
    public View dividerP2;
    public TextView labelQ;
    public TextView labelQ0;
    public TextView labelQ1;
    public View dividerQ2;
    public TextView labelR;
    public TextView labelR0;
    public TextView labelR1;
    public TextView labelR2;
    public TextView labelS;
    public TextView labelS0;
    public TextView labelS1;
    public TextView labelS2;
    public TextView labelT;
    public TextView labelT0;
    public TextView labelT1;
    public TextView labelT2;
    public TextView labelU;
    public TextView labelU0;
    public TextView labelU1;
    public TextView labelU2;
    public TextView labelV;
    public TextView labelV0;
    public TextView labelV1;
    public TextView labelV2;
    public TextView labelW;
    public TextView labelW0;
    public TextView labelW1;
    public TextView labelW2;
    public TextView labelX;
    public TextView labelX0;
    public TextView labelX1;
    public TextView labelX2;
    public TextView labelY;
    public TextView labelY0;
    public TextView labelY1;
    public TextView labelY2;
    public TextView labelZ;
    public TextView labelZ0;
    public TextView labelZ1;
    public TextView labelZ2;
    public VScrollView scrollView;
    public TextView cellA0;
    public TextView cellA1;
    public TextView cellA2;
    public TextView cellA3;
    public View rowB;
    public TextView cellB0;
    public TextView cellB1;
    public TextView cellB2;
    public TextView cellB3;
    public CustSwipeRefreshLayout swipeRefresh;
    public TextView cellC0;
    public TextView cellC1;
    public TextView cellC2;
    public TextView cellC3;
    public View rowD;
    public TextView cellD0;
    public TextView cellD1;
    public TextView cellD2;
    public TextView cellD3;
    public View rowE;
    public TextView cellE0;
    public TextView cellE1;
    public TextView cellE2;
    public TextView cellE3;
    public View rowF;
    public TextView cellF0;
    public TextView cellF1;
    public TextView cellF2;
    public TextView cellF3;
    public View rowG;
    public TextView cellG0;
    public TextView cellG1;
    public TextView cellG2;
    public TextView cellG3;
    public TextView cellH0;
    public TextView cellH1;
    public TextView cellH2;
    public TextView cellH3;
    public TextView cellI0;
    public TextView cellI1;
    public TextView cellI2;
    public TextView cellI3;
    public TextView cellJ0;
    public TextView cellJ1;
    public TextView cellJ2;
    public TextView cellK0;
    public TextView cellK1;
    public TextView cellK2;
    public TextView cellL0;
    public TextView cellL1;
    public TextView cellL2;
    public UCBGColorAlter bgColorAlter;
    public TextView cellM0;
    public TextView cellM1;
    public TextView cellM2;
    public UCPriceChgView priceChgView;
    public TextView cellN0;
    public TextView cellN1;
    public TextView cellN2;
    public UCWntLinkView wntLinkView;
    public TextView cellO0;
    public TextView cellO1;
    public TextView cellO2;
    public UCBrokerQueueView brokerQueueView;
    public TextView cellP0;
    public TextView cellP1;
    public TextView cellP2;
    /**
     * The second broker queue and the second order queue are separate instances from the first
     * ones; updating one leaves the other unchanged.
     */
    public UCBrokerQueueView brokerQueueView2;
    public TextView cellQ0;
    public TextView cellQ1;
    public Button button;
    public UCOrderQueueView orderQueueView;
    public TextView cellR0;
    public TextView cellR1;
    public ImageButton imageButton;
    public UCOrderQueueView orderQueueView2;
    public TextView cellS0;
    public TextView cellS1;
    public ImageView imageView;
    public UCTLogMiniView tLogMiniView;
    public TextView cellT0;
    public TextView cellT1;
    public TextView cellT2;
    public FundFlowChartView fundFlowChartView;
    public TextView cellU0;
    public TextView cellU1;
    public TextView cellU2;
    public CustLinearLayout linearLayoutV;
    public TextView cellV0;
    public TextView cellV1;
    public TextView cellV2;
    public CustLinearLayout linearLayoutW;
    public TextView cellW0;
    public TextView cellW1;
    public View rowW2;
    public CustLinearLayout linearLayoutX;
    public TextView cellX0;
    public TextView cellX1;
    public View rowX2;
    public CustLinearLayout linearLayoutY;
    public TextView cellY0;
    public TextView cellY1;
    public View rowY2;
    public CustEditText editText;
    public TextView cellZ0;
    public TextView cellZ1;
    public View rowZ2;
    /**
     * These five stock data views stay null until code elsewhere creates them.
     */
    public QuoteHKStockDataView stockDataH = null;
    public QuoteHKStockDataView stockDataI = null;
    public QuoteHKStockDataView stockDataJ = null;
    public QuoteHKStockDataView stockDataK = null;
    public QuoteHKStockDataView stockDataL = null;

    /**
     * The adapter argument is not stored, and no field is set here.
     */
    public QuoteDetailViewHolder(ClickAdapter parentAdapter) {
    }
}
