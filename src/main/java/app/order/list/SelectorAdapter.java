/*
 * Backs a single-choice dropdown of ChartMode values, each labelled by
 * QuoteFormatter.columnTypeName, used to switch a WatchlistFragment's column type. The entry
 * picked through selectLeft takes effect in applySelection. That method updates the fragment's
 * column type, its label and its table only when the mode changes, then closes the popup.
 */
package app.order.list;

import android.content.Context;
import android.view.View;

import app.toprank.OrderListener;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.model4.ChartMode;

import java.util.ArrayList;

public class SelectorAdapter extends SelectView {

    public OrderListener listener = null;
    public final ArrayList<ChartMode> items = new ArrayList<ChartMode>();
    public ChartMode selectedItem = null;

    public SelectorAdapter(Context context) {
        super(context);
        setMode(SelectMode.Single);
    }

    @Override
    public String getLeftText(int index) {
        if (index >= 0 && index < items.size()) {
            ChartMode field = items.get(index);
            return QuoteFormatter.columnTypeName(field);
        }
        return "";
    }

    @Override
    public String getRightText(int index) {
        return "";
    }

    @Override
    public boolean isLeftSelected(int index) {
        // Matches with equals, so an equal ChartMode instance counts as selected.
        return index >= 0 && index < items.size() && selectedItem.equals(items.get(index));
    }

    @Override
    public boolean isRightSelected(int index) {
        return false;
    }

    @Override
    public void clearSelection(View view) {
    }

    @Override
    public void applySelection(View view) {
        if (listener != null) {
            ChartMode item = selectedItem;
            // The listener must be a WatchlistFragment, or the cast throws.
            WatchlistFragment fragment = (WatchlistFragment) listener;
            // only react to a chart mode the fragment offers
            if (item != null && fragment.columnTypes.contains(item)) {
                // Picking the current mode again skips the label update and table refresh, but the
                // popup is still dismissed below.
                if (!item.equals(fragment.columnType)) {
                    fragment.columnType = item;
                    String text = QuoteFormatter.columnTypeName(item);
                    fragment.setViewText(fragment.views.columnTypeLabel, fragment.columnType == null ? "" : text);
                    fragment.refreshTable();
                }
                AppUtils.runOnUiThread(() -> fragment.columnTypePopup.dismiss(), fragment.activity);
            }
        }
    }

    @Override
    public void selectLeft(int index) {
        // Out-of-range indexes leave the current selection as it was.
        if (index >= 0 && index < items.size()) {
            selectedItem = items.get(index);
        }
    }

    @Override
    public void selectRight(int index) {
    }

    @Override
    public int getLeftSize() {
        return items.size();
    }

    @Override
    public float getLeftWidthRatio() {
        return 1.0f;
    }

    @Override
    public int getRightSize() {
        return 0;
    }

    public void setItems(ArrayList<ChartMode> accounts) {
        // Null becomes an empty list, which clears the dropdown before the refresh.
        if(accounts == null)
            accounts = new ArrayList<ChartMode>();
        synchronized (items) {
            items.clear();
            items.addAll(accounts);
        }
        refresh();
    }

    public void setSelectedItem(ChartMode account) {
        selectedItem = account;
        refresh();
    }
}
