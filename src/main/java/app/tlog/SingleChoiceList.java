package app.tlog;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.fields.AppUtils;

import java.util.ArrayList;

public class SingleChoiceList
extends SelectView {

  /**
   * The listener.
   */
  public TLogFragment listener = null;

  /**
   * The items.
   */
  public final ArrayList<String> items;

  /**
   * The selected item.
   */
  public int selectedIndex;

  /**
   * Creates a new instance.
   */
  public SingleChoiceList(@NonNull Context context) {
    super(context);

    items = new ArrayList<>();
    selectedIndex = 0;
    setMode(SelectMode.Single);
  }

  @Override
  public void applySelection(@Nullable View view) {
    TLogFragment listener = this.listener;
    if (listener != null) {
      int index = selectedIndex;
      TLogFragment fragment = listener;
      if (index >= 0 && index < fragment.dayLabels.size() &&
        fragment.selectedDay != index
      ) {
        fragment.selectedDay = index;
        fragment.prevTLogStock.clearTradeLogs();
        fragment.refreshDayLabel();
        fragment.refreshTable();
        // request the log of the picked day; the pending flag drops again when nothing was sent
        fragment.setRefreshPending(true);
        if (!fragment.requestTLogs()) {
          fragment.setRefreshPending(false);
        }
      }
      AppUtils.runOnUiThread(fragment.dialog::dismiss, fragment.activity);
    }
  }

  /**
   * @return
   *  The label text for left selector at the specified index.
   */
  @Override
  public @NonNull String getLeftText(int index) {
    return ((index < 0 || index >= items.size()) ? "" : items.get(index));
  }

  /**
   * @return
   *  The label text for right selector at the specified index.
   */
  @Override
  public @NonNull String getRightText(int index) {
    return "";
  }

  /**
   * @return
   *  TRUE if the left item at the specified index is selected;
   *  FALSE if unselected.
   */
  @Override
  public boolean isLeftSelected(int index) {
    boolean selected;

    synchronized (items) {
      selected =
        (index >= 0 && index <= items.size() && selectedIndex == index);
    }

    return selected;
  }

  /**
   * @return
   *  TRUE if the right item at the specified index is selected;
   *  FALSE if unselected.
   */
  @Override
  public boolean isRightSelected(int index) {
    return false;
  }

  /**
   * Clear selected left/right item.
   */
  @Override
  public void clearSelection(@Nullable View view) {

  }

  /**
   * Select the left item at the specified index.
   */
  @Override
  public void selectLeft(int index) {
    if (index >= 0 && index < items.size()) {
      selectedIndex = index;
    }
  }

  /**
   * Select the right item at the specified index.
   */
  @Override
  public void selectRight(int index) {

  }

  /**
   * @return
   *  The number of items in the left list.
   */
  @Override
  public @IntRange(from = 0) int getLeftSize() {
    return items.size();
  }

  /**
   * @return
   *  The number of items in the right list.
   */
  @Override
  public @IntRange(from = 0) int getRightSize() {
    return 0;
  }

  @Override
  public float getLeftWidthRatio() {
    return 1f;
  }

  public void setItems(@Nullable ArrayList<String> items) {
    synchronized (this.items) {
      this.items.clear();
      if (items != null && items.size() > 0) {
        this.items.addAll(items);
      }
    }
    refresh();
  }

  public void setSelectedItem(int index) {
    this.selectedIndex = index;
    refresh();
  }

}
