/*
 * Base fragment for list screens that keeps a lock-guarded queue of child fragments, reports its
 * first real layout through onLayoutReady, and applies shared display metrics to the activity it
 * attaches to. Subclasses override the empty hooks and onCreateView. queueFragment and
 * flushPending release each queued WorkspaceFragment through the host's panel factory before
 * dropping it.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import common.ClientContext;
import app.ids.AppBaseDelegate;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.ui3.AdapterHost;
import app.workspace.RightSubTicketViews;
import app.workspace.WorkspaceFragment;

public class BaseListFragment extends AdapterHost {

    public FragmentHost pageSettings;
    public final ClientContext clientContext = new ClientContext(6);
    public final RightSubTicketViews rootHolder = new RightSubTicketViews();
    /**
     * The list is also the monitor that queueFragment and flushPending lock on while they release
     * and clear its entries.
     */
    public ArrayList pendingFragments = new ArrayList();
    public Activity activity = null;
    public TradeSettings tradeSettings = TradeSettings.getInstance();
    public AppSettings appSettings = AppSettings.getInstance();
    /**
     * appContext is cast when the fragment object is created; its panelFactory releases queued
     * WorkspaceFragments.
     */
    public AppBaseDelegate host = (AppBaseDelegate) AppBaseDelegate.appContext;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onDataReady() {
    }

    /**
     * ViewLayoutListener calls this once the view has a non-zero measured size; it is empty here
     * for subclasses to fill.
     */
    public void onLayoutReady() {
    }

    public void onItemChanged(Object newValue) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning no view means the framework skips onViewCreated, so no layout listener is
        // registered unless a subclass inflates a view.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers a one-shot listener that calls onLayoutReady after the first layout pass with
        // positive width and height.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, view));
    }

    /**
     * With flush true, each queued WorkspaceFragment is released and the queue is emptied before a
     * non-null state is appended. flush must not be null, because unboxing null throws. For
     * example, two queued entries with flush false leave three.
     */
    public void queueFragment(Fragment state, Boolean flush) {
        synchronized (pendingFragments) {
            if (flush) {
                if (pendingFragments.size() > 0) {
                    for (Fragment fragment : (ArrayList<Fragment>) pendingFragments) {
                        if (fragment instanceof WorkspaceFragment) {
                            host.panelFactory.releasePanel((WorkspaceFragment) fragment);
                        }
                    }
                    pendingFragments.clear();
                }
            }
            if (state != null) {
                pendingFragments.add(state);
            }
        }
    }

    /**
     * Has the same effect as queueFragment(null, true): release the WorkspaceFragments, then clear
     * the queue.
     */
    public void flushPending() {
        synchronized (pendingFragments) {
            if (pendingFragments.size() > 0) {
                for (Fragment fragment : (ArrayList<Fragment>) pendingFragments) {
                    if (fragment instanceof WorkspaceFragment) {
                        host.panelFactory.releasePanel((WorkspaceFragment) fragment);
                    }
                }
                pendingFragments.clear();
            }
        }
    }

    public WorkspaceFragment getPendingAt(Integer index) {
        // Index -1, or any index at or past the size, yields null; with three entries, index 3
        // returns null. Other elements are cast to WorkspaceFragment.
        if (index == -1 || index >= pendingFragments.size()) {
            return null;
        }
        return (WorkspaceFragment) pendingFragments.get(index);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            // setTo copies the shared AppSettings metrics over the activity's resource metrics, so
            // size calculations in this activity follow the stored metrics.
            this.activity.getResources().getDisplayMetrics().setTo(AppSettings.getInstance().displayMetrics);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
