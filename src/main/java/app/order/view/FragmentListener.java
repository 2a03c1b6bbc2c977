package app.order.view;

import androidx.fragment.app.a0_2;

/**
 * Callback for a fragment becoming selected or unselected.
 */
public interface FragmentListener {
    void onFragmentChanged(a0_2 tag, boolean selected);
}
