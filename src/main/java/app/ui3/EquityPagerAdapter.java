package app.ui3;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.a1_2;
import androidx.fragment.app.i1_2;

import java.util.ArrayList;

public class EquityPagerAdapter extends i1_2
 {
	public final ArrayList fragments = new ArrayList();
	public EquityPagerAdapter(a1_2 fm, ArrayList list) {
		super(fm, 1);
		// Copies the given list. A null or empty list yields no pages.
		synchronized (fragments)
		{
			if(fragments.size() > 0) fragments.clear();
			if(list != null && list.size() > 0) fragments.addAll(list);
		}
	}

	@Override
	public int c() {
		ArrayList pageList = fragments;
		return pageList != null ? pageList.size() : 0;
	}

	@Override
	public Object e(ViewGroup container, int position) {
		return (Fragment) super.e(container, position);
	}

	@Override
	public int d(Object object) {
		// Returns the fragment's index, or -2 for null or a fragment not in the list.
		Fragment fragment = (Fragment) object;

		return fragment != null && fragments.contains(fragment) ? fragments.indexOf(fragment) : -2;
	}

	@Override
	public Fragment l(int position) {
		if(fragments == null) return null;

		// A position outside the list throws IndexOutOfBoundsException.
		Fragment frag = (Fragment) fragments.get(position);

		return frag;
	}
}
