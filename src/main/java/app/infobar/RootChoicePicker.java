/*
 * Two-column picker whose host must be a RootActivity. The columns are filled from a map keyed 1
 * for the left items and 2 for the right items. Only the left index takes part in a selection.
 * applySelection stores it as the activity's selected account index and switches the symbol to
 * that entry's text, and then always closes the popover. clearSelection only closes the popover.
 */
package app.infobar;

import android.content.Context;
import android.view.View;

import com.taltelin.mobilecore.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.AppUtils;

public class RootChoicePicker extends SelectView {
    public final ArrayList rightItems;
    /**
     * Cast to RootActivity in both callbacks, so any other implementation throws. While it is null
     * both callbacks do nothing.
     */
    public RootPickerListener host = null;
    public final ArrayList leftItems = new ArrayList();
    public int leftIndex = 0;
    public int rightIndex = 0;

    public RootChoicePicker(Context context) {
        super(context);
        this.rightItems = new ArrayList();
        this.setMode(SelectMode.Double);
    }

    @Override
    public void clearSelection(View view) {
        if (this.host != null) {
            ((RootActivity) this.host).dismissCommonPopover();
        }
    }

    @Override
    public void applySelection(View view) {
        if (this.host != null) {
            int newIndex = this.leftIndex;
            RootActivity activity = (RootActivity) this.host;
            int selectedIndex = activity.selectedAccountIndex;

            // The current selection must already be set and non-negative, and the new index must
            // fall inside entry 1 of popoverItems. For example, a current index of 0, three items
            // and leftIndex 2 store 2 and switch to item 2. A current index of Integer.MIN_VALUE
            // skips the switch entirely.
            if (selectedIndex != Integer.MIN_VALUE
                    && selectedIndex >= 0
                    && newIndex < ((ArrayList) activity.popoverItems.get(1)).size()) {
                activity.selectedAccountIndex = newIndex;
                // The name comes from toString on the activity's own popover item, not from this
                // picker's leftItems, so any item type works here.
                String name = ((ArrayList) activity.popoverItems.get(1)).get(activity.selectedAccountIndex).toString();
                AppUtils.switchSymbol(name);
            }

            // Runs whether or not the switch happened, so every apply closes the popover.
            activity.dismissCommonPopover();
        }
    }

    public void setItems(HashMap items) {
        // A null map, or one with more than two entries, leaves the columns as they were.
        // Otherwise the columns are rebuilt from a copy of the map.
        if (items != null && items.size() <= 2) {
            HashMap itemsCopy = new HashMap(items);
            synchronized (this) {
                this.leftItems.clear();
                this.rightItems.clear();
                Iterator keys = (itemsCopy.keySet()).iterator();

                while (true) {
                    if (!keys.hasNext()) {
                        break;
                    }

                    // Keys other than 1 and 2 match no case and are dropped. Case 2 has no break
                    // because it is the last case.
                    int key = (Integer) keys.next();
                    ArrayList value = (ArrayList) itemsCopy.get(key);
                    // key 1 fills the left column, key 2 the right one
                    switch (key) {
                        case 1:
                            this.leftItems.addAll(value);
                            break;
                        case 2:
                            this.rightItems.addAll(value);
                    }
                }
            }

            // An empty right list means Single mode. Any right item means Double mode.
            this.setMode(this.rightItems.size() == 0 ? SelectMode.Single : SelectMode.Double);
            // pendingUpdate lets at most one redraw task wait at a time. The task clears the flag
            // after notifying both adapters, which allows the next change to queue again.
            if (!this.pendingUpdate) {
                this.pendingUpdate = true;
                AppUtils.runOnUiThread(() -> {
                    // The queued update redraws both columns and lets the next change queue again.
                    this.leftAdapter.notifyDataSetChanged();
                    this.rightAdapter.notifyDataSetChanged();
                    this.pendingUpdate = false;
                }, this.activity);
            }
            this.refresh();
        }
    }

    @Override
    public String getLeftText(int position) {
        // Integer.MIN_VALUE marks no row and always gives empty text.
        return position == Integer.MIN_VALUE ? "" : this.getText(position, this.leftItems);
    }

    @Override
    public String getRightText(int position) {
        return position == Integer.MIN_VALUE ? "" : this.getText(position, this.rightItems);
    }

    @Override
    public boolean isLeftSelected(int position) {
        // The sentinel position is never shown as selected, even if an index somehow held that
        // value.
        return position == Integer.MIN_VALUE ? false : position == this.leftIndex;
    }

    @Override
    public boolean isRightSelected(int position) {
        return position == Integer.MIN_VALUE ? false : position == this.rightIndex;
    }

    @Override
    public void selectLeft(int position) {
        // Out-of-range or unchanged positions leave leftIndex as it is. With 2 items, positions -1
        // and 2 are both ignored.
        if (position >= 0 && position < this.leftItems.size() && position != this.leftIndex) {
            this.leftIndex = position;
        }
    }

    @Override
    public int getLeftSize() {
        return this.leftItems.size();
    }

    @Override
    public float getLeftWidthRatio() {
        // The left column is fixed at half the width.
        return 0.5F;
    }

    @Override
    public int getRightSize() {
        return this.rightItems.size();
    }

    @Override
    public void selectRight(int position) {
        if (position >= 0 && position < this.rightItems.size() && position != this.rightIndex) {
            this.rightIndex = position;
        }
    }

    /**
     * Integer items are looked up as string resources and String items are used as they are. The
     * sentinel position, a null list, an out-of-range position or any other item type gives an
     * empty string.
     */
    public final String getText(int position, ArrayList list) {
        String text = "";
        if (position != Integer.MIN_VALUE && list != null) {
            if (position < 0 || position >= list.size()) {
                return text;
            }

            Object item = list.get(position);

            // items are either string resource ids or plain strings
            if (item instanceof Integer) {
                text = AppUtils.getStringRes((Integer) item);
            } else if (item instanceof String) {
                text = (String) item;
            }
        }
        return text;
    }
}
