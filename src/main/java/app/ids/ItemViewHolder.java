/*
 * Plain holder for a list row: its root view, its title view, and two untyped slots for bound data
 * and a tag.
 */
package app.ids;

import android.view.View;
import android.widget.TextView;

import app.charmap.CharMapTable;

public class ItemViewHolder
{

    public ItemViewHolder(CharMapTable table)
    {
    }

    public ItemViewHolder(android.widget.BaseAdapter adapter)
    {
    }

    public Object data;
    public Object tag;
    public TextView titleView;
    public View rootView;
}
