/*
 * Callback set for table events: cell clicks with a data key and value type, row moves and
 * selections by view and index, scroll offset and idle changes on a frame, and refresh and
 * load-more requests.
 */
package app.ui2;

import android.view.View;
import android.widget.FrameLayout;

import app.model4.AppDataKey;

public interface FragmentCallbacks {
  void onCellClick(View targetView, int targetIndex, int rowIndex,
                     AppDataKey dataKey, int valueType);
  void onRowMoved(View targetView, int targetIndex, int rowIndex);
  void onRowSelected(View targetView, int targetIndex, int rowIndex);
  void onScrollOffsetChanged(FrameLayout targetFrameLayout, int sourceTypeIndex,
                    int targetTypeIndex, Boolean visibility);
  void onScrollIdle(FrameLayout targetFrameLayout, int targetTypeIndex);
  void onRefresh();
  void onLoadMore();
}
