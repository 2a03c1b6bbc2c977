/*
 * Runnable posted to the UI thread that moves the derivatives pager to a page, with or without
 * animation.
 */
package app.equity.ui;

public class PageSelectTask implements java.lang.Runnable {

    public final int position;
    public final boolean animate;
    public final DerivativesFragment2 owner;

    public PageSelectTask(DerivativesFragment2 owner, int position, boolean animate) {
        this.owner = owner;
        this.position = position;
        this.animate = animate;
    }

    @Override
    public void run() {
        // The bound is checked again when it runs, since the queued pages can change between
        // posting and running.
        if (position < owner.pendingFragments.size()) {
            owner.viewRefs.contentPager.setCurrentItem(position, animate);
        }
    }
}
