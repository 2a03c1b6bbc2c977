/*
 * Each constructor fixes the mode from its target type: SystemInfoFragment gives 2, OtpFragment
 * gives 1 and OneTimePasswordFragment gives 3. The AdapterHost constructor passes its mode through
 * and is the only constructor that can give mode 0. The Runnable and ClickRouter arguments are not
 * stored.
 */
package app.equity.ui;

import app.ids.AppBaseDelegate;

import java.util.TimerTask;

import app.changepassword.OneTimePasswordFragment;
import app.fields.AppUtils;
import app.ids.LayoutUpdateRunnable;
import app.login2.OtpFragment;
import app.order.list.ClickRouter;
import app.settings.SystemInfoFragment;

import app.ui3.AdapterHost;

/**
 * Periodic task; the mode selects which screen it refreshes.
 */
public class PollTask extends TimerTask {

	public final Object target;
	public int mode;

	public PollTask(SystemInfoFragment target, LayoutUpdateRunnable refreshRunnable) {
		this.mode = 2;
		this.target = target;
	}

	public PollTask(OtpFragment target) {
		this.mode = 1;
		this.target = target;
	}

	@Override
	public void run() {
		switch (mode) {
			case 0: {
				// Each run shows one entry of items and advances pageIndex, wrapping to 0. For
				// example, with three items and pageIndex 2, isLastImage is true, entry 2 is
				// posted, and pageIndex goes to 3 and then back to 0.
				MainFragment fragment = (MainFragment) target;
				boolean isLastImage = (fragment.pageIndex + 1) == fragment.items.size();
				int imageResource = 0;
				if (fragment.pageIndex < fragment.items.size()) {
					imageResource = (Integer)  fragment.items.get(fragment.pageIndex);
				}
				// The view change is posted to the UI thread, while the index is advanced here on
				// the timer's thread.
				final LayoutUpdateRunnable r = new LayoutUpdateRunnable(fragment, isLastImage, imageResource, 1);
				AppUtils.runOnUiThread(r, AppBaseDelegate.currentActivity);
				fragment.pageIndex ++;
				if (fragment.pageIndex >= fragment.items.size()) {
					fragment.pageIndex = 0;
				}
				break;
			}
			case 1: {
				OtpFragment fragment = (OtpFragment) target;
				int nSeconds = OtpFragment.DEFAULT_STATE;
				fragment.updateRequestButton();
				break;
			}
			case 2: {
				SystemInfoFragment fragment = (SystemInfoFragment) target;
				int nSeconds = SystemInfoFragment.INITIAL_STATE;
				fragment.updateSyncButton();
				break;
			}
			default: {
				OneTimePasswordFragment fragment = (OneTimePasswordFragment) target;
				int nSeconds = OneTimePasswordFragment.defaultState;
				fragment.refreshRequestButton();
				break;
			}
		}
	}

	public PollTask(OneTimePasswordFragment target, ClickRouter refreshRunnable) {
		this.mode = 3;
		this.target = target;
	}

	public PollTask(OtpFragment target, Runnable refreshRunnable) {
		this.mode = 1;
		this.target = target;
	}

	public PollTask(AdapterHost target, int mode) {
		this.mode = mode;
		this.target = target;
	}
}
