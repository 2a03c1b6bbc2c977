package app.ui3;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.table.RowController;
import app.table.TableAdapter;

/**
 * Flattens sections into one list: each section takes one header row followed by its items.
 */
public abstract class SectionedListAdapter extends TableAdapter {
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Refreshes display contents.
     */
    public void refresh() {
        this.activity.runOnUiThread(new NotifyDataRunnable(this));
    }

    /**
     * Gets the section number of an item.
     *
     * @param position Specifies the item number.
     * @return The section number of that item, or -1 if the item is not in any section.
     */
    public int getSectionForPosition(int position) {
        // Each section spans its item count plus one header. With sections of 2 and 3 items,
        // position 4 falls in section 1.
        int section = 0;

        for (int i = 0; i < this.getSectionCount(); i++) {
            if (position < this.getSectionItemCount(i) + 1) {
                return section;
            }

            position -= this.getSectionItemCount(i) + 1;
            section += 1;
        }

        // Returned when the position lies past the last section.
        return -1;
    }

    public SectionedListAdapter(Activity activity, RowController rowController, ListView listView) {
        super(activity, rowController, listView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no sections, positions map directly to items of section 0 and no header is shown.
        if (this.getSectionCount() == 0) {
            return this.getItemView(parent, convertView, 0, position);
        } else {
            int sectionNumber = 0;
            for (int i = 0; i < this.getSectionCount(); i++) {
                if (position == 0) {

                    // we are on section header

                    return this.getHeaderView(parent, convertView, sectionNumber);
                }

                if (position < this.getSectionItemCount(i) + 1) {

                    // we are within current section

                    return this.getItemView(parent, convertView, sectionNumber, position - 1);
                }

                position -= this.getSectionItemCount(i) + 1;
                sectionNumber += 1;
            }

            // Reached only for positions beyond all sections.
            return null;
        }
    }

    /**
     * Gets the number of sections.
     *
     * @return The number of sections.
     */
    public abstract int getSectionCount();

    /**
     * Gets number of items in specified section.
     *
     * @param section Specifies the section number.
     * @return The number of items in that section.
     */
    public abstract int getSectionItemCount(int section);

    /**
     * Gets header view.
     *
     * @param parent      Specifies parent view.
     * @param convertView Specifies an existing view, if present.
     * @param sectionNumber Specifies the section number.
     * @return The header view.
     */
    public abstract View getHeaderView(ViewGroup parent, View convertView, int sectionNumber);

    /**
     * Gets item view.
     *
     * @param parent      Specifies parent view.
     * @param convertView Specifies an existing view, if present.
     * @param sectionNumber Specifies the section number.
     * @param itemNumber   Specifies item number in that section.
     * @return The item view.
     */
    public abstract View getItemView(ViewGroup parent, View convertView, int sectionNumber, int itemNumber);

    /**
     * Binds data to view.
     *
     * @param view     Specifies the view.
     * @param position Specifies item number.
     */
    public abstract void bindView(View view, int position);

}
