/*
 * Brackets a list drag animation: the list is disabled when it starts. When it ends, the dragged
 * row is made visible again and the above, dragged and below item ids are reset to -1. The drag
 * drawable is then dropped, the list is re-enabled and redrawn, and drag mode is turned off.
 */
package ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.taltelin.mobilecore.tccustomctrl.TCCustListView;

public class ListAnimationListener extends AnimatorListenerAdapter {
    public final TCCustListView listView;

    public ListAnimationListener(final TCCustListView listView) {
        this.listView = listView;
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        // The row is looked up before dragItemId is cleared, since that id is needed to find it.
        final View view = listView.findViewByItemId(listView.dragItemId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        listView.aboveItemId = -1L;
        listView.dragItemId = -1L;
        listView.belowItemId = -1L;
        listView.dragDrawable = null;
        listView.setEnabled(true);
        listView.invalidate();
        listView.dragMode = false;
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        listView.setEnabled(false);
    }
}
