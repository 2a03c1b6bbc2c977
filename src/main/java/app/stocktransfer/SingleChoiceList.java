/*
 * Single-select list built on SelectView that uses only its left column. Items are strings, the
 * selection is held as the chosen string rather than as an index, and the right column is always
 * empty. applySelection hands the choice to the listener, which it treats as
 * StockTransferFragment3: it updates that fragment's payee name and label, then dismisses its
 * payee dialog on the UI thread.
 */
package app.stocktransfer;

import android.content.Context;
import android.support.v4.media.SharedHelpers;
import android.view.View;


import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * single choice selectable list, left item list with radio selection semantics
 */
public class SingleChoiceList extends SelectView {

    /**
     * Raw list whose entries are read back as Strings; setItems replaces its contents while
     * holding a lock on the list itself.
     */
    public final ArrayList items = new ArrayList<>();
    /**
     * Stored by value, so isLeftSelected marks every row equal to it, and the selection survives
     * setItems even when the new list lacks it.
     */
    public String selected = null;
    public SingleChoiceListListener listener = null;

    public SingleChoiceList(Context context) {
        super(context);
        setMode(SelectMode.Single);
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

    @Override
    public void selectLeft(int index) {
        // An out-of-range index leaves the previous selection unchanged.
        if (index >= 0 && index < items.size()) {
            selected = (String) items.get(index);
        }
    }

    public void setItems(ArrayList arrayList) {
        synchronized (items) {
            items.clear();
            if (arrayList != null && arrayList.size() > 0) {
                items.addAll(arrayList);
            }
        }
        refresh();
    }

    @Override
    public void selectRight(int index) {
    }

    @Override
    public void clearSelection(View view) {
    }

    @Override
    public String getLeftText(int index) {
        if (index >= 0 && index < items.size()) {
            return (String) items.get(index);
        }
        return "";
    }

    @Override
    public String getRightText(int index) {
        return "";
    }

    @Override
    public boolean isLeftSelected(int index) {
        return index >= 0 && index < items.size() && Objects.equals(selected, items.get(index));
    }

    @Override
    public boolean isRightSelected(int index) {
        return false;
    }

    public void setSelectedItem(String item) {
        selected = item;
        refresh();
    }

    @Override
    public void applySelection(View view) {
        SingleChoiceListListener singleChoiceListener = this.listener;
        if (singleChoiceListener != null) {
            String str = this.selected;
            StockTransferFragment3 stockTransferFragment3 = (StockTransferFragment3) singleChoiceListener;
            Objects.requireNonNull(stockTransferFragment3);
            // An empty pick falls back to the fragment's current payee, so it can never clear the
            // payee. The fragment and its label change only when the name actually differs, but
            // the dialog is dismissed in every case.
            if (SharedHelpers.isEmpty(str)) {
                str = stockTransferFragment3.selectedPayeeName;
            }
            if (!SharedHelpers.isEmpty(str) && !str.equals(stockTransferFragment3.selectedPayeeName)) {
                stockTransferFragment3.selectedPayeeName = str;
                stockTransferFragment3.updatePayeeLabel();
            }
            AppUtils.runOnUiThread(() -> stockTransferFragment3.payeeDialog.dismiss(), stockTransferFragment3.activity);
        }
    }
}
