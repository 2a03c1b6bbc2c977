/*
 * Fills each row of a list from a database cursor: newView inflates the row layout given at
 * construction, and bindView copies three cursor columns into three text views, pairing
 * fromColumns and toViews by position. The third column is shown with its separator characters
 * swapped for readable tags.
 */
package app.inforequest;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;


import app.record.Separators;

public class HistoryCursorAdapter extends CursorAdapter {
    public int itemLayout;
    public String[] fromColumns;
    public int[] toViews;

    public HistoryCursorAdapter(InfoRequestFragment outer, Context context, int itemLayout, Cursor c, String[] fromColumns, int[] toViews, int flags) {
        super(context, null, flags);
        this.itemLayout = itemLayout;
        this.fromColumns = fromColumns;
        this.toViews = toViews;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Entry i of fromColumns feeds the view at entry i of toViews, so both arrays need at
        // least three entries in matching order.
        TextView rcodeView = (TextView) view.findViewById(toViews[0]);
        String rcodeDB = cursor.getString(cursor.getColumnIndex(fromColumns[0]));
        rcodeView.setText(rcodeDB);
        TextView symbolView = view.findViewById(toViews[1]);
        String symbolDB = cursor.getString(cursor.getColumnIndex(fromColumns[1]));
        symbolView.setText(symbolDB);
        TextView rawView = view.findViewById(toViews[2]);
        String rawDB = cursor.getString(cursor.getColumnIndex(fromColumns[2]));
        // replaceAll treats each separator as a regular expression, so every match in a raw record
        // shows as a tag such as <FS>; escape is replaced first, then the file, group, record and
        // unit separators.
        String rawDisplay = rawDB.replaceAll(Separators.escape, "<ESC>").replaceAll(Separators.fileSeparator, "<FS>").replaceAll(Separators.groupSeparator, "<GS>")
                .replaceAll(Separators.recordSeparator, "<RS>").replaceAll(Separators.unitSeparator, "<US>");
        rawView.setText(new String(rawDisplay));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the list adds the row itself; parent only supplies layout
        // parameters.
        return inflater.inflate(itemLayout, parent, false);
    }
}
