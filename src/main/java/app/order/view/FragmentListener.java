/*
 * A callback taking a fragment and whether it is now selected.
 */
package app.order.view;

import androidx.fragment.app.Fragment;

public interface FragmentListener {
    void onFragmentChanged(Fragment tag, boolean selected);
}
