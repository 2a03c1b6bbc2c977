package app.workspace;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.task2.ActionRunnable;
import app.task2.Callback;
import app.util2.MainThread;
import app.viewevents.ViewChangeListener;
import app.viewevents.ViewChanges;
import app.viewevents.ViewCollection;

/**
 * Relays view collection changes to the main thread, one posted task per added or removed view.
 */
public class ViewBinder implements ViewChangeListener {
    public ViewGroup container;

    @Override
    public void onViewChanged(ViewCollection coll, ViewChanges changes) {
        // Added views are posted before removed ones; each task runs on the main thread after this
        // call returns.
        List added = changes.added;
        for(int i = 0; i < added.size(); i ++) {
            View v4 = (View) added.get(i);
            // Callback with code 23 handles additions; ActionRunnable with 18 handles removals.
            MainThread.runOnMainThread(new Callback(this, v4, 23));
        }

        List removed = changes.removed;
        for(int i = 0; i < removed.size(); i ++) {
            View v4 = (View) removed.get(i);
            MainThread.runOnMainThread(new ActionRunnable(this, v4, 18));
        }
    }

    /**
     * No-argument constructor leaves container null until it is set.
     */
    public ViewBinder() {
    }

    public ViewBinder(ViewGroup viewGroup) {
        container = viewGroup;
    }
}
