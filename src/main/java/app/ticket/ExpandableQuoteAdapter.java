package app.ticket;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.fields.AppUtils;
import app.lang.Language;
import app.model4.AppDataKey;
import app.table.ui.BaseTableAdapter;
import app.trade.settings.AppSettings;
import java.util.ArrayList;
import java.util.Iterator;
import app.event.IndexData;
import app.account.PriceBar;
import app.event.Order;
import app.account.MarginClientProfile;

/**
 * Adapter for the confirmation list. In each group, element 0 is the header row and elements 1
 * onward are its child rows. getCount returns rowCount, which is set elsewhere and is not worked
 * out from sections.
 */
public class ExpandableQuoteAdapter extends BaseTableAdapter {
    public final ArrayList<ArrayList<ConfirmItem>> sections = new ArrayList();
    public final ArrayList<PriceBar> charges = new ArrayList();
    public Order order = null;
    public MarginClientProfile holding = null;
    public IndexData quote = null;
    public int rowCount = 0;

    public ExpandableQuoteAdapter(Activity activity, ListView listView) {
        super(activity, listView);
    }

    @Override
    public void bindData(Object object) {
        if (object instanceof TicketConfirmRow) {
            ((TicketConfirmRow)object).bind(null, "", AppDataKey.None, false);
        }
    }

    @Override
    public View createSectionHeader(ViewGroup parent, View view, int groupPosition) {
        String str;
        AppDataKey type;
        Object resolveItemSource;
        TicketConfirmRow row;
        ConfirmItem item;
        item = null;
        // The lookup holds the lock on sections and takes a copy of the group, so another thread can
        // change sections without causing an index error while the copy is read.
        synchronized (this.sections) {
            int index = this.sections.size();
            if (groupPosition < index) {
                ArrayList<ConfirmItem> clone = new ArrayList(this.sections.get(groupPosition));
                if (clone.size() > 0) {
                    item = clone.get(0);
                }
            }
        }

        if (item != null) {
            str = item.text;
        } else {
            str = "";
        }
        if (item != null) {
            type = item.type;
        } else {
            type = AppDataKey.None;
        }
        if (item != null) {
            resolveItemSource = item.sourceKind;
        } else {
            // A missing item gets kind 0, so resolveItemSource returns null for it.
            resolveItemSource = 0;
        }
        resolveItemSource = this.resolveItemSource((int) resolveItemSource, 0);
        if (view != null) {
            row = (TicketConfirmRow) view.getTag();
        } else {
            row = null;
        }
        // A view with no TicketConfirmRow tag is treated as new: a header row is created and its
        // root view replaces the given view.
        if (row == null) {
            row = new TicketConfirmRow(this.activity, parent, true);
            view = (ViewGroup)row.rowViews.root;
        }
        row.bind(resolveItemSource, str, type, true);
        AppSettings appSettings = this.layoutUnits;
        Language language = appSettings.language;
        if (row.dataSource != language) {
            row.dataSource = language;
        }
        row.refreshStyle(appSettings.theme);
        // Header rows have a fixed height of 38 dp. For example, at a density of 2.0 this is 76
        // px.
        view.getLayoutParams().height = AppUtils.dpToPx(38);
        return view;
    }

