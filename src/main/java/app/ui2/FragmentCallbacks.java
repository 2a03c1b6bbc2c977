package app.ui2;

import android.view.View;
import android.widget.FrameLayout;

import app.model4.AppDataKey;

/**
 * Callbacks for cell, view and frame changes keyed by target and row index.
 */
public interface FragmentCallbacks {
  void onCellUpdated(View targetView, int targetIndex, int rowIndex,
                     AppDataKey dataKey, int valueType);
  void onViewMoved(View targetView, int targetIndex, int rowIndex);
  void onViewShown(View targetView, int targetIndex, int rowIndex);
  void onFrameReady(FrameLayout targetFrameLayout, int sourceTypeIndex,
                    int targetTypeIndex, Boolean visibility);
  void onFrameRemoved(FrameLayout targetFrameLayout, int targetTypeIndex);
  void onRefresh();
  void onStop();
}
