/*
 * A Runnable carrying a target object, a value and a mode. run switches on the mode, casts comp
 * and value to the types that mode expects, and performs one step. Most steps update a view,
 * adapter or fragment; mode 0 re-sends init requests and mode 1 sends a quote request. Mode 11
 * shows the intended use: the task is posted with runOnUiThread, and in that case it posts another
 * instance in mode 10. Creators must pair each mode with matching comp and value types, or run
 * throws ClassCastException.
 */
package app.trade;

import app.account.CustomerAccount;
import app.milavan.MilaVanRow;
import app.milavan.HoldingListAdapter;
import app.indexlist.IndexListAdapter;
import app.futures.hkex.FuturesHkexFragment;
import app.fields.AppUtils;
import app.layout.QuoteHost;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.news.NewsFragment;
import app.news.NewsListAdapter;
import app.orderbook.OrderListAdapter;
import app.quote2.QuoteFragment2;
import app.rightsub.RightSubTicketFragment2;
import app.rightsub.TicketRowController;
import app.trade.settings.AppSettings;
import app.ticket.OrderTicketFragment;
import app.ui2.BrowserFragment;
import app.ui3.SplitColorDrawable;
import app.workspace.WorkspaceFragment;
import fix.FixMessage;
import fix.RequestType;
import app.message.Message;
import app.event.IndexData;
import app.event.OrderEvent2;
import app.ids.ResourceIds;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;

import java.util.ArrayList;

public class UiUpdateTask implements Runnable {
    public final Object comp;
    public final Object value;
    /**
     * Picks the branch in run and so fixes which types comp and value must have. Any value outside
     * 0 to 17, negative ones included, falls to the default branch.
     */
    public final int taskMode;

    public UiUpdateTask(Object comp, Object value, int taskMode) {
        this.taskMode = taskMode;
        this.comp = comp;
        this.value = value;
    }

