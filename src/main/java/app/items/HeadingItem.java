package app.items;

import java.util.ArrayList;
import java.util.Date;

import app.model4.AppDataKey;
import app.model4.ReportType;
import app.ui3.ObserverRegistry;

/**
 * One section (Grp* element) of a statement or heading document: the statement id and type, the
 * section's tag, its title and its rows, and when it was last updated. Two sections are the same
 * when statement id and tag match. Observers hear Heading, Rows and ModifyDate.
 */
public class HeadingItem extends ObserverRegistry {
    public final String id;
    public final ReportType type;
    public final String tag;
    public String heading = null;
    public final ArrayList rows = new ArrayList();
    public Date details = new Date(0L); // the epoch: not set yet

    public HeadingItem(String id, ReportType type, String tag) {
        this.id = id;
        this.type = type;
        this.tag = tag;
    }

    /** The texts of one column down the rows; a row without that column gives null. */
    public ArrayList getValues(int column) {
        ArrayList values = new ArrayList();
        synchronized (rows) {
            for (Object row : rows) {
                ArrayList cells = ((HeadingRow) row).cells;
                values.add(column >= 0 && column < cells.size() ? cells.get(column) : null);
            }
        }
        return values;
    }

    /** Sets the last update time; observers hear Details only on a change. */
    public void setDetails(Date time) {
        if (time == null) {
            time = new Date(0L);
        }
        if (!time.equals(this.details)) {
            this.details = time;
            dispatch(AppDataKey.ModifyDate);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof HeadingItem)) {
            return false;
        }
        HeadingItem item = (HeadingItem) other;
        return java.util.Objects.equals(this.id, item.id) && java.util.Objects.equals(this.tag, item.tag);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.id, this.tag);
    }
}
