package app.fundamental;

import android.widget.TextView;

/**
 * The text cells of one fundamental table row, by column: a column the row's mode does not use
 * stays null.
 */
public final class RowCells {
    public TextView col0;
    public TextView col1;
    public TextView col2;
    public TextView col3;
    public TextView col4;
    public TextView col5;
    public TextView col6;
    public TextView col7;
    public TextView col8;
    public TextView col9;
}
