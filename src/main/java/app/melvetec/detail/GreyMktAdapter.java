/*
 * Feeds a one-section list where position 0 is a header row and each later position maps to a page
 * number in items. setItems swaps the page numbers under the items lock. getRowView reads a page
 * number under that same lock, looks up its instrument, moves the row holder's observer
 * registration onto that instrument's column keys and fills every column. Header and rows are
 * recycled through view tags: a convertView whose tag is the matching holder type is reused, and
 * anything else gets a freshly inflated layout.
 */
package app.melvetec.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.ids.R;
import app.ids.ViewIds;
import app.model2.Instrument;
import app.model4.AppDataKey;
import app.ui2.SectionAdapter;

/**
 * List adapter of the grey-market screen: one header row, then one GreyMktDetailPanel row per
 * page number held in items, each bound to the instrument of that page in the data store.
 */
public class GreyMktAdapter extends SectionAdapter {
    /** Page numbers, in list order; getRowView looks each one up through fontConfig. */
    public final ArrayList<Integer> items = new ArrayList<>();

    public GreyMktAdapter(Activity activity, ListView list) {
        super(activity, list);
    }

    /** Replaces the page numbers and redraws the list; run on the UI thread. */
    public final void setItems(ArrayList<Integer> pageIds) {
        // Items is locked because getRowView reads it under the same lock. The caller's list is
        // also locked while it is copied, so a writer that locks it cannot change it mid-copy.
        synchronized (items) {
            items.clear();
            if (pageIds != null) {
                synchronized (pageIds) {
                    items.addAll(pageIds);
                }
            }
        }
        // Called after both locks are released.
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getRowCount(int section) {
        return items.size();
    }

    @Override
    public View getHeaderView(ViewGroup parent, View convertView, int section) {
        GreyMktDetailHeader holder = null;
        View view = convertView;
        // Only a view tagged with a header holder is reused; a row view or untagged view leads to
        // a new holder and layout.
        if (convertView != null && convertView.getTag() instanceof GreyMktDetailHeader) {
            holder = (GreyMktDetailHeader) convertView.getTag();
        }
        if (holder == null) {
            holder = new GreyMktDetailHeader(activity, parent);
            ViewGroup content = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.tc_greymkt_header_ctrl, holder.container, false);
            holder.cellHolder.state = content;
            content.setTag(holder);
            holder.viewHolder.rootView = content;
            holder.viewHolder.titleView = (TextView) content.findViewById(ViewIds.lbl_Symbol);
            holder.viewHolder.tag = content.findViewById(ViewIds.lbl_Name);
            holder.viewHolder.data = content.findViewById(ViewIds.lbl_FirstTradeDate);
            view = holder.getCellView();
        }
        // Language and theme are applied on every call, not only on creation, so a recycled header
        // picks up later changes.
        holder.onLanguageChanged(appSettings.language);
        holder.applyStyle(appSettings.theme);
        return view;
    }

    @Override
    public View getRowView(ViewGroup parent, View convertView, int section, int row) {
        GreyMktDetailPanel holder = null;
        View view = convertView;
        // Same reuse rule as the header: the tag must be a GreyMktDetailPanel.
        if (convertView != null && convertView.getTag() instanceof GreyMktDetailPanel) {
            holder = (GreyMktDetailPanel) convertView.getTag();
        }
        if (holder == null) {
            holder = new GreyMktDetailPanel(activity, parent);
            ViewGroup cell = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.tc_greymkt_row_ctrl, holder.container, false);
            holder.cellHolder.view = cell;
            cell.setTag(holder);
            holder.views.owner = cell.findViewById(ViewIds.lbl_Symbol);
            holder.views.symbolView = (TextView) cell.findViewById(ViewIds.lbl_Exchg);
            holder.views.priceView = (TextView) cell.findViewById(ViewIds.lbl_Name);
            holder.views.extraData = cell.findViewById(ViewIds.lbl_FirstTradeDate);
            holder.views.container = cell.findViewById(ViewIds.viewSep);
            // a row tapped opens its listing's grey market detail (GreyMktFragment.onRowSelected)
            cell.setOnClickListener(new app.ui.ClickHandler(holder, 5));
            view = holder.getCellView();
        }

        // Integer.MIN_VALUE marks a row beyond items, for example when the list shrank before this
        // row was drawn; the instrument then stays null.
        int pageNo = Integer.MIN_VALUE;
        synchronized (items) {
            if (row < items.size()) {
                pageNo = items.get(row);
            }
        }
        Instrument instrument = pageNo != Integer.MIN_VALUE ? fontConfig.getMelveTec(pageNo, false) : null;

        holder.host = this;
        holder.selectedRow = section;
        holder.selectedColumn = row;
        holder.applyHighlight(appSettings.theme);
        // A recycled row is detached from its previous instrument before the new one is bound.
        if (holder.quote != null) {
            holder.quote.removeKey(holder);
            holder.quote = null;
        }
        if (instrument != null) {
            holder.quote = instrument;
            holder.initColumns();
            // The holder observes each of its column keys on the new instrument, so later changes
            // to those fields reach this row.
            instrument.registerAll(holder, holder.columnKeys);
        }
        // With no instrument, an empty Instrument still drives updateField for every column, so a
        // recycled row's columns are all updated rather than left as they were.
        Instrument shown = instrument != null ? instrument : new Instrument(Integer.MIN_VALUE);
        for (AppDataKey key : holder.columnKeys) {
            holder.updateField(key, shown);
        }
        return view;
    }

    @Override
    public int getCount() {
        // The header plus one position per page number: three page numbers give four positions.
        return 1 + getRowCount(0);
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header and gives null; position 3 gives items[2]; a position past the
        // end gives null.
        return position > 0 && position - 1 < items.size() ? items.get(position - 1) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // These two types match getViewTypeCount, so header and row views are never recycled into
        // each other.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
