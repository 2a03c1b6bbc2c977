/*
 * Recycler listener bound to one table. When the list moves a row view to its scrap heap, it
 * requires the table to be non-null and reads the row position from the view's tag if that tag is
 * a RowController.
 */
package app.ui3;

import android.view.View;
import android.widget.AbsListView;

import app.table.RowController;
import com.taltelin.mobilecore.customctrl.CustTableBaseView;

import java.util.Objects;

public class ScrapRecycleListener implements AbsListView.RecyclerListener
{
    private final CustTableBaseView table;

    public ScrapRecycleListener(final CustTableBaseView table) { this.table = table; }

    @Override
    public void onMovedToScrapHeap(final View view)
    {
        final CustTableBaseView t = table;
        final int mode = CustTableBaseView.DEFAULT_VALUE;
        Objects.requireNonNull(t);

        // the row position is read but not used
        if ((view.getTag() != null) && (view.getTag() instanceof RowController))
        {
            final int p = ((RowController)view.getTag()).position;
        }
    }
}
