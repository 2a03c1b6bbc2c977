/*
 * Built with a pager host, a page and a smooth-scroll flag. EquityFragment.onIndexedClick posts it
 * with mode 0 through AppUtils.runOnUiThread.
 */
package app.equity.ui;


import app.quote2.QuoteFragment2;
import app.ui3.AdapterHost;

/**
 * Moves a pager to the given page; the mode selects the screen.
 */
public class PageScrollTask implements Runnable {

    public final Object target;
    public final int position;
    public final boolean smooth;
    /**
     * 0 targets EquityFragment's content pager; any other value casts the target to
     * QuoteFragment2.
     */
    public final int mode;

    public PageScrollTask(AdapterHost target, int position, boolean smooth, int mode) {
        this.mode = mode;
        this.target = target;
        this.position = position;
        this.smooth = smooth;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // In mode 0, a position at or beyond the number of queued panels leaves the pager
                // where it is.
                if (position < ((EquityFragment) target).pendingFragments.size()) {
                    ((EquityFragment) target).views.contentPager.setCurrentItem(position, smooth);
                }
                break;
            }
            default: {
                ((QuoteFragment2) target).views.viewE.setCurrentItem(position, smooth);
                break;
            }
        }
    }
}
