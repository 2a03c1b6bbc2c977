/*
 * Sets the table root's Y back to zero. The scroll listener posts it when no header offset
 * applies.
 */
package app.table.ui;

public class TableResetYRunnable implements Runnable {
	public final TableScrollListener owner;

	public TableResetYRunnable(TableScrollListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.table.views.root.setY(0);
	}
}
