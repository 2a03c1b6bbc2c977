/*
 * Carries two booleans to the UI thread and applies them to a fragment's views; what they mean
 * depends on kind. For kind 0 they show the profile and column-type containers, each otherwise
 * INVISIBLE (4), so the layout keeps their space. For other kinds they become the swipe-refresh
 * state and the overlay state.
 */
package app.order.list;

import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.amend.MelbeLioFragment;
import app.fields.AppUtils;
import app.chart3.StateUpdater;
import app.workspace.WorkspaceFragment;

/**
 * Applies visibility or refresh state on the UI thread. kind chooses the target: 0 is a
 * WatchlistFragment, any other value is an MelbeLioFragment.
 */
public final class VisibilityRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean visible;
    public final boolean flag;

    /**
     * kind must match the real class of the fragment passed in, since run casts target to the
     * class kind selects; a mismatch throws ClassCastException there.
     */
    public VisibilityRunnable(WorkspaceFragment workspaceFragment, boolean visible, boolean loading, int i) {
        this.kind = i;
        this.target = workspaceFragment;
        this.visible = visible;
        this.flag = loading;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                WatchlistFragment layout = (WatchlistFragment) this.target;
                boolean visible = this.visible;
                boolean flag = this.flag;
                RelativeLayout relativeLayout = layout.views.profileContainer;
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(visible ? 0 : 4);
                }
                RelativeLayout relativeLayout2 = layout.views.columnTypeContainer;
                if (relativeLayout2 != null) {
                    relativeLayout2.setVisibility(flag ? 0 : 4);
                }
                return;
            }
            default: {
                MelbeLioFragment fragment = (MelbeLioFragment) this.target;
                boolean refreshing = this.visible;
                boolean loading = this.flag;
                // Pull-to-refresh is allowed only while hasPlatform returns true, and its spinner
                // follows the first boolean.
                SwipeRefreshLayout refreshLayout = fragment.views.swipeRefresh;
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(fragment.hasPlatform());
                    fragment.views.swipeRefresh.setRefreshing(refreshing);
                }
                // The overlay flag is stored even without a swipe view, and a StateUpdater with
                // mode 3 is posted to apply it.
                fragment.overlayVisible = loading;
                AppUtils.runOnUiThread(new app.chart3.StateUpdater(fragment, loading, 3), fragment.activity);
            }
        }
    }
}
