/*
 * Relays ViewPager page events to the object it was built with, and kind selects the behaviour.
 * Kind 0 serves DerivativesFragment: each selected page is shown through switchTab, stored as
 * selectedTab, mirrored in both select views, and used to decide the edit button's visibility. Any
 * other kind treats the target as a PortfolioEquityFragment and posts a UiTask for the page once
 * scrolling comes to rest.
 */
package app.equity.ui;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import app.portfolio.PortfolioEquityFragment;
import app.portfolio.UiTask;
import app.ui3.AdapterHost;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;

public class ViewPagerListener implements OnPageChangeListener {
    /**
     * The target is held as Object and cast for each kind, so kind and target type must match or
     * the first event fails with ClassCastException.
     */
    public final Object target;
    public final int kind;

    public ViewPagerListener(AdapterHost adapter, int kind) {
        this.kind = kind;
        this.target = adapter;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        switch (this.kind) {
            case 0:
                break;
            default: {
                WorkspaceFragment fragment = (PortfolioEquityFragment) this.target;
                ViewGroup view = (ViewGroup) fragment.viewHolder.container;
                // While the pager slides (v > 0), i is the page on its left, not the page it goes to: the page mode
                // follows the page the pager rests on.
                if (v != 0) {
                    break;
                }
                view.post(new UiTask(this, i, 0));
                break;
            }
        }
    }

    @Override
    public void onPageSelected(int i) {
        switch (this.kind) {
            case 0:
                DerivativesFragment derivativesFragment = (DerivativesFragment) this.target;
                // switchTab runs before selectedTab is overwritten, because it needs the old value
                // to hide the page being left. Moving 0 to 1 shows page 1 and hides page 0.
                derivativesFragment.switchTab(derivativesFragment.selectedTab, i);
                derivativesFragment = (DerivativesFragment) this.target;
                derivativesFragment.selectedTab = i;
                derivativesFragment = (DerivativesFragment) this.target;
                // fromScrolling false makes firstTabActive false, and forceUpdate true redoes the
                // title anchoring on every page change.
                derivativesFragment.updateFirstTabState(false, true);
                Object viewRef = ((DerivativesFragment) this.target).viewRefs.selectView;
                UCTextSelectView selectView = (UCTextSelectView) viewRef;
                if (selectView != null) {
                    selectView.setSelected(i);
                }
                viewRef = ((DerivativesFragment) this.target).viewRefs.drawerSelectView;
                selectView = (UCTextSelectView) viewRef;
                if (selectView != null) {
                    selectView.setSelected(i);
                }
                viewRef = ((DerivativesFragment) this.target).viewRefs.editButton;
                CustImageButton imageButton = (CustImageButton) viewRef;
                if (imageButton != null) {
                    // The edit button is GONE (8) away from the first tab and VISIBLE (0) on it,
                    // the same rule onViewCreated applies.
                    int flag = ((DerivativesFragment) this.target).selectedTab != DerivativesFragment.DEFAULT_TAB ? 8 : 0;
                    imageButton.setVisibility(flag);
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
