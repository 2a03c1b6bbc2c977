/*
 * Carries out one update chosen by kind. It can apply a typeface to a request's listener, deliver
 * a result to a callback, set a TextView's text, or replace an order list adapter's orders and
 * accounts and refresh it. The types of primary and secondary depend on kind.
 */
package font.loader;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.ArrayList;

import app.callback.ResultCallback;
import app.orderbook.OrderListAdapter2;
import app.task2.TypefaceListener;
import app.typeface.TypefaceRequest;

public class UiUpdater implements Runnable {

    public final Object owner;
    public final Object primary;
    public final Object secondary;
    public final int kind;

    public UiUpdater(Object owner, Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                TypefaceRequest request = (TypefaceRequest)primary;
                Typeface typeface = (Typeface)secondary;
                TypefaceListener listener = request.listener;
                if (listener != null) listener.applyTypeface(typeface);
                break;
            // ViewUpdateRunnable posts this kind with a callable's result, which is null when that
            // callable threw.
            case 1:
                ((ResultCallback)primary).onResult(secondary);
                break;
            case 2:
                TextView textView = (TextView)primary;
                // A null text shows as empty here, while kind 3 passes secondary through
                // unchanged.
                if (textView != null) textView.setText(secondary == null ? "" : (String)secondary);
                break;
            case 3:
                TextView label = (TextView)primary;
                if (label != null) label.setText((String)secondary);
                break;
            // Any kind above 3 lands here. Both lists are cleared first so that null or empty
            // inputs leave them empty, then they are refilled and the adapter is notified.
            default:
                ((OrderListAdapter2)this.owner).orders.clear();
                ((OrderListAdapter2)this.owner).accounts.clear();
                ArrayList orders = (ArrayList)primary;
                if (orders != null && orders.size() > 0) {
                    ((OrderListAdapter2)this.owner).orders.addAll((ArrayList)primary);
                }
                ArrayList accounts = (ArrayList)secondary;
                if (accounts != null && accounts.size() > 0) {
                    ((OrderListAdapter2)this.owner).accounts.addAll((ArrayList)secondary);
                }
                ((OrderListAdapter2)this.owner).notifyDataSetChanged();
        }
    }
}
