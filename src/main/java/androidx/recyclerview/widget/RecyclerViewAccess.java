package androidx.recyclerview.widget;

/**
 * RecyclerView's package-private members that the program's adapter-update callback
 * (common/ClientContext) drives: the same steps RecyclerView's own AdapterHelper callback takes.
 */
public final class RecyclerViewAccess {
    private RecyclerViewAccess() {
    }

    /** Flags the holders (attached and cached) in the half-open range as changed. */
    public static void markRangeChanged(RecyclerView recyclerView, int positionStart, int itemCount, Object payload) {
        recyclerView.viewRangeUpdate(positionStart, itemCount, payload);
        recyclerView.mItemsChanged = true;
    }

    /** Offsets the records for removed items that were not laid out, counting them as deleted. */
    public static void offsetPositionsForRemovingInvisible(RecyclerView recyclerView, int positionStart, int itemCount) {
        recyclerView.offsetPositionRecordsForRemove(positionStart, itemCount, true);
        recyclerView.mItemsAddedOrRemoved = true;
        recyclerView.mState.mDeletedInvisibleItemCountSincePreviousLayout += itemCount;
    }

    /** The holder at the position (a removed one is never matched), or null when it is hidden. */
    public static RecyclerView.ViewHolder findViewHolder(RecyclerView recyclerView, int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForPosition(position, true);
        if (holder == null || recyclerView.mChildHelper.isHidden(holder.itemView)) {
            return null;
        }
        return holder;
    }

    public static void offsetPositionsForAdd(RecyclerView recyclerView, int positionStart, int itemCount) {
        recyclerView.offsetPositionRecordsForInsert(positionStart, itemCount);
        recyclerView.mItemsAddedOrRemoved = true;
    }

    public static void offsetPositionsForMove(RecyclerView recyclerView, int from, int to) {
        recyclerView.offsetPositionRecordsForMove(from, to);
        recyclerView.mItemsAddedOrRemoved = true;
    }
}
