package app.table.ui;

/**
 * The table view an adapter feeds (TableBaseView, TCTableBaseView); callers cast it to the view
 * they know.
 */
public interface TableHost {
}
