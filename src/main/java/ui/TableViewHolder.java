package ui;

import android.view.View;

import app.ui.DataSource;

import r0.l1_2;

/**
 * Holder that exposes its item view as a DataSource; the view must implement DataSource, otherwise
 * the cast throws.
 */
public class TableViewHolder extends l1_2 {
    public DataSource tableView;

    public TableViewHolder(View itemView) {
        super(itemView);
        tableView = (DataSource) itemView;
    }
}
