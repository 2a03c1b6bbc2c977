/*
 * Runs one of several small UI updates chosen by kind. Each kind casts the stored Object to a
 * different target type and uses flag as its one boolean input. Kind 0 scrolls a table's list to
 * the top, and 1 applies a held quote on a resumed quote detail screen. Kind 2 shows or hides a
 * ticket's action button, and 3 toggles a chart's unavailable label. Any other kind refreshes a
 * stock transfer screen and swaps its quote page in.
 */
package app.ui3;

import android.view.View;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.model2.StockQuote;
import app.order.view.TicketEquityFragment;
import app.quote2.QuoteDetailFragment;
import app.stocktransfer.StockTransferFragment;
import app.stocktransfer.StockTransferFragment2;
import app.stocktransfer.StockTransferFragment3;
import app.view.StockChartFragment;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustTableBaseView;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final boolean flag;

    public DispatchRunnable(Object target, boolean value, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                CustTableBaseView view = (CustTableBaseView) target;
                // With flag true the list animates its scroll to row 0; with flag false it jumps
                // there at once, but only when the list has rows.
                if (flag == true) {
                    CustListView listView = (CustListView) view.views.listView;
                    listView.smoothScrollToPosition(0);
                } else {
                    CustListView listView = (CustListView) view.views.listView;
                    if (listView.getCount() > 0) {
                        ((CustListView) view.views.listView).setSelection(0);
                    }
                }
                break;
            }
            case 1: {
                QuoteDetailFragment fragment = (QuoteDetailFragment) target;
                boolean value = flag;

                // Runs only when flag is set and the fragment is resumed. The held quote is
                // skipped only when it is the same non-null object already shown, so a null held
                // quote still reaches applyQuote.
                if (value && fragment.isResumed()) {
                    StockQuote quote = fragment.pendingQuote;
                    if (quote == fragment.quote) {
                        if (quote != null) {
                            break;
                        }
                    }
                    fragment.applyQuote(quote);
                }
                break;
            }
            case 2: {
                TicketEquityFragment f = (TicketEquityFragment) target;
                boolean arg = flag;
                Button b = f.viewHolder3.actionButton;
                if (b != null)
                    b.setVisibility(arg ? 0 : 8);
                break;
            }
            case 3: {
                StockChartFragment stockchartfragment = (StockChartFragment) target;
                boolean flag2 = flag;
                WebView webView = stockchartfragment.viewHolder14.webView;
                boolean webVisible = webView != null && webView.getVisibility() == View.VISIBLE;
                boolean hasChart = true;
                // && binds tighter than ||, so hasChart is false with no current stock, or with no
                // bitmap while the web view is hidden. For example, with a stock set, no bitmap
                // and the web view visible, hasChart stays true and the label is hidden.
                if (stockchartfragment.currentStock == null || stockchartfragment.chartBitmap == null && !webVisible) {
                    hasChart = false;
                }
                TextView label = stockchartfragment.viewHolder14.unavailableLabel;
                if (label != null) {
                    label.setVisibility(flag2 || hasChart ? View.INVISIBLE : View.VISIBLE);
                }
                break;
            }
            default: {
                StockTransferFragment2 transferFragment = (StockTransferFragment2) target;
                boolean b1 = flag;
                StockTransferFragment child = transferFragment.childFragment;
                // The child is sent a null response before the quote page is reset (only when flag
                // is set) and swapped in.
                if (child != null) {
                    child.onResponse(null);
                }

                if (b1) {
                    StockTransferFragment3 page = transferFragment.quoteFragment;
                    if (page != null) {
                        page.resetSelection();
                    }
                }

                // Replaces the container's content with quoteFragment and adds the change to the
                // back stack. commitAllowingStateLoss lets this run even after the host's state
                // has been saved, though that saved state will not include it.
                if ((FrameLayout) transferFragment.viewHolder23.container != null) {
                    FragmentManager fragmentManager = transferFragment.getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(((FrameLayout) transferFragment.viewHolder23.container).getId(), transferFragment.quoteFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
                break;
            }
        }
    }
}
