/*
 * Two-column picker filled from a map whose key 1 holds the left items and key 2 the right items.
 * Its host must be an InfobarFragment. selectLeft and selectRight move the two indices within
 * bounds. applySelection then hands both indices to the fragment and refreshes its panels, while
 * clearSelection only refreshes them. Items are string resource ids or plain strings, turned into
 * text when a row asks for it.
 */
package app.infobar;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.AppUtils;

public class ChoicePicker extends SelectView {
    public final ArrayList rightItems;
    /**
     * Both callbacks cast this to InfobarFragment, and while it is null they do nothing.
     */
    public InfobarDataListener host = null;
    public final ArrayList leftItems = new ArrayList();
    /**
     * setItems does not reset the two indices, so after a shorter list an index can lie past the
     * end. getText then yields an empty string for it.
     */
    public int leftIndex = 0;
    public int rightIndex = 0;

    public ChoicePicker(Context context) {
        super(context);
        this.rightItems = new ArrayList();
        this.setMode(SelectMode.Double);
    }

    @Override
    public void clearSelection(View view) {
        if (this.host != null) {
            ((InfobarFragment) this.host).refreshPanels();
        }
    }

    @Override
    public void applySelection(View view) {
        if (this.host != null) {
            int left = this.leftIndex;
            int right = this.rightIndex;
            InfobarDataListener listener = this.host;
            InfobarFragment fragment = (InfobarFragment) listener;
            fragment.setSelectedIndices(left, right);
            fragment.refreshPanels();
        }
    }

    public void setItems(HashMap items) {
        // A null map, or one with more than two entries, is ignored and the columns keep their old
        // items. The caller's map is copied before iterating.
        if (items != null && items.size() <= 2) {
            HashMap itemsCopy = new HashMap(items);
            // Both lists are cleared and refilled under the instance lock. Keys other than 1 and 2
            // are skipped, so a map holding only key 2 leaves the left column empty.
            synchronized (this) {
                this.leftItems.clear();
                this.rightItems.clear();
                for (Iterator keys = (itemsCopy.keySet()).iterator(); keys.hasNext(); ) {
                    int key = (Integer) keys.next();
                    ArrayList value = (ArrayList) itemsCopy.get(key);

                    // key 1 fills the left column, key 2 the right one
                    switch (key) {

                        case 1:
                            this.leftItems.addAll(value);
                            break;
                        case 2:
                            this.rightItems.addAll(value);
                            break;
                        default:
                            break;
                    }
                }
            }
            // For example, {1: [a, b]} leaves the right list empty and switches to Single mode,
            // and adding key 2 switches back to Double.
            this.setMode(this.rightItems.size() == 0 ? SelectMode.Single : SelectMode.Double);
            // While one redraw task is queued, later calls do not queue another. The queued task
            // reads the lists when it runs, so it shows the newest contents.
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
        // Integer.MIN_VALUE is a sentinel position and always gives empty text.
        return position == Integer.MIN_VALUE ? "" : this.getText(position, this.leftItems);
    }

    @Override
    public String getRightText(int position) {
        return position == Integer.MIN_VALUE ? "" : this.getText(position, this.rightItems);
    }

    @Override
    public boolean isLeftSelected(int position) {
        return position == Integer.MIN_VALUE ? false : position == this.leftIndex;
    }

    @Override
    public boolean isRightSelected(int position) {
        return position == Integer.MIN_VALUE ? false : position == this.rightIndex;
    }

    @Override
    public void selectLeft(int position) {
        // Positions out of range are ignored. With 3 items, position 3 leaves leftIndex unchanged.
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
        // The left column always takes half of the width, whatever its item count.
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
     * Returns an empty string for the sentinel position, a null list, an out-of-range position, or
     * an item that is neither an Integer nor a String.
     */
    public final String getText(int position, ArrayList list) {
        String text = "";
        if (position != Integer.MIN_VALUE && list != null) {
            if (position < 0 || position >= list.size()) {
                return text;
            }

            Object obj = list.get(position);

            // items are either string resource ids or plain strings
            if (obj instanceof Integer) {
                text = AppUtils.getStringRes((Integer) obj);
            } else if (obj instanceof String) {
                text = (String) obj;
            }
        }

        return text;
    }
}
