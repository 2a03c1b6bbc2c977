/*
 * Runnable that applies one deferred UI update chosen by kind: kind 0 shows a View and re-lays it
 * out, and any other kind sets a TableScreen's table view active unless the screen is inactive.
 */
package app.util2;

import android.view.View;

import app.table2.TableScreen;

public class ViewUpdateTask implements Runnable {
    public final Object target;
    public final int kind;

    public ViewUpdateTask(Object view, int kind) {
        this.kind = kind;
        target = view;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((View) target).setVisibility(View.VISIBLE);
                ((View) target).requestLayout();
                break;

            // Any nonzero kind casts target to TableScreen, so a target of another type throws
            // ClassCastException.
            default: {
                TableScreen ts = ((TableScreen) target);
                if (ts.tableView != null) {
                    ts.tableView.setActive(!ts.inactive);
                }
            }
            break;
        }
    }
}
