/*
 * Handles a long press on a list row by preparing that list's drag state. It snapshots the row
 * into a bitmap-backed drawable, records the row's adapter id and bounds on the list, marks the
 * list as dragging and hides the real row.
 */
package ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.taltelin.mobilecore.tccustomctrl.TCCustListView;

/**
 * Starts dragging the long-pressed row: the row is drawn into a drawable that follows the finger,
 * and the row itself is hidden until the drag ends.
 */
public class LongPressListener implements AdapterView.OnItemLongClickListener {
    public final TCCustListView listView;

    public LongPressListener(final TCCustListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final TCCustListView list = this.listView;
        // getChildAt counts only the visible children, so the adapter position becomes a child
        // index by subtracting the first visible position: position 12 with 10 first gives child
        // 2.
        final View selected = list.getChildAt(position - list.getFirstVisiblePosition());
        // A row that is off screen or not laid out has no view or no size, and no bitmap can be
        // made for it; returning false leaves the long press unconsumed.
        if (selected == null || selected.getWidth() <= 0 || selected.getHeight() <= 0) {
            return false;
        }
        list.dragOffset = 0;
        // The dragged row is remembered by its adapter id, not by its position.
        list.dragItemId = list.getAdapter().getItemId(position);

        final int left = selected.getLeft();
        final int top = selected.getTop();
        final Bitmap bitmap = Bitmap.createBitmap(selected.getWidth(), selected.getHeight(), Bitmap.Config.ARGB_8888);
        selected.draw(new Canvas(bitmap));
        final BitmapDrawable drawable = new BitmapDrawable(list.getResources(), bitmap);
        list.originBounds = new Rect(left, top, left + selected.getWidth(), top + selected.getHeight());
        // A separate copy, so the drag bounds can change while originBounds keeps where the row
        // started.
        list.dragBounds = new Rect(list.originBounds);
        drawable.setBounds(list.dragBounds);
        list.dragDrawable = drawable;

        list.dragging = true;
        list.updateNeighborIds(list.dragItemId);
        selected.setVisibility(View.INVISIBLE);
        return true;
    }
}
