/*
 * Handles a list item tap by asking the table's adapter to rebind the tapped row view at its
 * position, so the row redraws from current data.
 */
package app.ui3;

import android.view.View;
import android.widget.AdapterView;

import com.taltelin.mobilecore.customctrl.CustTableBaseView;

public class TableItemClickListener implements AdapterView.OnItemClickListener
{
    private final CustTableBaseView table;

    public TableItemClickListener(final CustTableBaseView table) { this.table = table; }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, long id)
    {
        table.getAdapter().bindView(view, position);
    }
}
