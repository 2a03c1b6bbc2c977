/*
 * Pager listener for the derivatives ticket that reacts only to scrolling. Each onPageScrolled
 * posts a kind-0 UiActionRunnable to the pager container, and that runnable applies the page
 * position later.
 */
package app.derivatives.ticket;

import android.view.ViewGroup;

public class PageChangeListener implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {

    public final DerivativesTicketFragment owner;
    
    public PageChangeListener(DerivativesTicketFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        ((ViewGroup) this.owner.pagerView.container).post(
                new UiActionRunnable(this, position, 0));
    }

    @Override
    public void onPageSelected(int position) {}
    
    @Override
    public void onPageScrollStateChanged(int state) {}
}
