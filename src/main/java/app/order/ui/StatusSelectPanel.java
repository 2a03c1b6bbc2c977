/*
 * Single-choice dropdown of order statuses that drives the status filter of the historical order
 * book. selectLeft stores the tapped status, and applySelection hands it to the fragment behind
 * listener. The label is updated and the list reloaded only when the status differs from the
 * current filter, and then the popup is closed if it is showing. Only the left column holds
 * entries; the right column is empty.
 */
package app.order.ui;

import android.content.Context;
import android.view.View;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.model4.OrderStatus;

import java.util.ArrayList;

public class StatusSelectPanel extends SelectView {
	/**
	 * Cast to HistoricalOrderBookFragment in applySelection, so any other implementation throws
	 * ClassCastException.
	 */
	public StatusSelectListener listener = null;
	    public final ArrayList items = new ArrayList();
	    /**
	     * Begins as OrderStatus.Unknown until a tap or setSelectedItem replaces it.
	     */
	    public OrderStatus selectedItem = OrderStatus.Unknown;
	
	    public StatusSelectPanel(Context context) {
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
	        StatusSelectListener statusListener = this.listener;
	        if (statusListener != null) {
	        	OrderStatus status = this.selectedItem;
	        	HistoricalOrderBookFragment fragment = (HistoricalOrderBookFragment) statusListener;
	        	// A null selection is ignored entirely: nothing is changed or dismissed.
	        	if (status != null) {
	        		OrderStatus current = fragment.statusFilter;
	        		if (current == null || !status.equals(current)) {
	        			fragment.statusFilter = status;
	        			fragment.updateStatusLabel();
	        			fragment.requestRefresh();
	        		}
	        		// Posted to the UI thread with the fragment's activity. The popup is closed
	        		// only while it is showing, and this happens even when the choice was
	        		// unchanged.
	        		AppUtils.runOnUiThread(() -> {
	        			if (fragment.statusPopup != null && fragment.statusPopup.isShowing()) {
	        				fragment.statusPopup.dismiss();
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
	        String str = "";
	        if ((index >= 0) && (index < this.items.size())) {
	            OrderStatus status = (OrderStatus)this.items.get(index);
	            // Indexes outside the list give an empty label. Valid ones go through
	            // QuoteFormatter.statusLabel with true, the same call the order rows use for their
	            // status cell.
	            str = QuoteFormatter.statusLabel(status, true);
	        }
	        return str;
	    }
	
	    @Override
	    public boolean isLeftSelected(int index) {
	        synchronized (this.items) {
	            // Matches by reference, so selectedItem must be the same object that is stored in
	            // items.
	            return (index >= 0) && (index < this.items.size()) && (this.selectedItem == this.items.get(index));
	        }
	    }
	
	    @Override
	    public void selectLeft(int index) {
	        if ((index >= 0) && (index < this.items.size())) {
	            this.selectedItem = (OrderStatus)this.items.get(index);
	        }
	    }
	
	    @Override
	    public int getRightSize() {
	        return 0;
	    }
	
	    @Override
	    public String getRightText(int paramInt) {
	        // Returns null rather than an empty string, unlike the left-column text getter.
	        return null;
	    }
	
	    @Override
	    public boolean isRightSelected(int paramInt) {
	        return false;
	    }
	
	    @Override
	    public void selectRight(int paramInt) {
	    }
	
	    @Override
	    public void clearSelection(View view) {
	        
	    }
	
	    public void setItems(ArrayList list) {
	        synchronized (this.items) {
	            this.items.clear();
	            // Null or empty input clears the list, and the refresh runs after the lock is
	            // released.
	            if ((list != null) && (list.size() > 0)) {
	                this.items.addAll(list);
	            }
	        }
	        this.refresh();
	    }
	
	    public void setSelectedItem(OrderStatus selectedItem) {
	        this.selectedItem = selectedItem;
	        this.refresh();
	    }
}
