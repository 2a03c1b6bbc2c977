package app.items;

import java.util.ArrayList;

/**
 * One row of a statement section: its index in the section, whether it is a header row, and the
 * text of its cells in column order. Rows are the same when their indexes match.
 */
public class HeadingRow {
    public final int index;
    public final boolean header;
    public final ArrayList cells = new ArrayList();

    public HeadingRow(int index, boolean header) {
        this.index = index;
        this.header = header;
    }

    /** Adds the next cell's text; with unique set, a text already in the row is not added again. */
    public void setText(String text, boolean unique) {
        synchronized (this.cells) {
            if (!unique || !this.cells.contains(text)) {
                this.cells.add(text);
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HeadingRow && ((HeadingRow) other).index == this.index;
    }

    @Override
    public int hashCode() {
        return this.index;
    }
}
