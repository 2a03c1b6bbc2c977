/*
 * Mode 0 closes the left drawer. Any other mode removes the activity's pending fragment and clears
 * the reference; ViewUpdateTask kind 9 posts that mode on the UI thread.
 */
package app.ids;

import android.view.ViewGroup;
import androidx.fragment.app.FragmentTransaction;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.taltelin.mobilecore.RootActivity;

public class RootActivityTask implements Runnable {
    public final int mode;
    public final RootActivity activity;
    
    public RootActivityTask(RootActivity p, int k){
        this.mode = k;
        this.activity = p;
    }
    
    @Override
    public void run() {
        switch(mode){
            case 0:
                QuoteViewRefs views = activity.views;
                ((DrawerLayout) views.drawer).closeDrawer((ViewGroup) views.leftArea);
                break;
            default:
                if (activity.pendingFragment != null){
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(activity.pendingFragment);
                    ft.commit();
                    // Cleared after commit, so a second run finds nothing to remove. commit()
                    // schedules the removal rather than doing it at once.
                    activity.pendingFragment = null;
                }
                break;
        }
    }
}
