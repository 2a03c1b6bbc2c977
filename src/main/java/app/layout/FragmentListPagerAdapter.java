/*
 * Adapts a list of fragments to a ViewPager, where a page's index in the list is its position.
 * After a data change, getItemPosition lets the pager find fragments that moved and drop those no
 * longer in the list.
 */
package app.layout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList fragments;

    public FragmentListPagerAdapter(FragmentManager fragmentManager, ArrayList fragments) {
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the current page is
        // resumed.
        super(fragmentManager, 1);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (fragments != null) {
            return fragments.size();
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        Fragment frag;
        if (object != null && (frag = (Fragment) object) != null) {
            if (fragments.contains(frag)) {
                return fragments.indexOf(frag);
            }
        }
        // POSITION_NONE
        return -2;
    }

    @Override
    public Fragment getItem(int i) {
        if (fragments != null) {
            return (Fragment) fragments.get(i);
        }
        return null;
    }
}
