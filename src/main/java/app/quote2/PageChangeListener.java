/*
 * Relays ViewPager2 page selections to QuoteFragment2 by posting a ViewUpdateTask with tag 1 and
 * the new position to the fragment's root view, so the work runs after the pager callback returns.
 */
package app.quote2;

import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import app.workspace.WorkspaceFragment;

public class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final QuoteFragment2 fragment;

    @Override
    public void onPageSelected(int position) {
        WorkspaceFragment workspaceFragment = this.fragment;
        int i = QuoteFragment2.INITIAL_PAGE;
        ((ViewGroup) workspaceFragment.viewHolder.rootView).post(new ViewUpdateTask(this, position, 1));
    }

    public PageChangeListener(QuoteFragment2 quoteFragment2) {
        this.fragment = quoteFragment2;
    }
}
