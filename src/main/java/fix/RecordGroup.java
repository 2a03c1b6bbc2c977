/*
 * Builds a tree of records tagged with a DataType. Each node holds a list of ValueStore rows and a
 * list of child groups. The add, get and type-filter methods lock the list they touch, so separate
 * threads can fill and read one group.
 */
package fix;

import java.util.ArrayList;

public class RecordGroup {
    public final ArrayList<ValueStore> items = new ArrayList<ValueStore>();
    public final ArrayList<RecordGroup> groups = new ArrayList<RecordGroup>();
    public final DataType type;

    public RecordGroup() {
        this.type = DataType.None;
    }

    public RecordGroup(DataType dataType) {
        this.type = dataType;
    }

    // Empty stores are only added when keepEmpty is set
    public void addItem(ValueStore valueStore, boolean keepEmpty) {
        synchronized (this.items) {
            // A null store is skipped even when keepEmpty is set.
            if (valueStore != null) {
                if (keepEmpty || valueStore.hasValues()) {
                    this.items.add(valueStore);
                }
            }
        }
    }

    /**
     * An index outside 0 to size-1 gives null rather than throwing, so callers must check for
     * null.
     */
    public ValueStore getItem(int index) {
        synchronized (this.items) {
            if (index < 0) {
                return null;
            } else if (index >= this.items.size()) {
                return null;
            } else {
                return this.items.get(index);
            }
        }
    }

    public ArrayList getGroupsByType(DataType dataType) {
        // The result is a new list, so changing it leaves this group's children unchanged.
        ArrayList list = new ArrayList();
        synchronized (this.groups) {
            for (RecordGroup group : this.groups) {
                if (group.type.equals(dataType)) {
                    list.add(group);
                }
            }
        }
        return list;
    }

    public boolean hasItems() {
        return this.items.size() > 0;
    }
}
