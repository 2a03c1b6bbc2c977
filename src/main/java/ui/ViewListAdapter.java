/*
 * RecyclerView adapter over a list of prebuilt views instead of inflated ones. The view type of
 * each position equals the position, so onCreateViewHolder picks the stored view at that index. It
 * sets match-parent layout params on that view and wraps it in a TableViewHolder. Binding then
 * only calls onReady on the holder's view.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

public class ViewListAdapter extends RecyclerView.Adapter {
    public ArrayList views = new ArrayList();

    public ViewListAdapter(Context context) {}

    @Override
    public int getItemCount() {
        return views.size();
    }

    /**
     * The view type equals the position, so onCreateViewHolder gets the index of the stored view to use.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TableViewHolder) holder).tableView.onReady();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (View) views.get(viewType);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return new TableViewHolder(view);
    }

    /**
     * A view that already has a parent is skipped without notice; an unattached view added twice
     * appears twice in the list.
     */
    public void addView(View view) {
        synchronized (views) {
            if (view.getParent() == null)
                views.add(view);
        }
    }
}
