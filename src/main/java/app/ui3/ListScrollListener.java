/*
 * Receives list scroll-state changes and scroll positions, the latter with an extra scroll offset.
 */
package app.ui3;

import android.widget.AbsListView;

public interface ListScrollListener
{
    void onScrollStateChanged(AbsListView listView, int scrollState);

    void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollOffset);
}
