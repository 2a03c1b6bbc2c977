/*
 * Shows a list of strings in a SelectView set to single-select mode, and uses only the left
 * column. The choice is stored as the item's text, not its index. The listener hears about it only
 * when applySelection runs. setItems and setSelectedItem each call refresh to redraw.
 */
package app.milavan;

import android.content.Context;
import android.view.View;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.selector.SelectionListener;

import java.util.ArrayList;

public class SingleSelectList extends SelectView {

    public final ArrayList items = new ArrayList();
    public SelectionListener listener = null;
    public String selectedItem = "";

    public SingleSelectList(Context context) {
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
    public String getLeftText(int i) {
        // An out-of-range index gives an empty string rather than throwing. Each item is cast to
        // String, so setItems must be given strings.
        return i < 0 || i >= items.size() ? "" : (String) items.get(i);
    }

    @Override
    public String getRightText(int i) {
        return "";
    }

    @Override
    public boolean isLeftSelected(int i) {
        // Matches by text, so items with the same text all show as selected. A stored text that is
        // not in items highlights nothing.
        return i >= 0 && i < items.size() && !android.support.v4.media.SharedHelpers.isEmpty(selectedItem) && selectedItem.equals(items.get(i));
    }

    @Override
    public boolean isRightSelected(int i) {
        return false;
    }

    @Override
    public void selectLeft(int i) {
        // A click out of range leaves the earlier choice in place.
        if (i >= 0 && i < items.size()) {
            selectedItem = (String) items.get(i);
        }
    }

    @Override
    public void selectRight(int i) {
    }

    @Override
    public void clearSelection(View view) {
        // no-op
    }

    @Override
    public void applySelection(View view) {
        // The listener must also be an ItemSelectionHandler or this cast throws. With no listener,
        // the choice is kept but not reported.
        if (listener != null) {
            ((ItemSelectionHandler) listener).onItemSelected(this, selectedItem);
        }
    }

    public void setItems(ArrayList data) {
        items.clear();
        // Null is replaced with an empty list, so the call only clears the items.
        if(data == null) data = new ArrayList();
        items.addAll(data);
        refresh();
    }

    public void setSelectedItem(String itemText) {
        selectedItem = itemText;
        refresh();
    }
}
