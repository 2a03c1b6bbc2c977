/*
 * Holds the grey-market detail screen's section containers, price-change labels, order and broker
 * queues, trade log and quote pair views, with no logic of its own; the fragment reads and writes
 * these public fields directly.
 */
package app.melvetec.detail;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcworkspace.info.quote.BrokerQueueView;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;
import com.taltelin.mobilecore.tcworkspace.info.quote.QuoteTCPairView;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogMiniView;

/**
 * The views of GreyMktDetailFragment, bound in its onCreateView; null until then.
 */
public class GreyMktDetailViews {
    public CompositeCtrl compositeCtrl;
    public RelativeLayout viewTop;
    public RelativeLayout viewOrder;
    public RelativeLayout viewPair;
    public RelativeLayout viewBroker;
    public TextView lblNetChg;
    public TextView lblPctChg;
    public TextView lblPrice;
    /** Switches the broker queue between ids only and ids with names. */
    public CustImageButton toggleButton;
    public UCTLogMiniView tradeLogMini;
    public OrderQueueView orderQueue;
    public BrokerQueueView brokerQueueView;
    public QuoteTCPairView quotePairL;
    public QuoteTCPairView quotePairR;

    /**
     * The owner argument is not stored, and no field is set here.
     */
    public GreyMktDetailViews(Object owner) {
    }
}
