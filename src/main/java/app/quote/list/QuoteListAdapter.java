/*
 * Drives a ListView of four sections laid out in one flat rows list, where a null entry is a
 * section header and each StockQuote is a data row. sectionRanges holds each header's position and
 * its section's row count, and RebuildTask refills both lists before notifying the view. Headers
 * are drawn by TableRowHolder and data rows by QuoteDetailRow, each reused through the convert
 * view's tag and laid out with the section's CellStyleList. mode goes to every row as its decimal
 * count.
 */
package app.quote.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.fundamental.EmptyRowList;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.ThemeColor;
import app.table.ui.BaseTableAdapter;
import app.table.ui.CellStyleList;
import app.table.ui.TableRowHolder;

import java.util.AbstractMap;
import java.util.ArrayList;

/**
 * 报价列表，分 4 个区段平铺显示。
 * 区段头用 TableRowHolder，数据行用 QuoteDetailRow。
 *
 * 平铺条目模型 rows: null 为区段头，其余为 StockQuote 数据行。
 */
public class QuoteListAdapter extends BaseTableAdapter {

    public static final ArrayList EMPTY_ROWS = new EmptyRowList();

    public ArrayList quoteItems; // 每个区段头的 CellStyleList
    public ArrayList sectionRanges = new ArrayList(); // 每个区段头的 <位置, 数据行数>
    public ArrayList rows = new ArrayList();
    /** 传给数据行的小数位数 */
    public int mode = 0;

    public QuoteListAdapter(Activity context, ListView listView) {
        super(context, listView);
    }

    @Override
    public int sectionCount() { return 4; }
    @Override
    public int sectionRowCount(int i) {
        if (i >= sectionRanges.size()) return -1;
        // A null range counts as an empty section; indexes past the list give -1.
        return sectionRanges.get(i) == null ? 0 : ((Integer) ((AbstractMap.SimpleEntry) sectionRanges.get(i)).getValue()).intValue();
    }

    public CellStyleList getCellAt(int i) { // 区段头的列定义; 越界时沿用上一次的 model
        ArrayList items = quoteItems;
        // An out-of-range index keeps and returns the last model chosen, which is whatever model
        // held before any valid call.
        if (items != null && i >= 0 && i < items.size()) model = (CellStyleList) quoteItems.get(i);
        return model;
    }

    @Override public int getCount() { return rows.size(); }
    /**
     * Header positions hold null, so they return null here as well.
     */
    @Override public Object getItem(int i) { return (i >= 0 && i < rows.size()) ? (StockQuote) rows.get(i) : null; }

    /** 回收的数据行解除与报价的绑定 */
    @Override public void bindData(Object item) {
        if (item instanceof QuoteDetailRow) ((QuoteDetailRow) item).bindQuote(null, 0, false);
    }

    @Override public View createSectionHeader(ViewGroup parent, View convertView, int section) {
        // ListView recycles by view type, and getItemViewType gives headers their own types, so
        // only header views come back here.
        TableRowHolder pvs = convertView != null ? (TableRowHolder) convertView.getTag() : null;
        if (pvs == null) { pvs = new TableRowHolder(activity, parent);
            pvs.setViewport(itemWidth, itemHeight); convertView = pvs.rowViews.rootView; }
        pvs.setModel(section, getCellAt(section));
        pvs.layoutColumns(itemWidth, itemHeight);
        pvs.scrollToPosition(scrollX);
        Language language = layoutUnits.language;
        pvs.refreshCellTexts();
        ThemeColor theme = layoutUnits.theme;
        pvs.refreshHeaderStyle();
        pvs.setSortState(sortColumn, sortOrder);
        return convertView;
    }
    @Override public int getItemViewType(int p) {
        // 区段头取 0..3, 区段内数据行取 区段数+序号; 其余 -1
        if (p >= 0 && p < rows.size()) {
            // Example with two items: rows are [null, q, null, a, b, null, a, b, null, a, b] with
            // headers at 0, 2, 5 and 8. Position 5 is header type 2; position 7 is not a header,
            // passes the bounds of sections 0 and 1, and falls inside section 2, giving 4 + 2 = 6.
            int type = 0;
            for (Object o : sectionRanges) {
                AbstractMap.SimpleEntry entry = (AbstractMap.SimpleEntry) o;
                if (p == ((Integer) entry.getKey()).intValue()) return type;
                int start = (Integer) entry.getKey();
                if (p <= ((Integer) entry.getValue()).intValue() + start) return sectionRanges.size() + type;
                type++;
            }
        }
        return -1;
    }
    /**
     * Four header types plus four data-row types.
     */
    @Override public int getViewTypeCount() { return 8; }

    @Override public View createRowView(ViewGroup parent, View convertView, int section, int row) {
        QuoteDetailRow pvs = convertView != null ? (QuoteDetailRow) convertView.getTag() : null;
        if (pvs == null) { pvs = new QuoteDetailRow(activity, parent);
            pvs.setViewportSize(itemWidth, itemHeight); convertView = pvs.views.rootView; }
        pvs.setRowData(section, row, getCellAt(section));
        pvs.layoutColumns(itemWidth, itemHeight);
        pvs.scrollTo(scrollX);
        // Language and theme are applied before the quote is bound, and bindQuote then repaints
        // with the new data.
        pvs.onEvent(layoutUnits.language);
        pvs.applyTextColors(layoutUnits.theme);
        int gi = ((Integer) ((AbstractMap.SimpleEntry) sectionRanges.get(section)).getKey()).intValue() + 1 + row; // 区段内数据行的平铺索引
        // With two items, section 2 row 1 maps to 5 + 1 + 1 = 7. An index past rows binds null and
        // leaves the row without a quote.
        pvs.bindQuote((gi < rows.size()) ? (StockQuote) rows.get(gi) : null, mode, true);
        return convertView;
    }
}
