/*
 * Serves a ViewPager2 from a list of fragments the caller supplies: the page count is the list
 * size, and each page is the list element at its position.
 */
package app.ui3;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

/** Pages of a ViewPager2, one per screen of the given list. */
public class PagerAdapter extends FragmentStateAdapter {
    public final ArrayList pages;

    public PagerAdapter(FragmentManager fragmentManager, ArrayList pages, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.pages = pages;
    }

    @Override
    public Fragment createFragment(int position) {
        // Each element must be a Fragment instance, otherwise this cast throws ClassCastException.
        return (Fragment) pages.get(position);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
