/*
 * Presents the list of transaction types as a single-select drop-down that fills only its left
 * column. setItems copies a new list in under a lock on items, and the text and selection queries
 * read it under the same lock. selectLeft only records the chosen entry. applySelection then
 * passes that entry to the listener, which must be a TableScreen, and closes the screen's dialog.
 */
package app.table2;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Objects;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.model4.TransactionType;
import app.toprank.OrderListener;

public class ItemSelector extends SelectView {
    /**
     * Holds its own copy of the choices. getLeftText, isLeftSelected and setItems read or change
     * it while holding its monitor.
     */
    public final ArrayList<TransactionType> items = new ArrayList<>();
    public OrderListener listener = null;
    /**
     * Stays null until a row is picked or setSelectedItem is called.
     */
    public TransactionType selectedItem = null;

    public ItemSelector(Context context) {
        super(context);
        this.setMode(SelectMode.Single);
    }

    @Override
    public float getLeftWidthRatio() {
        // The left column takes the whole width because the right column is always empty.
        return 1.0f;
    }

    @Override
    public String getLeftText(int channel) {
        String result = "";
        synchronized (items) {
            // An out-of-range channel gives an empty label instead of throwing.
            if (channel >= 0 && channel < items.size()) {
                result = QuoteFormatter.linkupTypeName(items.get(channel));
            }
        }
        return result;
    }

    @Override
    public String getRightText(int channel) {
        return "";
    }

    @Override
    public boolean isLeftSelected(int channel) {
        synchronized (items) {
            // Objects.equals lets a null selection simply match no row.
            return channel >= 0 && channel < items.size() && Objects.equals(selectedItem, items.get(channel));
        }
    }

    @Override
    public boolean isRightSelected(int channel) {
        return false;
    }

    @Override
    public void clearSelection(View view) {

    }

    @Override
    public void selectLeft(int channel) {
        // The bounds check makes an out-of-range channel keep the previous selection.
        if (channel >= 0 && channel < items.size())
            this.selectedItem = items.get(channel);
    }

    @Override
    public int getLeftSize() {
        return items.size();
    }

    @Override
    public int getRightSize() {
        return 0;
    }

    @Override
    public void selectRight(int channel) {

    }

    public void setItems(final ArrayList<TransactionType> items) {
        // Locks this.items, so readers locking this.items are held off during the copy.
        synchronized (this.items) {
            this.items.clear();
            // Passing an empty list leaves the selector empty.
            if (items.size() > 0) {
                this.items.addAll(items);
            }
        }
        this.refresh();
    }

    public void setSelectedItem(TransactionType item) {
        this.selectedItem = item;
        this.refresh();
    }

    @Override
    public void applySelection(View view) {
        // The field is read into a local once, so the null check and the later use see the same
        // object.
        OrderListener listener = this.listener;
        if (listener != null) {
            TransactionType item = this.selectedItem;
            // The cast fails with ClassCastException if the listener is any other OrderListener.
            TableScreen screen = (TableScreen) listener;
            // The dismissal is queued on the screen's handler, while changeTransType runs right
            // away on the calling thread. It may receive null if no row was ever chosen.
            screen.handler.post(() -> { if (screen.dialog != null && screen.dialog.isShowing()) screen.dialog.dismiss(); });
            screen.changeTransType(item);
        }
    }
}
