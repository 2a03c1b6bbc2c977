/*
 * Swaps the contents of a HeaderListAdapter's two lists, then asks it for a deferred refresh. Each
 * list is cleared and refilled while holding that list's own monitor, and the two locks are taken
 * one after the other, never together.
 */
package app.caldalio;

import java.util.ArrayList;

/**
 * Replaces the adapter's item and grouped-item lists under their monitors,
 * then schedules a refresh.
 */
public final class ListsRefreshRunnable implements Runnable {

    public final HeaderListAdapter owner;
    public final ArrayList newItems;        // null clears the list
    public final ArrayList newGroupedItems;    // null clears the list

    public ListsRefreshRunnable(HeaderListAdapter owner,
            ArrayList newItems, ArrayList newGroupedItems) {
        this.owner           = owner;
        this.newItems        = newItems;
        this.newGroupedItems = newGroupedItems;
    }

    @Override
    public final void run() {
        // Null or empty input leaves the matching list empty. Otherwise the references are added
        // to the adapter's own list, so later changes to the passed list object don't alter it.
        HeaderListAdapter adapter = owner; ArrayList items = newItems; ArrayList groupedItems = newGroupedItems;
        synchronized (adapter.items) {
            adapter.items.clear();
            if (items != null && items.size() > 0) {
                adapter.items.addAll(items);
            }
        }
        synchronized (adapter.groupedItems) {
            adapter.groupedItems.clear();
            if (groupedItems != null && groupedItems.size() > 0) {
                adapter.groupedItems.addAll(groupedItems);
            }
        }
        // The refresh is requested only after both lists have been replaced.
        adapter.postDeferredRefresh();
    }
}
