/*
 * List adapter that flattens sections into one position range, where each section takes a header
 * position followed by getRowCount rows. Subclasses supply the counts and the header and row
 * views. getView and sectionForPosition walk the sections to map a position, and
 * notifyDataSetChanged first drops the attached table's cached header view and selected row before
 * the usual refresh.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.ids.AppBaseDelegate;
import com.taltelin.mobilecore.AppDelegate;
import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.table.ui.TableHost;

public abstract class SectionAdapter extends BaseAdapter implements SectionedAdapter {

    public final FontConfig fontConfig = FontConfig.getInstance();
    public final TradingCache tradingCache = TradingCache.getInstance();
    public final AppSettings appSettings = AppSettings.getInstance();
    public final TradeSettings tradeSettings = TradeSettings.getInstance();
    public final AppDelegate appIds = (AppDelegate) AppBaseDelegate.appContext;

    public Activity activity;
    public TableCellHelper headerListener;
    public TableHost table;

    public int rowCount = Integer.MIN_VALUE;

    public SectionAdapter(Activity activity, ListView listView) {
        this.activity = activity;
        // Only the focus setting is applied; the ListView itself is not kept.
        listView.setFocusable(false);
    }

    @Override
    public void notifyDataSetChanged() {
        // Without an attached table, only the base notification runs. The table is cast to
        // TCTableBaseView, so any attached table must be one.
        if (this.table != null) {
            TCTableBaseView tCTableBaseView = (TCTableBaseView) this.table;
            ViewCache parts = tCTableBaseView.parts;
            if (parts.headerView != null) {
                RelativeLayout relativeLayout = (RelativeLayout) parts.cachedA;
                if (relativeLayout != null) {
                    relativeLayout.removeAllViews();
                }
                tCTableBaseView.parts.headerView = null;
            }
            TableCellHelper tableCellHelper = tCTableBaseView.rowHolder;
            if (tableCellHelper != null) {
                // Integer.MIN_VALUE marks no selected row, the same value setHeaderListener
                // writes.
                tableCellHelper.selectedRow = Integer.MIN_VALUE;
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Each section spans its row count plus one header. With counts 2 and 3, positions 0 to 2 give
     * section 0, positions 3 to 6 give section 1, and position 7 or a section count of zero gives
     * -1.
     */
    public int sectionForPosition(int i) {
        int i2 = 0;
        int i4 = 0;
        while (i4 < getSectionCount()) {
            if (i < getRowCount(i4) + 1) {
                return i2;
            }
            i -= getRowCount(i4) + 1;
            i4++;
            i2++;
        }
        return -1;
    }

    public abstract int getRowCount(int i);

    public abstract int getSectionCount();

    /**
     * A null argument clears the listener, and a new listener gets its selected row reset to
     * Integer.MIN_VALUE.
     */
    public void setHeaderListener(TableCellHelper tableCellHelper) {
        TableCellHelper tableCellHelper2 = this.headerListener;
        if (tableCellHelper2 != null) {
            this.headerListener = null;
        }
        if (tableCellHelper != null) {
            this.headerListener = tableCellHelper;
            this.headerListener.selectedRow = Integer.MIN_VALUE;
        }
    }

    public abstract View getHeaderView(ViewGroup viewGroup, View view, int i);

    public abstract View getRowView(ViewGroup viewGroup, View view, int i, int i2);

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        getSectionCount();
        // With no sections, the position is used directly as a row of section 0.
        if (getSectionCount() == 0) {
            view2 = getRowView(viewGroup, view, 0, i);
        } else {
            view2 = null;
            int i2 = 0;
            while (true) {
                if (i2 >= getSectionCount()) {
                    break;
                } else if (i == 0) {
                    view2 = getHeaderView(viewGroup, view, i2);
                    break;
                } else if (i < getRowCount(i2) + 1) {
                    view2 = getRowView(viewGroup, view, i2, i - 1);
                    break;
                } else {
                    // Skips past one section. With counts 2 and 3, position 4 becomes 1 in section
                    // 1, which gives that section's row 0; a position past every section leaves
                    // view2 null.
                    i -= getRowCount(i2) + 1;
                    i2++;
                }
            }
        }
        if (view2 != null) {
            Object tag = view2.getTag();
            // A TableViewController tag gets this adapter as its host, so a recycled row points at
            // the adapter now binding it.
            if (tag instanceof TableCellHelper) {
                // cell helpers keep their binding
            } else if (tag instanceof TableViewController) {
                ((TableViewController) tag).host = this;
            }
        }
        return view2;
    }
}
