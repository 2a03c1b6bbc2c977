package app.index;

import android.widget.TextView;

/**
 * The value cells of an IndexViewHolder row, kept as its cells are created; a column the row does
 * not show stays null.
 */
public final class IndexCells {
    public TextView nameCell;
    public TextView dateCell;
    public TextView nominalCell;
    public TextView changeCell;
    public TextView pctChangeCell;
    public TextView turnoverCell;
    public TextView fundFlowCell;
}
