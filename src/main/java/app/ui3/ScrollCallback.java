/*
 * Notified by a CustHorizontalScrollView of scroll offsets and scroll-state changes;
 * DelayedScrollRunnable reports state 0.
 */
package app.ui3;

import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;

public interface ScrollCallback {
    void onScrolled(CustHorizontalScrollView scrollView, int x, int y);

    void onScrollStateChanged(CustHorizontalScrollView scrollView, int newState);
}
