/*
 * Slides a table's section header up as the next section's row nears, and is posted to the UI
 * thread. run sets the header's Y to the row offset minus the header height, capped at 0: offset
 * 30 with height 50 gives -20, while offset 60 gives 0.
 */
package app.ui3;

import android.widget.RelativeLayout;

public final class HeaderSlideRunnable implements Runnable {
    public final TableScrollListener owner;
    public final float offsetY;
    public final int height;

    @Override
    public final void run() {
        TableScrollListener owner = this.owner;
        float offset = this.offsetY - (float)this.height;
        float headerY = offset > (float)0 ? 0.0F : offset;
        ((RelativeLayout) owner.table.views.headerLayout).setY(headerY);
    }

    public HeaderSlideRunnable(TableScrollListener table, float offset, int height) {
        super();
        this.owner = table;
        this.offsetY = offset;
        this.height = height;
    }
}
