/*
 * Feeds a sectioned stock search list to the table base adapter. items is one flat list holding
 * header and row slots, and sectionOffsets gives each section's header slot index and row count.
 * createRowView uses those offsets to find a row's stock in items. It then binds that stock and
 * the highlight keyword to a StockRowHolder, and createSectionHeader styles the column header row.
 * Callers must keep items, sectionOffsets and sections in step, because every index lookup assumes
 * they agree.
 */
package app.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.fields.AppUtils;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.stock.Stock;
import app.table.ui.BaseTableAdapter;
import app.table.ui.CellStyleList;
import app.table.ui.TableRowHolder;
import app.touch.ClickDispatcher;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;

/**
 * Adapter for the search list view.
 */
public class SearchListAdapter extends BaseTableAdapter implements RowOwner {
    public SearchListAdapter(Activity context, ListView lv) { super(context, lv); }
    /**
     * Per-section CellStyleList objects, read by getSectionInfo; null means the last model is
     * reused.
     */
    public ArrayList           sections        = null;
    /**
     * Holds SimpleEntry(Integer headerIndex, Integer rowCount) per section; headerIndex points
     * into items.
     */
    public ArrayList           sectionOffsets  = new ArrayList();
    public ArrayList<Stock>    items           = new ArrayList<Stock>();
    public ArrayList           headers         = new ArrayList();
    public String              highlightText   = null;
    /** The matched stocks, listed in the first section. */
    public final ArrayList<Stock> highlightedItems = new ArrayList<Stock>();
    /**
     * Any non-zero value makes section headers fit their columns to the viewport.
     */
    public int                 compactMode     = 0;

    @Override
    public void bindData(Object rowPtr) {
        if (rowPtr instanceof StockRowHolder) {
            StockRowHolder  row = (StockRowHolder) rowPtr;
            if (row.item != null) {
                row.item    = null;
            }
            row.highlight = null;
        }
    }

