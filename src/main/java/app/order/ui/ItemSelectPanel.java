/*
 * Single-choice dropdown of order sides that drives the buy/sell filter of the historical order
 * book. setItems fills the list, and selectLeft records the tapped side in selectedItem.
 * applySelection then pushes that side to the fragment behind listener, relabelling and refreshing
 * only when it differs, and closes the popup. Only the left column is used; the right column
 * reports no entries.
 */
package app.order.ui;

import android.content.Context;
import android.view.View;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.model4.OrderSide;

import java.util.ArrayList;

public class ItemSelectPanel extends SelectView {
	/**
	 * Must be a HistoricalOrderBookFragment, because applySelection casts it and any other
	 * implementation throws ClassCastException.
	 */
	public BuySellSelectListener listener = null;
    public final ArrayList items = new ArrayList();
    /**
     * Starts as OrderSide.None until selectLeft or setSelectedItem changes it.
     */
    public OrderSide selectedItem = OrderSide.None;

    public ItemSelectPanel(Context context) {
        super(context);
        this.setMode(SelectMode.Single);
    }

    /**
     * Apply selected item
     * 
     * @param view
     *            the select item view
     */
    @Override
    public void applySelection(View view) {
        BuySellSelectListener monitor = this.listener;
        if (monitor != null) {
            OrderSide side = this.selectedItem;
            HistoricalOrderBookFragment fragment = (HistoricalOrderBookFragment) monitor;
            if (side != null) {
                OrderSide current = fragment.buySellFilter;
                // An unchanged choice skips the relabel and reload, but the popup is still
                // dismissed below.
                if (current == null || !side.equals(current)) {
                    fragment.buySellFilter = side;
                    fragment.updateBuySellLabel();
                    fragment.requestRefresh();
                }
                // The popup is closed on the UI thread through the fragment's activity, whether or
                // not the filter changed.
                AppUtils.runOnUiThread(() -> {
                    if (fragment.buySellPopup != null) {
                        fragment.buySellPopup.dismiss();
                    }
                }, fragment.activity);
            }
        }
    }

    @Override
    public int getLeftSize() {
        return this.items.size();
    }

    @Override
    public float getLeftWidthRatio() {
        return 1.0F;
    }

    @Override
    public String getLeftText(int index) {
        String text = "";
        // Out-of-range indexes yield an empty label instead of throwing.
        if ((index >= 0) && (index < this.items.size())) {
            OrderSide side = (OrderSide)this.items.get(index);
            text = QuoteFormatter.sideLabel(side, false);
        }
        return text;
    }

    @Override
    public boolean isLeftSelected(int index) {
        synchronized (this.items) {
            // Compares by reference, so the selected side must be the very object held in items.
            boolean selected = (index >= 0) && (index < this.items.size()) && (this.selectedItem == this.items.get(index));

            return selected;
        }
    }

    @Override
    public void selectLeft(int index) {
        if ((index >= 0) && (index < this.items.size())) {
            this.selectedItem = (OrderSide)this.items.get(index);
        }
    }

    @Override
    public int getRightSize() {
        return 0;
    }

    @Override
    public String getRightText(int index) {
        return "";
    }

    @Override
    public boolean isRightSelected(int index) {
        return false;
    }

    @Override
    public void selectRight(int index) {
    }

    @Override
    public void clearSelection(View view) {
    }

    public void setItems(ArrayList list) {
        synchronized (this.items) {
            this.items.clear();
            // A null or empty list leaves items empty. The elements are copied in, so later adds
            // or removes on the caller's list are not seen here.
            if ((list != null) && (list.size() > 0)) {
                this.items.addAll(list);
            }
        }
        refresh();
    }

    public void setSelectedItem(OrderSide side) {
        this.selectedItem = side;
        refresh();
    }
}
