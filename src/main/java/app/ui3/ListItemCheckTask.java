/*
 * Deferred task that sets the checked state of one row in a table's list view. It does nothing
 * when the table's views or list are absent, or when the position falls outside 0 to count-1.
 */
package app.ui3;

import app.table.ui.TableViews;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustTableBaseView;

public final class ListItemCheckTask implements Runnable
{
    private final CustTableBaseView table;
    private final int position;
    private final boolean checked;

    public ListItemCheckTask(final CustTableBaseView table, final int position, final boolean checked)
    {
        this.table    = table;
        this.position = position;
        this.checked  = checked;
    }

    @Override
    public void run()
    {
        final CustTableBaseView t = table;
        final int p = position;
        final boolean c = checked;

        final TableViews views = t.views;
        if (views != null)
        {
            final CustListView listView = (CustListView) views.listView;

            // The position is checked against the count when the task runs, since rows may have
            // changed after it was created.
            if (listView != null && p > -1 && p < listView.getCount())
            {
                listView.setItemChecked(p, c);
            }
        }
    }
}
