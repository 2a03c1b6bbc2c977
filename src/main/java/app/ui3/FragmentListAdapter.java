/*
 * Supplies ViewPager2 pages from a list of ready-made fragments. setFragments replaces the list
 * under its lock and then calls notifyDataSetChanged, and the constructor goes through the same
 * path.
 */
package app.ui3;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class FragmentListAdapter extends FragmentStateAdapter
 {
    public final ArrayList fragments = new ArrayList();

    public FragmentListAdapter(FragmentManager fragmentManager, ArrayList list, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        setFragments(list);
    }

	@Override
	public Fragment createFragment(int position) {
		// The page at position is the fragment stored there.
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getItemCount() {
		ArrayList fList = fragments;
		return fList != null ? fList.size() : 0;
	}

	/**
	 * Copies the list's elements, so later changes to the caller's list aren't seen until
	 * setFragments runs again; a null or empty list leaves zero pages.
	 */
	public void setFragments(ArrayList list)
    {
        synchronized (fragments)
        {
            if (fragments.size() > 0) fragments.clear();
            if (list != null && list.size() > 0) fragments.addAll(list);
        }
        notifyDataSetChanged();
    }
}
