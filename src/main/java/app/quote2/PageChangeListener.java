package app.quote2;

import android.view.ViewGroup;

import app.paging.PageCallback;
import app.workspace.WorkspaceFragment;

public class PageChangeListener extends PageCallback {
    public final QuoteFragment2 fragment;

    @Override
    public void onPageChanged(int position) {
        WorkspaceFragment workspaceFragment = this.fragment;
        int i = QuoteFragment2.INITIAL_PAGE;
        ((ViewGroup) workspaceFragment.viewHolder.rootView).post(new ViewUpdateTask(this, position, 1));
    }

    public PageChangeListener(QuoteFragment2 quoteFragment2) {
        this.fragment = quoteFragment2;
    }
}
