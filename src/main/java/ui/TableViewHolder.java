package ui;

import android.view.View;

import app.ui.ValueDisplayLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that exposes its item view as a ValueDisplayLayout; the view must be one, otherwise
 * the cast throws.
 */
public class TableViewHolder extends RecyclerView.ViewHolder {
    public ValueDisplayLayout tableView;

    public TableViewHolder(View itemView) {
        super(itemView);
        tableView = (ValueDisplayLayout) itemView;
    }
}
