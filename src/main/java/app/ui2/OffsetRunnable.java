/*
 * Shifts the table's RelativeLayout held in parts.cachedA vertically by a clamped offset.
 */
package app.ui2;

import android.widget.RelativeLayout;

public class OffsetRunnable implements Runnable {
    public final TableHolder holder;
    public final float offset;
    public final int limit;

    public OffsetRunnable(TableHolder holder, float offset, int limit) {
        this.holder = holder;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public void run() {
        // The result is never positive: offset 30 and limit 50 give -20, while offset 80 gives 0.
        float clamped = Math.min(offset - limit, 0f);
        ((RelativeLayout)holder.table.parts.cachedA).setY(clamped);
    }
}
