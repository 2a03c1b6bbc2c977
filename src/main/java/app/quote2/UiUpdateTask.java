/*
 * Runs one of eight UI updates chosen by tag. The constructor takes the target, then the argument,
 * then the tag. run casts target and arg to the types its tag expects, so a mismatched pair fails
 * with ClassCastException when the task runs, not when it is built. Tags 0 to 6 each pick a
 * handler; any other value, negative included, runs the ticket order update.
 */
package app.quote2;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import app.ticket.TicketConfirmFragment;
import app.ticket.TicketFragment;
import app.settings2.StringListAdapter;
import app.login.LoginFragment;
import app.amend.MelbeLioFragment;
import app.caldalio.StockTableRow;
import app.stocktransfer.TicketConfirmRow;
import app.fields.PriceColorizer;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.model2.StockQuote;
import app.event.Order;

public final class UiUpdateTask implements Runnable {
    public final int    tag;
    /**
     * Object the update acts on; its runtime type must match the tag.
     */
    public final Object target;
    public final Object arg;

    public UiUpdateTask(Object obj, Object obj2, int i) {
        this.tag = i;
        this.target = obj;
        this.arg = obj2;
    }

    /**
     * Tag 0: asks QuoteFragment2 to load the symbol string in arg, passing true as the second
     * argument.
     */
    private void loadSymbol() {
        QuoteFragment2 quoteFragment2 = (QuoteFragment2) this.target;

        String str = (String) this.arg;
        int i = QuoteFragment2.INITIAL_PAGE;
        quoteFragment2.loadSymbol(str, true);
    }

    /**
     * Tag 1: clearing first means a null or empty arg leaves the adapter empty; the copy runs
     * under the items lock and the adapter is notified after the lock is released.
     */
    private void updateAdapterItems() {
        StringListAdapter stringListAdapter = (StringListAdapter) this.target;
        ArrayList arrayList = (ArrayList) this.arg;
        synchronized (stringListAdapter.items) {
            if (stringListAdapter.items.size() > 0) {
                stringListAdapter.items.clear();
            }
            if (arrayList != null && arrayList.size() > 0) {
                stringListAdapter.items.addAll(arrayList);
            }
        }
        stringListAdapter.notifyDataSetChanged();
    }

    /**
     * Tag 2: a null string is shown as empty text and a null target is skipped.
     */
    private void setLabelText() {
        TextView textView = (TextView) this.target;
        String str = (String) this.arg;
        if (textView != null) {
            textView.setText(str == null ? "" : str);
        }
    }

    /**
     * Tag 3: formats the date with the InfoServerTime column; clockLabel must already exist.
     */
    private void updateServerTime() {
        LoginFragment loginFragment = (LoginFragment) this.target;
        Date date = (Date) this.arg;
        loginFragment.clockLabel.setText(QuoteFormatter.formatDate(QuoteColumn.InfoServerTime, date));
    }

    private void updateStatusText() {
        MelbeLioFragment melbeLioFragment = (MelbeLioFragment) this.target;
        String str = (String) this.arg;
        TextView textView = melbeLioFragment.views.infoLabel;
        if (textView != null) {
            textView.setText(str);
        }
    }

    /**
     * Tag 5: styles the row's image view from the quote's index type.
     */
    private void updateIndexStyle() {
        StockTableRow stockTableRow = (StockTableRow) this.target;
        StockQuote stockQuote = (StockQuote) this.arg;
        PriceColorizer.applyTextStyle(StyleType.IndexType, stockTableRow.viewHolder.imageView, stockQuote.indexType, false);
    }

    private void updateValueLabel() {
        TicketConfirmRow ticketConfirmRow = (TicketConfirmRow) this.target;
        String str = (String) this.arg;
        TextView textView = ticketConfirmRow.views.valueView;
        if (textView != null) {
            textView.setText(str);
        }
    }

    /**
     * Default tag: hands the order to the confirm panel and rebuilds its rows when a panel exists,
     * and clears the busy state even when it does not.
     */
    private void applyOrderUpdate() {
        TicketFragment ticketFragment = (TicketFragment) this.target;
        Order order = (Order) this.arg;
        TicketConfirmFragment ticketConfirmFragment = ticketFragment.orderPanel;
        if (ticketConfirmFragment != null) {
            ticketConfirmFragment.order = order;
            ticketConfirmFragment.buildConfirmRows();
        }
        ticketFragment.setBusy(false);
    }

    @Override
    public final void run() {
        switch (this.tag) {
            case 0: loadSymbol(); break;
            case 1: updateAdapterItems(); break;
            case 2: setLabelText(); break;
            case 3: updateServerTime(); break;
            case 4: updateStatusText(); break;
            case 5: updateIndexStyle(); break;
            case 6: updateValueLabel(); break;
            default: applyOrderUpdate(); break;
        }
    }
}
