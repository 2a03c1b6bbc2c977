package app.table.ui;

/**
 * The adapter a row reports its cell actions to (a BaseTableAdapter).
 */
public interface TableListener {
}