    @Override
    public View createRowView(ViewGroup parent, View view, int groupPosition, int childPosition) {
        TicketConfirmRow row;
        String str;
        Object type;
        Object resolveItemSource;
        ConfirmItem item;
        int resolveItemSource2 = 0;
        item = null;
        synchronized (this.sections) {
            int index1 = this.sections.size();
            if (groupPosition < index1) {
                ArrayList<ConfirmItem> clone = new ArrayList(this.sections.get(groupPosition));
                // The header takes index 0, so child position 0 reads element 1. For example, a
                // group of 4 items gives children 0 to 2.
                int index2 = childPosition + 1;
                if (index2 < clone.size()) {
                    item = clone.get(index2);
                } else {
                    item = null;
                }
            } else {
                item = null;
            }
        }
        if (item != null) {
            str = item.text;
        } else {
            str = "";
        }
        if (item != null) {
            type = item.type;
        } else {
            type = AppDataKey.None;
        }
        if (item != null) {
            resolveItemSource = item.sourceKind;
        } else {
            resolveItemSource = resolveItemSource2;
        }
        // The child position is passed on as the index into charges when the kind is 4.
        resolveItemSource = this.resolveItemSource((int) resolveItemSource, childPosition);
        if (view != null) {
            row = (TicketConfirmRow) view.getTag();
        } else {
            row = null;
        }
        if (row == null) {
            row = new TicketConfirmRow(this.activity, parent, false);
            view = (ViewGroup)row.rowViews.root;
        }

        row.bind(resolveItemSource, str, (AppDataKey) type, true);
        AppSettings appSettings = this.layoutUnits;
        Language language = appSettings.language;
        if (row.dataSource != language) {
            row.dataSource = language;
        }
        row.refreshStyle(appSettings.theme);
        return view;
    }

    @Override
    public int sectionCount() {
        return this.sections.size();
    }

    @Override
    public int sectionRowCount(int section) {
        synchronized (this.sections) {
            int rowCount;
            if (section < this.sections.size()) {
                // The header is excluded from the count. An empty group would give -1, which the
                // check below raises to 0.
                rowCount = this.sections.get(section).size() - 1;
            } else {
                rowCount = 0;
            }
            if (rowCount < 0) {
                rowCount = 0;
            }
            return rowCount;
        }
    }

    /**
     * Walks through all sections treating position as a flat index, subtracting each group's size as
     * it goes. The first group that contains the remaining offset gives the item.
     */
    @Override
    public Object getItem(int position) {
        synchronized (this.sections) {
            Object object = null;
            Iterator<ArrayList<ConfirmItem>> iterator = this.sections.iterator();
            while (iterator.hasNext()) {
                ArrayList<ConfirmItem> arrayList = iterator.next();
                if (position < arrayList.size()) {
                    return arrayList.get(position);
                }
                position -= arrayList.size();
            }
            return object;
        }
    }

    @Override
    public int getCount() {
        return this.rowCount;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Returns 0 for position 0, 1 for a non-price item, and -1 for a price item or when nothing is
     * found. The first group that contains the remaining offset decides the result.
     */
    @Override
    public int getItemViewType(int position) {
        synchronized (this.sections) {
            int viewType = -1;
            Iterator<ArrayList<ConfirmItem>> iterator = this.sections.iterator();
            while (iterator.hasNext()) {
                ArrayList arrayList = iterator.next();
                if (position == 0) {
                    return 0;
                }
                if (position < arrayList.size()) {
                    if (((ConfirmItem) arrayList.get(position)).type == AppDataKey.Price) {
                        // a price row gives "no type"
                        return -1;
                    }
                    return 1;
                }
                position -= arrayList.size();
            }
            return viewType;
        }
    }

    /**
     * Maps a kind to its data object: 0 gives null, 1 gives order, 2 gives quote, 3
     * gives holding, and 4 gives charges[index]. Any other kind, or an index past the end
     * of the list, gives null.
     */
    public final Object resolveItemSource(int kind, int index) {
        Object object = null;
        if (kind == 0) {
            return null;
        }
        switch (kind - 1) {
        case 0: {
            object = this.order;
            break;
        }
        case 1: {
            object = this.quote;
            break;
        }
        case 2: {
            object = this.holding;
            break;
        }
        case 3: {
            ArrayList<PriceBar> arrayList = this.charges;
            synchronized (arrayList) {
                // The size check is made while holding the list's lock, so get cannot run past the
                // end even if the list shrinks at the same time.
                if (index < this.charges.size()) {
                    object = this.charges.get(index);
                }
            }
        }
        }
        return object;
    }
}
