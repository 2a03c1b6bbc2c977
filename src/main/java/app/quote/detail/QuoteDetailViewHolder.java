/*
 * Plain holder of public references to the widgets of a quote detail screen: caption and value
 * labels, separator views, queue, chart and link views, input controls and five stock data views.
 * It has no behavior of its own. Other code fills and reads its fields directly, and any field can
 * be null, so code that reads one must check it first.
 */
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

public class QuoteDetailViewHolder {
    /**
     * Caption (lblCap*) and value (lblVal*) labels, separators (*Sep) and the other views, as
     * HKQuoteFragment binds them.
     */
    public TextView lblCapAfeFf;
    /**
     * These two captions pair with lblValBid0 and lblValAsk0 further down; a caption and its value
     * are separate fields, so changing one leaves the other as it was.
     */
    public TextView lblCapBid0;
    public TextView lblCapAsk0;
    public View newsLineBgView;
    public TextView lblCapOpen;
    public TextView lblCapHigh;
    public TextView lblCapVolume;
    public View afeFfView;
    public TextView lblCapPrvClose;
    public TextView lblCapLow;
    public TextView lblCapTurnover;
    public View bidAskView;
    public TextView lblCapYearHigh;
    public TextView lblCapYearLow;
    public TextView lblCapMonthHigh;
    public View brokerQueueCapView;
    public TextView lblCapMonthLow;
    public TextView lblCapMa10;
    public TextView lblCapMa50;
    /**
     * Separators such as this one are typed as plain View, so without a cast only View methods
     * such as setVisibility can be called on them.
     */
    public View ffHeaderSep;
    public TextView lblCapMa10Ma50;
    public TextView lblCapRsi14;
    public TextView lblCapPBook;
    public View ffChartHeaderSep;
    public TextView lblCapPe;
    public TextView lblCapEps;
    public TextView lblCapYield;
    public View bidSep;
    public TextView lblCapMarketCap;
    public TextView lblCapSpread;
    public TextView lblCapLotSize;
    public View contentSep;
    public TextView lblCapIepIev;
    public TextView lblCapImbalQty;
    public TextView lblCapRefPrice;
    public View orderBidQSep;
    public TextView lblCapUpperLower;
    public TextView lblCapPBookYield;
    public TextView lblCapPeEps;
    public View orderAskQSep;
    public TextView lblCapMarketCapRsi14;
    public TextView lblCapBidBrokerQueue;
    public TextView lblCapAskBrokerQueue;
    public View brokerQueueTopSep;
    public TextView lblCapOpenPrev;
    public TextView lblCapHighLow;
    public TextView lblCapVolTOver;
    public View afeFfSep;
    public TextView lblCapMonthHighLow;
    public TextView lblCapFfChart;
    public TextView lblCapWntLink;
    public View tLogHeaderSep;
    public TextView lblCapTLog;
    public TextView lblCapWUdrlyPrice;
    public TextView lblCapWUdrlyChg;
    public View ffChartSep;
    public TextView lblCapWUdrlyAll;
    public TextView lblCapWTheoreChg;
    public TextView lblCapWExPrice;
    public View thirtyDayChartSep;
    public TextView lblCapWIvPrem;
    public TextView lblCapWIv;
    public TextView lblCapWDelta;
    public View wntLinkSep;
    public TextView lblCapWEffGear;
    public TextView lblCapWPremium;
    public TextView lblCapWOmv;
    public View wntLinkCapSep;
    public TextView lblCapWCvRatio;
    public TextView lblCapWLTrDate;
    public TextView lblCapWSpread;
    public TextView lblCapWLotSize;
    public TextView lblCapWUdrlyStock;
    public TextView lblCapWMonthHigh;
    public TextView lblCapWMonthLow;
    public TextView lblCapCUdrlyPrice;
    public TextView lblCapCUdrlyChg;
    public TextView lblCapCUdrlyAll;
    public TextView lblCapCTheoreChg;
    public TextView lblCapCCallEx;
    public TextView lblCapCCallPrice;
    public TextView lblCapCExPrice;
    public TextView lblCapCEffGear;
    public TextView lblCapCPremium;
    public TextView lblCapCOmv;
    public TextView lblCapCCvRatio;
    public TextView lblCapCLTrDate;
    public TextView lblCapCSpread;
    public TextView lblCapCLotSize;
    public TextView lblCapCUdrlyStock;
    public TextView lblCapCMonthHigh;
    public TextView lblCapCMonthLow;
    public TextView lblValAfeFf;
    public TextView lblValBid0;
    public TextView lblValAsk0;
    public TextView lblValOpen;
    public TextView lblValHigh;
    public TextView lblValVolume;
    public TextView lblValPrvClose;
    public TextView lblValLow;
    public TextView lblValTurnover;
    public TextView lblValYearHigh;
    public TextView lblValYearLow;
    public TextView lblValMonthHigh;
    /**
     * The custom types from the mobilecore library are held by their concrete class, so callers
     * can use their library-specific methods without a cast.
     */
    public VScrollView contentScrollView;
    public TextView lblValMonthLow;
    public TextView lblValMa10;
    public TextView lblValMa50;
    public TextView lblValRsi14;
    public View analyticHalfSep;
    public TextView lblValPBook;
    public TextView lblValPe;
    public TextView lblValEps;
    public TextView lblValYield;
    public CustSwipeRefreshLayout swipeRefresh;
    public TextView lblValMarketCap;
    public TextView lblValSpread;
    public TextView lblValLotSize;
    public TextView lblValIep;
    public View analyticHalfStockSep;
    public TextView lblValIev;
    public TextView lblValImbalQty;
    public TextView lblValRefPrice;
    public TextView lblValUpper;
    public View analyticHalfWarrantSep;
    public TextView lblValLower;
    public TextView lblValWUdrlyPrice;
    public TextView lblValWUdrlyChg;
    public TextView lblValWTheoreChg;
    public View analyticHalfCbbcSep;
    public TextView lblValWExPrice;
    public TextView lblValWIv;
    public TextView lblValWDelta;
    public TextView lblValWEffGear;
    public View brokerQueueBottomSep;
    public TextView lblValWPremium;
    public TextView lblValWOmv;
    public TextView lblValWOmvPChg;
    public TextView lblValWCvRatio;
    public TextView lblValWLTrDate;
    public TextView lblValWSpread;
    public TextView lblValWLotSize;
    public TextView lblValWUdrlyStock;
    public TextView lblValWMonthHigh;
    public TextView lblValWMonthLow;
    public TextView lblValCUdrlyPrice;
    public TextView lblValCUdrlyChg;
    public TextView lblValCTheoreChg;
    public TextView lblValCCallPrice;
    public TextView lblValCExPrice;
    public TextView lblValCEffGear;
    public TextView lblValCPremium;
    public TextView lblValCOmv;
    public TextView lblValCOmvPChg;
    public TextView lblValCCvRatio;
    public TextView lblValCLTrDate;
    public UCBGColorAlter analyticBgView;
    public TextView lblValCSpread;
    public TextView lblValCLotSize;
    public TextView lblValCUdrlyStock;
    public UCPriceChgView priceChgView;
    public TextView lblValCMonthHigh;
    public TextView lblValCMonthLow;
    public TextView lblValSymbolName;
    public UCWntLinkView wntLinkView;
    public TextView lblValNewsLine1;
    public TextView lblValNewsLine2;
    public TextView lblValNewsLine4;
    /**
     * bidBrokerQueueView and askBrokerQueueView share the type UCBrokerQueueView, and
     * bidOrderQueueView and askOrderQueueView share UCOrderQueueView, so code that updates one
     * side can update the other just by taking the other field.
     */
    public UCBrokerQueueView bidBrokerQueueView;
    public TextView lblValTlBuyQty;
    public TextView lblValTlBuyTOver;
    public TextView lblValTlSellQty;
    public UCBrokerQueueView askBrokerQueueView;
    public TextView lblValTlSellTOver;
    public TextView lblCapFundIo;
    /**
     * btnUdrlyStock is the only plain Button here; btnAddToMyQuote is an ImageButton and takes an
     * image resource rather than text.
     */
    public Button btnUdrlyStock;
    public UCOrderQueueView bidOrderQueueView;
    public TextView lblFfCapTurnover;
    public TextView lblCapPrice;
    public ImageButton btnAddToMyQuote;
    public UCOrderQueueView askOrderQueueView;
    /**
     * Separators in the value rows, such as lblValOpenPrvSep, are TextViews rather than the plain
     * View separators above, so they can carry text as well as visibility.
     */
    public TextView lblValOpenPrvSep;
    public TextView lblValHighLowSep;
    public ImageView imgMyQuote;
    public UCTLogMiniView tLogMiniView;
    public TextView lblValVolToverSep;
    public TextView lblValMonthSep;
    public TextView lblValMaSep;
    public FundFlowChartView fundFlowChartView;
    public TextView lblValWUdrlySep;
    public TextView lblValIvPremSep;
    public TextView lblValWOmvRSep;
    public CustLinearLayout directBuyView;
    public TextView lblValWOmvLSep;
    public TextView lblValCUdrlySep;
    public TextView lblValCallExSep;
    public CustLinearLayout directSellView;
    public TextView lblValCOmvLSep;
    public TextView lblValCOmvRSep;
    public View analyticBasicSep;
    public CustLinearLayout bidBrokerQueueCapView;
    public TextView lblCapIepIevSep;
    public TextView lblCapUpperLowerSep;
    public View newsLineSep;
    public CustLinearLayout askBrokerQueueCapView;
    public TextView lblCapPBookYieldSep;
    public TextView lblCapPeEpsSep;
    public View brokerQueueCapTopSep;
    /**
     * symbolEditText is the only text input field in the holder.
     */
    public CustEditText symbolEditText;
    public TextView lblCapMarketCapRsi14Sep;
    public TextView lblValMarket;
    public View footerView;
    /**
     * These five are the only fields with an explicit initializer, but null is also the Java
     * default, so every field in the holder starts out null either way.
     */
    public QuoteHKStockDataView stockDataView = null;
    public QuoteHKStockDataView stockDataBasicLView = null;
    public QuoteHKStockDataView stockDataBasicRView = null;
    public QuoteHKStockDataView stockDataHalfLView = null;
    public QuoteHKStockDataView stockDataHalfRView = null;

    /**
     * parentAdapter is accepted but neither stored nor used, and the body assigns nothing, so a
     * new holder has no views until the fields are set from outside.
     */
    public QuoteDetailViewHolder(ClickAdapter parentAdapter) {
    }
}