    @Override
    public View createSectionHeader(ViewGroup parent, View container, int section) {
        TableRowHolder      sht  = null;                // table-row holder
        // reuse the recycled holder if any
        if (container != null) {
            sht  = (TableRowHolder) container.getTag ( );
        }
        // No recycled holder, so a new one is built and its root view becomes the view returned.
        if (sht == null) {
            sht  = new TableRowHolder(activity, parent);
            sht.setViewport(itemWidth, itemHeight);
            container = sht.rowViews.rootView;
        }
        // setup row attributes and bind data
        sht.setModel(section, getSectionInfo(section));
        // Header rows use a fixed 30 dp height, whatever the item height.
        sht.rowHeightDp = 30;
        sht.fitToViewport = compactMode != 0;
        sht.layoutColumns(itemWidth, itemHeight);
        sht.scrollToPosition(scrollX);
        // refresh content and apply settings
        Language    lang  = layoutUnits.language;
         sht.refreshCellTexts           ( );
        ThemeColor  skin  = layoutUnits.theme;
        if (sht.model != null) {
            sht.rowViews.headerRow   .setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_VIEW_DEF_WHITE));
            sht.rowViews.scrollView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_VIEW_DEF_WHITE));
            sht.rowViews.lockedColumns.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_VIEW_DEF_WHITE));
            // set label text colors
            for (int i = 0; i < sht.model.columnCount; ++ i) {
                // Columns before offsetX sit in the locked container and the rest in the scrolling
                // one. With offsetX 2, column 3 is dynamic child 1. The label is the second child
                // of each column view.
                ViewGroup col  = i
                                    < sht.model.offsetX
                                    ? (ViewGroup) sht.rowViews.lockedColumns .getChildAt(i)
                                    : (ViewGroup) sht.rowViews.dynamicColumns.getChildAt(i - sht.model.offsetX);
                View      lbl  = col.getChildAt(1);
                if (lbl instanceof TextView) {
                    ((TextView) lbl).setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_BLACK));
                }
            }
        }
        // Sort markers are set last so the refreshed cell texts do not overwrite them.
        sht.setSortState(sortColumn, sortOrder);
        return container;
    }

    @Override
    public View createRowView(ViewGroup parent, View convertView, int section, int row) {
        StockRowHolder  sht  = null;                // table-row holder
        View            base = convertView;         // base component recycled
        // reuse the recycled holder if any
        if (base != null) {
            sht  = (StockRowHolder) base.getTag ( );
        }
        // A fresh holder inflates the search row layout and keeps direct references to its
        // separators and labels. ColorApplier and refresh then read those references.
        if (sht == null) {
            sht  = new StockRowHolder(activity, parent);
            sht.setViewportSize(itemWidth, itemHeight);
            ListView lv   = listView;
            sht.context  = activity;
            ViewGroup  group = (ViewGroup) activity.getLayoutInflater().inflate(LayoutRes.stock_search_vn_row_ctrl, lv, false);
            group.setClickable(true);
            // Clicks on the whole row are routed through the holder with dispatch code 3.
            group.setOnClickListener(new ClickDispatcher(sht, 3));
            sht.rowViews.titleTopImage = group;
            sht.rowViews.titleBar      = group .findViewById(ViewIds.viewSepH    );
            sht.rowViews.backButton    = group .findViewById(ViewIds.viewSepV    );
            sht.rowViews.titleView     = (TextView) group .findViewById(ViewIds.lblSymbol   );
            sht.rowViews.contentView   = (TextView) group .findViewById(ViewIds.lblNameEn   );
            // make some back relation
            ((ViewGroup) sht.rowViews.titleTopImage).setTag(sht);
            // init bi-directional interface
            sht.owner   = this;
            // The holder returns the inflated group as its root, and that view's tag points back
            // to the holder so the next recycle at the top of this method finds it.
            base = sht.getRootView ( );
        }
        sht.setRowData(section, row, getSectionInfo(section));  // set row info (section, row, headers)
        sht.layoutColumns(itemWidth, itemHeight);
        sht.scrollTo(scrollX);
        sht.position    = section;
        sht.subPosition = row;
        // apply language and theme
        sht.language = layoutUnits.language;
        // This first refresh runs before the new stock is bound; the refresh after binding shows
        // the current data.
        sht.refresh();
        sht.applyTextColors(layoutUnits.theme);
        // bind with source data
        Stock         q = null;
        // The header slot comes first, so row r of a section sits at header index plus 1 plus r. A
        // header at 4 gives row 0 at index 5.
        int           position  = (Integer) ((SimpleEntry) sectionOffsets.get(section)).getKey() + 1 + row;
        // An index past the list leaves q null, so the row is rendered from an empty Stock.
        if (position < items.size()) {
            q = items.get(position);
        }
        String    query = this.highlightText;
        if (sht .item != null) {
            sht .item = null;
        }
        if (q != null) {
            sht.item  = q;
        }
        sht.highlight = query;
        // The stock and highlight keyword are set, so this refresh draws the final texts and red
        // match spans.
        sht.refresh();
        return base;
    }

    @Override
    public int sectionRowCount(int section) {
        // Gives the stored row count, 0 for a null entry, and -1 for a section index past the
        // list.
        return (section < sectionOffsets.size()) 
                            ? sectionOffsets.get(section) != null ? (Integer) ((SimpleEntry) sectionOffsets.get(section)).getValue() : 0
                            : -1;
    }
    @Override
    public int sectionCount() {
        // Two sections only when both headers and items are non-empty; otherwise the list is one
        // section.
        return headers.size() > 0 && items.size() > 0 ? 2
                                                      : 1;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return  position >= 0 && position < items.size() ? items.get(position)
                                                         : null;
    }
    @Override
    public int getItemViewType(int position) {
        if (    position     < 0
            ||  position     >= items.size()) {
            return -1;
        }
        // Each entry is checked in turn, and the first one whose range holds the position decides
        // the result.
        for (Object object : sectionOffsets) {
            SimpleEntry entry = (SimpleEntry) object;
            // check header
            if (position == (Integer) entry.getKey()) {
                return 0;
            }
            // check row
            else if (position    <= (Integer) entry.getKey()
                                  + (Integer) entry.getValue ( )) {
                return 1;
            }
        }
        return -1;
    }
    @Override
    public int  getViewTypeCount()                { return 2; }
    public CellStyleList    getSectionInfo(int id) {
        if (sections != null && id >= 0 && id < sections.size()) {
            // The inherited model field is updated here, so an out-of-range id returns whichever
            // model was last selected.
            model  = (CellStyleList) sections.get(id);
        }
        return model;
    }
}
