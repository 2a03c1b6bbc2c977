package app.table.ui;

/**
 * The adapter that owns a table row (a BaseTableAdapter); rows reach their adapter through it.
 */
public interface QuickPad {
}
