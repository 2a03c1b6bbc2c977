/*
 * Base list adapter for a table whose rows are RowController views; it acts as their
 * TableAdapterListener. It finds each visible row's controller through the tag attachRow puts on
 * the row root. With that it keeps the header and every visible row at one horizontal scroll
 * offset, repaints colors and resets backgrounds. Subclasses supply the data methods of
 * BaseAdapter and may override onRowClick.
 */
package app.table;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.trade.settings.AppSettings;

import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;

public abstract class TableAdapter extends BaseAdapter implements TableAdapterListener {
    public Activity activity;
    public int baseHeight;
    public int baseWidth;
    public ListView listView;
    public RowController headerRow;
    public AppSettings settings = AppSettings.getInstance();
    public int scrollPosition = -1;

    @Override
    public void resetOtherRows(int position) {
        for (int i = 0; i < this.listView.getChildCount(); ++i) {
            if (i == position) continue;
            RowController rowController = (RowController) this.listView.getChildAt(i).getTag();
            if (rowController != null && !rowController.expanded) {
                rowController.applyRowBackground();
            }
        }
    }

    public void refreshAll() {
        if (this.headerRow != null) {
            this.headerRow.refreshColors();
        }
        int childCount = this.listView.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = this.listView.getChildAt(i);
            if (view == null) continue;
            RowController rowController = (RowController) view.getTag();
            if (rowController == null) continue;
            rowController.refreshColors();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void onScrollChanged(CustHorizontalScrollView scrollView) {
        if (scrollView == null) {
            return;
        }
        int scrollX = scrollView.getScrollX();
        if (scrollX < 0) {
            scrollX = 0;
        }
        this.scrollPosition = scrollX;
        if (this.headerRow != null) {
            this.headerRow.syncScroll(scrollX);
        }
        for (int i = 0; i < this.listView.getChildCount(); ++i) {
            RowController rowController = (RowController) this.listView.getChildAt(i).getTag();
            if (rowController == null) continue;
            rowController.syncScroll(this.scrollPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onRowClick(int id, int position) {
    }

    /**
     * Either size non-positive resets both to 1280 by 50.
     */
    public void setBaseSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.baseWidth = width;
            this.baseHeight = height;
            return;
        }
        this.baseWidth = 1280;
        this.baseHeight = 50;
    }

    /**
     * Points the header row's callbacks at this adapter; other rows take part in scroll syncing
     * only if their listener is set the same way.
     */
    public TableAdapter(Activity activity, RowController rowController, ListView listView) {
        this.activity = activity;
        this.headerRow = rowController;
        if (this.headerRow != null) {
            this.headerRow.listener = this;
        }
        this.listView = listView;
    }
}
