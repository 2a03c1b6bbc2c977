/*
 * A two-column picker: the left column lists exchange ids and the right column lists the Ticker
 * lists of the selected exchange, taken from TradeSettings. setLeftItems fills the left column and
 * calls selectCode, which picks an exchange and calls loadRightItems to fill the right column and
 * settle selectedItem. selectLeft switches exchange while trying to keep a list with the same sort
 * key and order. applySelection reports the chosen symbol to the listener, or a cancel when
 * nothing is selected.
 */
package app.equity;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;

import app.fields.QuoteFormatter;

import app.model4.AppDataKey;
import app.model4.SortOrder;
import app.model4.ThemeColor;

import app.quote.Ticker;

import app.trade.settings.TradeSettings;

public class PairListAdapter extends SelectView {
    public final ArrayList<Short> leftCodes = new ArrayList<>();
    public final ArrayList<Ticker> rightItems = new ArrayList<>();
    public PanelListener listener = null;
    /**
     * Defaults to the TradeSettings singleton; the markets for the right column are read from it.
     */
    public TradeSettings repository = TradeSettings.getInstance();
    // -32768 marks that no exchange is selected
    public short selectedCode = -32768;
    public Ticker selectedItem = null;
    /**
     * Passed to describe as the delay flag for non-delayed items; it is false from the constructor
     * onward.
     */
    public boolean showExtra = false;

    public PairListAdapter(Context context) {
        super(context);
        setMode(SelectMode.Double);
        showExtra = false;
    }

    @Override
    public void applySelection(View view) {
        // With no item selected the pick counts as a cancel; otherwise the item's symbol is
        // reported.
        if (selectedItem == null) {
            if (listener != null)
                listener.onCancel(this);
        } else {
            if (listener != null)
                listener.onItemChosen(this, selectedItem.symbol);
        }
    }

    @Override
    public void applyTheme(ThemeColor themeColor) {
        super.applyTheme(themeColor);
    }

    @Override
    public void clearSelection(View view) {
        if (listener != null)
            listener.onCancel(this);
    }

    @Override
    public String getLeftText(int index) {
        // Out-of-range indexes return empty text.
        return index < 0 || index >= leftCodes.size() ? "" : QuoteFormatter.tradeTypeName(leftCodes.get(index), "");
    }

    @Override
    public int getLeftSize() {
        return leftCodes.size();
    }

    @Override
    public float getLeftWidthRatio() {
        return 0.4f;
    }

    @Override
    public String getRightText(int index) {
        if (index < 0 || index >= rightItems.size())
            return "";

        Ticker item = rightItems.get(index);
        // Delayed items always pass false; other items pass showExtra.
        return item.describe(styles.language, !item.delayed ? showExtra : false);
    }

    @Override
    public int getRightSize() {
        return rightItems.size();
    }

    @Override
    public boolean isLeftSelected(int index) {
        // The Short is unboxed here, so this is a numeric comparison with selectedCode.
        return index < 0 || index >= leftCodes.size() ? false : leftCodes.get(index) == selectedCode;
    }

    @Override
    public boolean isRightSelected(int index) {
        // Tickers are compared by reference, so selectedItem must be the same object that is held
        // in rightItems.
        return index < 0 || index >= rightItems.size() ? false : rightItems.get(index) == selectedItem;
    }

    public final void loadRightItems(short code) {
        if (code == -32768) {
            synchronized (rightItems) {
                rightItems.clear();
            }
            selectedItem = null;
            return;
        }
        // Markets are looked up by the selectedCode field; each caller sets that field before the
        // call. Duplicate tickers are added only once.
        ArrayList<Ticker> list = repository.getMarketsByExchange(selectedCode);
        synchronized (rightItems) {
            rightItems.clear();
            if (list != null && list.size() > 0) {
                for (Ticker item : list)
                    if (!rightItems.contains(item))
                        rightItems.add(item);
            }
        }
        // A selection that is still present is kept; otherwise the first row is selected, or null
        // when the list is empty.
        if (selectedItem == null || !rightItems.contains(selectedItem))
            selectedItem = rightItems.size() > 0 ? rightItems.get(0) : null;

    }

    @Override
    public void selectLeft(int index) {
        if (index < 0 || index >= leftCodes.size())
            return;

        selectedCode = leftCodes.get(index);
        // The old item's sort key and order are read before the reload replaces selectedItem.
        AppDataKey sortType = selectedItem != null ? selectedItem.sortKey : null;
        SortOrder orderType = selectedItem != null ? selectedItem.sortOrder : null;

        loadRightItems(selectedCode);

        int newIndex = 0;
        // Picks the last row matching both sort key and order, since the loop does not stop early.
        // Example: rows 1 and 3 match, so row 3 is chosen; with no match, row 0 is chosen.
        if (sortType != null && orderType != null) {
            for (int i = 0; i < rightItems.size(); i++)
                if (rightItems.get(i).sortKey == sortType && rightItems.get(i).sortOrder == orderType)
                    newIndex = i;
        }

        selectRight(newIndex);

        refresh();
    }

    public void selectCode(String code) {
        Ticker market = repository.getMarketByName(code, false);
        boolean found = market != null && leftCodes.contains(market.sessionCode);
        // A market counts only when its exchange is in leftCodes; otherwise the first left code is
        // used and loadRightItems then selects its first row.
        selectedCode = found ? market.sessionCode : (short) -32768;
        selectedItem = !found ? null : market;

        if (selectedCode == -32768)
            selectedCode = leftCodes.size() > 0 ? leftCodes.get(0).shortValue() : (short) -32768;

        loadRightItems(selectedCode);
    }

    @Override
    public void selectRight(int index) {
        if (index < 0 || index >= rightItems.size())
            return;

        selectedItem = rightItems.get(index);
    }

    public void setLeftItems(ArrayList<Short> items, String hintCode) {
        synchronized (leftCodes) {
            leftCodes.clear();
            if (items != null && items.size() > 0) {
                // Duplicate ids are added only once.
                for (Short value : items)
                    if (!leftCodes.contains(value))
                        leftCodes.add(value);
            }
        }

        // The hint code's exchange is selected when listed; otherwise the first left code is
        // selected. Its markets are then loaded.
        selectCode(hintCode);
    }

}
