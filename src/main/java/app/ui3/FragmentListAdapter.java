package app.ui3;

import androidx.fragment.app.a1_2;
import androidx.lifecycle.m_2;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class FragmentListAdapter extends FragmentStateAdapter
 {
    public final ArrayList fragments = new ArrayList();

    public FragmentListAdapter(a1_2 fragmentManager, ArrayList list, m_2 lifecycle) {
        super(fragmentManager, lifecycle);
        setFragments(list);
    }

	@Override
	public int c() {
		// Returns the number of fragments, or 0.
		ArrayList fList = fragments;
		return fList != null ? fList.size() : 0;
	}

	public void setFragments(ArrayList list)
    {
        // Contents are copied into the final list, so the same instance stays shared. A null or
        // empty argument leaves it empty.
        synchronized (fragments)
        {
            if (fragments.size() > 0) fragments.clear();
            if (list != null && list.size() > 0) fragments.addAll(list);
        }
        a.b();
    }
}
