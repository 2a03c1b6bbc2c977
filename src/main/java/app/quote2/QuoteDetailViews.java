/*
 * Holds plain public references to the quote detail screen's controls (section containers, labels,
 * queue, pair and link views); it has no logic, so the code that binds or updates the screen reads
 * and writes each field directly.
 */
package app.quote2;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcworkspace.info.quote.BrokerQueueView;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;
import com.taltelin.mobilecore.tcworkspace.info.quote.QuoteTCPairView;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogMiniView;
import com.taltelin.mobilecore.uicomponent.wsview.UCWntLinkView;

/**
 * The views of QuoteDetailFragment, bound in its onViewCreated; null until then.
 */
public class QuoteDetailViews {
    public CompositeCtrl compCtrl;
    public UCWntLinkView wntLink;
    public OrderQueueView orderQueue;
    public UCTLogMiniView tlogMini;
    /**
     * These five sections are typed only as RelativeLayout, so code using them sees layout-level
     * operations, not their children.
     */
    public RelativeLayout topView;
    public RelativeLayout pairView;
    public RelativeLayout brokerView;
    public RelativeLayout wntView;
    public RelativeLayout newsView;
    public TextView afeffCaption;
    public TextView nchgLabel;
    public TextView pchgLabel;
    public TextView priceLabel;
    public TextView afeffValue;
    /**
     * The four news labels are separate fields, not an array, so filling headlines means
     * addressing each one by name.
     */
    public TextView news1Label;
    public TextView news2Label;
    public TextView news3Label;
    public TextView news4Label;
    public CustImageButton expandButton;
    public BrokerQueueView brokerQueue;
    public QuoteTCPairView pairLeft;
    public QuoteTCPairView pairRight;
}
