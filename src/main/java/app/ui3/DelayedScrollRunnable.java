/*
 * Runnable that tells a CustHorizontalScrollView's scrollCallback that scrolling has settled,
 * guarded by flags read when it runs.
 */
package app.ui3;

import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;

// Reports the scroll state 0 to the view's callback once, unless cancelled
public class DelayedScrollRunnable implements Runnable {
	public final CustHorizontalScrollView scrollView;
	public boolean pending = false;
	public boolean fired = false;
	public boolean cancelled = false;

	public DelayedScrollRunnable(CustHorizontalScrollView cSView, boolean delayedScrollPending) {
		scrollView = cSView;
		pending = delayedScrollPending;
	}

	@Override
	public void run() {
		// pending is cleared and fired set before the callback, so later runs do nothing; setting
		// cancelled first suppresses the report.
		if (pending && !cancelled) {
			pending = false;
			fired = true;
			if (scrollView.scrollCallback != null) {
				scrollView.scrollCallback.onScrollStateChanged(scrollView.hostView, 0);
			}
		}
	}
}
