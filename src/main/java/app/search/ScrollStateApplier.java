/*
 * Runs on the UI thread and does one of two jobs on an untyped target, chosen by mode. Mode 0
 * treats the target as a StockSearchFragment and highlights the filter tab that matches its
 * filterMode. Any other mode treats it as an InfobarFragment and smooth-scrolls its left and right
 * scroll views. The constructor accepts a WorkspaceFragment, so the caller must pass an instance
 * of the subclass that matches the mode, or the casts in run fail.
 */
package app.search;

import android.widget.Button;
import android.widget.ScrollView;

import com.taltelin.mobilecore.customctrl.CustLockScrollView;

import app.fields.AppUtils;
import app.infobar.InfobarFragment;
import app.workspace.WorkspaceFragment;

public class ScrollStateApplier implements Runnable {
        /**
         * 0 selects tab highlighting and any other value selects scrolling; it also decides how
         * the two int fields are read.
         */
        public final int mode        ;
        public final Object  target;
        public final int selectedColor;
        public final int unselectedColor;

        public ScrollStateApplier(WorkspaceFragment target, int selectedColor,
                       int unselectedColor, int mode) {
            super();
            this.mode  = mode;
            this.target     = target;
            this.selectedColor       = selectedColor;
            this.unselectedColor     = unselectedColor;
        }

        @Override
        public void run() {
            // In the default branch the two "color" fields are vertical offsets in dp, not
            // colours.
            switch (mode) {
            case 0:
                Button   tab  = ((StockSearchFragment) target).views.allButton;
                if ( tab != null) {
                    // Exactly one of the three tabs matches filterMode 0, 1 or 2 and gets
                    // selectedColor and the activated state. For example, filterMode 1 highlights
                    // only the futures button.
                    tab.setTextColor(((StockSearchFragment) target).filterMode == 0 ? selectedColor : unselectedColor);
                    ((StockSearchFragment) target).views.allButton .setActivated(((StockSearchFragment) target).filterMode == 0);
                }
                tab  = ((StockSearchFragment) target).views.futuresButton;
                if ( tab != null) {
                    tab.setTextColor(((StockSearchFragment) target).filterMode == 1 ? selectedColor : unselectedColor);
                    ((StockSearchFragment) target).views.futuresButton.setActivated(((StockSearchFragment) target).filterMode == 1);
                }
                tab  = ((StockSearchFragment) target).views.indexButton;
                if ( tab != null) {
                    tab.setTextColor(((StockSearchFragment) target).filterMode == 2 ? selectedColor : unselectedColor);
                    ((StockSearchFragment) target).views.indexButton .setActivated(((StockSearchFragment) target).filterMode == 2);
                }
                break;
            // selectedColor is the left view's target offset and unselectedColor the right view's,
            // each converted from dp to pixels before scrolling.
            default:
                ScrollView  sv   = (CustLockScrollView)((InfobarFragment) target).views.leftScroll;
                if ( sv != null) {
                    sv.smoothScrollTo(0, AppUtils.dpToPx(selectedColor));
                }
                sv   = (CustLockScrollView)((InfobarFragment) target).views.rightScroll;
                if ( sv != null) {
                    sv.smoothScrollTo(0, AppUtils.dpToPx(unselectedColor));
                }
                break;
            }
        }
}
