/*
 * Runs once just before the next draw. It unregisters itself from the given observer and adds
 * offset to the list's dragOffset. It then animates the row with itemId from its current
 * translationY back to 0 over 150 ms. Returning true lets that draw go ahead.
 */
package ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import com.taltelin.mobilecore.tccustomctrl.TCCustListView;

public class ListShiftPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final TCCustListView listView;
    public final long itemId;
    public final int offset;
    public final ViewTreeObserver observer;

    public ListShiftPreDrawListener(final TCCustListView listView, final ViewTreeObserver viewTreeObserver, final long itemId, final int offset, final int animationType) {
        this.listView = listView;
        observer = viewTreeObserver;
        this.itemId = itemId;
        this.offset = offset;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes it one-shot; left registered, every later frame would add
        // offset to dragOffset again.
        observer.removeOnPreDrawListener(this);
        // findViewByItemId must find the row, otherwise view.getTop() throws.
        final View view = listView.findViewByItemId(itemId);
        listView.dragOffset += offset;
        final int top = view.getTop();
        // With a single value, ObjectAnimator animates from the property's current value to that
        // value, here 0.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[] { 0.0f });
        objectAnimator.setDuration(150L);
        objectAnimator.start();
        return true;
    }
}
