/*
 * Applies a drawer state on run: sets the visibility of the two header area buttons and sets the
 * lock mode of the end and start drawers. Nothing happens until the activity's views and drawer
 * exist, and each button is skipped when null.
 */
package app.ids;

import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.taltelin.mobilecore.RootActivity;

public class DrawerStateTask implements Runnable{
    public final RootActivity activity;
    /**
     * The visibilities are View constants passed straight to setVisibility. The lock modes are
     * DrawerLayout lock-mode values applied one per drawer side.
     */
    public final int leftVisibility, rightVisibility, endLockMode, startLockMode;
    
    public DrawerStateTask(RootActivity p, int leftVisibility, int rightVisibility, int endLockMode, int startLockMode){
        this.activity = p;
        this.leftVisibility = leftVisibility;
        this.rightVisibility = rightVisibility;
        this.endLockMode = endLockMode;
        this.startLockMode = startLockMode;
    }
    
    @Override
    public void run() {
        QuoteViewRefs views = activity.views;
        if (views != null && views.drawer != null) {
            Object leftButton = views.leftAreaButton;
            if (leftButton != null) 
                ((ImageButton) leftButton).setVisibility(leftVisibility);
            
            Object rightButton = activity.views.rightAreaButton;
            if (rightButton != null) 
                ((ImageButton) rightButton).setVisibility(rightVisibility);
            
            // 8388613 = Gravity.END, 8388611 = Gravity.START
            ((DrawerLayout) activity.views.drawer).setDrawerLockMode(endLockMode, 8388613);
            ((DrawerLayout) activity.views.drawer).setDrawerLockMode(startLockMode, 8388611);
        }
    }
    
}
