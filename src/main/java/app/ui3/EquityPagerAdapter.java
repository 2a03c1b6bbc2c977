/*
 * Pages a list of fragments through a ViewPager with FragmentStatePagerAdapter, copying the given
 * list at construction.
 */
package app.ui3;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class EquityPagerAdapter extends FragmentStatePagerAdapter
 {
	public final ArrayList fragments = new ArrayList();
	public EquityPagerAdapter(FragmentManager fm, ArrayList list) {
		// Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the shown page's fragment
		// reaches the resumed state.
		super(fm, 1);
		synchronized (fragments)
		{
			if(fragments.size() > 0) fragments.clear();
			if(list != null && list.size() > 0) fragments.addAll(list);
		}
	}

	@Override
	public int getCount() {
		ArrayList pageList = fragments;
		return pageList != null ? pageList.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return (Fragment) super.instantiateItem(container, position);
	}

	@Override
	public int getItemPosition(Object object) {
		Fragment fragment = (Fragment) object;

		// Returns the fragment's index while it is still in the list, else -2 (POSITION_NONE), so
		// the pager drops that page on notifyDataSetChanged.
		return fragment != null && fragments.contains(fragment) ? fragments.indexOf(fragment) : -2;
	}

	@Override
	public Fragment getItem(int position) {
		if(fragments == null) return null;

		Fragment frag = (Fragment) fragments.get(position);

		return frag;
	}
}
