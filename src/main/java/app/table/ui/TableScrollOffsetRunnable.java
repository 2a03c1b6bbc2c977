/*
 * Moves the table root up by how far the next section header's Y falls short of the root's height,
 * and never moves it down. For example, Y 30 with a height of 50 gives -20.
 */
package app.table.ui;

public class TableScrollOffsetRunnable implements Runnable {
	public final float startY;
	public final int height;
	public final TableScrollListener owner;

	public TableScrollOffsetRunnable(TableScrollListener owner, float startY, int height) {
		this.owner = owner;
		this.startY = startY;
		this.height = height;

	}

	@Override
	public void run() {
		float offsetY = startY - (float)height;
		if (offsetY > 0f) {
			offsetY = 0f;
		}
		owner.table.views.root.setY(offsetY);
	}
}