    @Override
    public void run() {
        switch (this.taskMode) {
            case 0: {
                NetworkManager manager = (NetworkManager) this.comp;
                FixMessage fixMsg = (FixMessage) this.value;
                // A null message, or one whose session is RequestType.None, does nothing.
                if (fixMsg != null && fixMsg.session != RequestType.None) {

                    Boolean doRetry = Boolean.valueOf(false);
                    // ordinals of the init requests that are sent again
                    switch (fixMsg.session.ordinal()) {
                        // Because these cases match ordinals, reordering the RequestType constants
                        // changes which request each case re-sends.
                        case 24:
                            manager.sendInstrumentInfoQuery();
                            doRetry = Boolean.valueOf(true);
                            break;
                        case 64:
                            manager.sendSystemParams();
                            doRetry = Boolean.valueOf(true);
                            break;
                        case 69:
                            manager.sendSpreadTableQuery();
                            doRetry = Boolean.valueOf(true);
                            break;
                    }

                    // The debug line is logged only when one of the three requests was re-sent;
                    // the task ends here either way.
                    if (doRetry.booleanValue()) {
                        android.support.v4.media.session.AppLog.debug("NetworkMgr", "RetryInitTradeDataReq: ", fixMsg.session.toString());
                        return;
                    }
                    return;
                }
                return;
            }
            case 1:
                ((QuoteHost) this.comp).sendQuoteRequest((Message) this.value);
                return;
            // The chart's current bar is added first, then the quote is passed to handleField
            // under the Nominal key. value must be a StockQuote.
            case 2:
                ((UCChartMiniView) this.comp).addBar(((UCChartMiniView) this.comp).currentBar);
                ((UCChartMiniView) this.comp).handleField(AppDataKey.Nominal, (StockQuote) this.value);
                return;
            case 3:
                // value must be the URL string. The web view is made visible before the load, and
                // nothing happens while the view is not yet created.
                if (((BrowserFragment) this.comp).views.webView != null) {
                    ((WebView) ((BrowserFragment) this.comp).views.webView).setVisibility(View.VISIBLE);
                    ((WebView) ((BrowserFragment) this.comp).views.webView).loadUrl((String) this.value);
                    return;
                }
                return;
            case 4:
                if (((FuturesHkexFragment) this.comp).views.titleView != null) {
                    ((FuturesHkexFragment) this.comp).views.titleView.setText((String) this.value);
                }
                return;

            case 5:
                ((IndexListAdapter) this.comp).items.clear();
                // The list is cleared even when value is null or empty, so such a value empties
                // the index list before the adapter is notified.
                if (this.value != null && ((ArrayList) this.value).size() > 0) {
                    ((IndexListAdapter) this.comp).items.addAll((ArrayList) this.value);
                }
                ((IndexListAdapter) this.comp).notifyDataSetChanged();
                return;
            case 6: {
                RelativeLayout _comp = (RelativeLayout) ((OrderQueueView) this.comp).labels.infoView;
                if (_comp != null) {
                    double ratio = ((StockQuote) this.value).bidRatio;
                    boolean isNan = Double.isNaN(ratio);
                    // A NaN bid ratio paints both sides in the zero color with a 0.5 split. A
                    // ratio of 0.7, for example, uses the bid and ask row colors and passes 0.7 as
                    // the split.
                    int bidColor = AppUtils.getThemeColor(isNan ? ResourceIds.BGCOLOR_ZERO : ResourceIds.BGCOLOR_ROW_BID);
                    int askColor = AppUtils.getThemeColor(isNan ? ResourceIds.BGCOLOR_ZERO : ResourceIds.BGCOLOR_ROW_ASK);
                    _comp.setBackground(new SplitColorDrawable(bidColor, askColor, (float) (isNan ? 0.5 : ratio), 2));
                    return;
                }
                return;
            }
            case 7:
                // The chart fragment takes the event when it is resumed; otherwise the detail
                // fragment gets it.
                if (((QuoteFragment2) this.comp).chartFragment != null && ((QuoteFragment2) this.comp).chartFragment.isResumed()) {
                    ((QuoteFragment2) this.comp).chartFragment.onResponse((OrderEvent2) this.value);
                    return;
                } else if (((QuoteFragment2) this.comp).detailFragment != null) {
                    ((QuoteFragment2) this.comp).detailFragment.onResponse((OrderEvent2) this.value);
                    return;
                } else {
                    return;
                }
            case 8:
                ((QuoteFragment2) this.comp).onPageChanged((Integer) this.value);
                return;
            case 9: {
                // value is the view to resize. Its width becomes the workspace's pageWidth, and a
                // null view is skipped.
                if (this.value != null) {
                    ViewGroup.LayoutParams params = ((View) this.value).getLayoutParams();
                    WorkspaceFragment page = (WorkspaceFragment) this.comp;
                    params.width = page.pageWidth;
                    ((View) this.value).setLayoutParams(params);
                    return;
                }
                return;
            }
            // Unlike mode 5, value must not be null here, since addAll with a null list throws.
            case 10:
                ((NewsListAdapter) this.comp).items.clear();
                ((NewsListAdapter) this.comp).items.addAll((ArrayList) this.value);
                ((NewsListAdapter) this.comp).refresh();
                return;
            case 11:
                // Re-posts the list as a mode 10 task on the UI thread of the adapter's activity.
                // Without an adapter, the list is dropped.
                if (((NewsFragment) this.comp).newsAdapter != null) {
                    ((NewsFragment) this.comp).newsAdapter.activity3.runOnUiThread(new UiUpdateTask(((NewsFragment) this.comp).newsAdapter, (ArrayList) this.value, 10));
                    return;
                }
                return;
            case 12:
                ((HoldingListAdapter) this.comp).detailData = (CustomerAccount) this.value;
                ((HoldingListAdapter) this.comp).notifyDataSetChanged();
                return;
            case 13:
                if (((MilaVanRow) this.comp).views.addedLabel != null) {
                    ((MilaVanRow) this.comp).views.addedLabel.setText((String) this.value);
                    return;
                }
                return;
            case 14:
                // The keys are cleared and refilled while holding the list's own lock, so code
                // that also locks orderKeys never sees it half filled. The adapter is notified
                // after the lock is released.
                synchronized (((OrderListAdapter) this.comp).orderKeys) {
                    ((OrderListAdapter) this.comp).orderKeys.clear();
                    if (((ArrayList) this.value) != null && ((ArrayList) this.value).size() > 0) {
                        ((OrderListAdapter) this.comp).orderKeys.addAll((ArrayList) this.value);
                    }
                }
                ((OrderListAdapter) this.comp).notifyDataSetChanged();
                return;
            case 15:
                // value is the text for the row's value label. It is skipped while the label is
                // absent.
                if (((TicketRowController) this.comp).holder.value != null) {
                    ((TextView) ((TicketRowController) this.comp).holder.value).setText((String) this.value);
                    return;
                }
                return;
            case 16:
                if (((RightSubTicketFragment2) this.comp).views.titleText != null) {
                    ((RightSubTicketFragment2) this.comp).views.titleText.setText((String) this.value);
                    return;
                }
                return;
            case 17:
                // A null value leaves the current focused field untouched. Otherwise the new field
                // becomes focusedText, is highlighted, and is asked for input focus.
                if (this.value != null) {
                    ((RightSubTicketFragment2) this.comp).focusedText = (CustEditText) this.value;
                    ((RightSubTicketFragment2) this.comp).focusedText.setHighlight(true);
                    ((RightSubTicketFragment2) this.comp).focusedText.requestInputFocus();
                    return;
                }
                return;
            default:
                // value must be an IndexData. The max quantity button is enabled only when maxQty
                // is above zero; for example, 0 disables it.
                if (((OrderTicketFragment) this.comp).views.btnMaxQty != null) {
                    ((OrderTicketFragment) this.comp).views.btnMaxQty.setEnabled(((IndexData) this.value).maxQty > 0L);
                    return;
                }
                return;
        }
    }
}
