/*
 * Mirrors a ViewCollection onto a ViewGroup: each added item is appended as a child and each
 * removed item is detached, with every change posted to the main thread as its own task.
 */
package app.workspace;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.util2.MainThread;
import observable.CollectionChangeEvent;
import observable.CollectionChangeListener;
import observable.ViewCollection;

public class ViewBinder implements CollectionChangeListener {
    public ViewGroup container;

    @Override
    public void onCollectionChanged(ViewCollection coll, CollectionChangeEvent changes) {
        List added = changes.addedItems;
        // Additions are queued before removals, each in list order; items must be Views or the
        // cast throws, and container must be set, which the no-argument constructor leaves null.
        for(int i = 0; i < added.size(); i ++) {
            View v4 = (View) added.get(i);
            MainThread.runOnMainThread(() -> container.addView(v4));
        }

        List removed = changes.removedItems;
        for(int i = 0; i < removed.size(); i ++) {
            View v4 = (View) removed.get(i);
            MainThread.runOnMainThread(() -> container.removeView(v4));
        }
    }

    public ViewBinder() {
    }

    public ViewBinder(ViewGroup viewGroup) {
        container = viewGroup;
    }
}
