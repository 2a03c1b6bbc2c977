/*
 * Keeps DerivativesFragment2 in step when its pager settles on a page: pages are shown and hidden,
 * the index is stored, compact title mode is forced off, both selectors move to the page, and the
 * edit button shows only on page 0.
 */
package app.equity.ui;

import android.widget.ImageButton;

import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

public class PageChangeListener implements OnPageChangeListener {

    public final DerivativesFragment2 owner;

    public PageChangeListener(DerivativesFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // switchPage runs before selectedIndex is updated, so it still receives the old page as
        // the one to hide.
        owner.switchPage(owner.selectedIndex, position);
        owner.selectedIndex = position;
        boolean z = false;
        // Forcing makes sure normal title mode is restored on every page change, whatever the
        // current mode.
        owner.updateSelection(false, true);
        UCTextSelectView select = owner.viewRefs.selectView;
        if (select != null) {
            select.setSelected(position);
        }
        UCTextSelectView drawer = owner.viewRefs.drawerSelect;
        if (drawer != null) {
            drawer.setSelected(position);
        }
        ImageButton refreshBtn = owner.viewRefs.editButton;
        if (refreshBtn != null) {
            if (owner.selectedIndex != 0) {
                z = true;
            }
            refreshBtn.setVisibility(z ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
