/*
 * Adapts a list of news story keys to headline rows, one row per key. getRowView reuses or builds
 * a HeadlineViewHolder, moves its observer registration to the row's story, and refreshes it. When
 * the last row is reached past the previous mark, it asks the table's refresh callback to load
 * more.
 */
package app.news.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.lang.Language;
import app.model2.NewsStory;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.task2.ClickAdapter;
import app.ui2.FragmentCallbacks;
import app.ui2.SectionAdapter;
import app.table.ui.TableHost;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

public class NewsHeadlineAdapter extends SectionAdapter {

    /**
     * Story keys in display order; the row count is the size of this list.
     */
    public ArrayList<String> items = new ArrayList<>();
    /**
     * Highest row index that has triggered a load-more; a row must lie beyond it to trigger again.
     */
    public int lastPosition = 0;
    /**
     * Copied into each holder's rowOffset, which shifts the logo image choice.
     */
    public int spanCount = 1;

    public NewsHeadlineAdapter(Activity a, ListView parent) {
        super(a, parent);
    }

    @Override
    public int getSectionCount() {
        return 0;
    }

    @Override
    public int getRowCount(int nSection) {
        return items.size();
    }

    @Override
    public View getRowView(ViewGroup parent, View convertView, int nSection, int nRow) {
        HeadlineViewHolder holder = null;
        // A recycled row carries its holder in the view tag, so a new row is built only when no
        // holder is found.
        if (convertView != null) {
            holder = (HeadlineViewHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = new HeadlineViewHolder(this.activity, parent);
            // row view
            ViewGroup rowView = (ViewGroup) holder.activity.getLayoutInflater().inflate(LayoutRes.news_headline_row_ctrl, holder.container, false);
            holder.cellHolder.view = rowView;
            rowView.setTag(holder);
            // row views
            holder.rowViews.first = (ImageView) rowView.findViewById(ViewIds.imgLogo);
            holder.rowViews.second = (TextView) rowView.findViewById(ViewIds.lbl_DateTime);
            holder.rowViews.third = (TextView) rowView.findViewById(ViewIds.lbl_Category);
            holder.rowViews.fourth = (TextView) rowView.findViewById(ViewIds.lbl_Headline);
            ViewGroup rowGroup = holder.cellHolder.view;
            rowGroup.setOnClickListener(new ClickAdapter(holder, 12));
            convertView = holder.getCellView();
        }

        // story
        String storyKey = null;
        if (nRow < items.size()) {
            storyKey = items.get(nRow);
        }
        // A row index beyond items leaves the key null when it is passed to getIssuer.
        NewsStory story = this.fontConfig.getIssuer(storyKey, false);
        // position
        holder.rowOffset = spanCount;
        // row, column
        holder.selectedRow = nSection;
        // bindField reads selectedColumn, which holds the row index, when picking the logo image.
        holder.selectedColumn = nRow;

        Language lang = appSettings.language;

        // This first refresh still uses the holder's previous story, or a blank story for a new
        // holder.
        holder.refreshAll();
        // highlight
        holder.applyHighlight(appSettings.theme);

        ObserverRegistry subject;
        // cleanup
        subject = holder.currentStory;
        if (subject != null) {
            subject.removeKey(holder);
            holder.currentStory = null;
        }
        // The observer moves from the old story to the new one, so a recycled row stops receiving
        // the previous story's changes. With a null story the holder stays detached and binds
        // blank fields.
        if (story != null) {
            holder.currentStory = story;
            // initialize new  fields
            holder.initFields();
            // add
            holder.currentStory.registerAll(holder, holder.visibleFields);
        }
        // refresh after add
        holder.refreshAll();

        // check load more
        if (lastPosition < nRow) {
            // Load-more fires only when the last row is shown at an index beyond lastPosition.
            // Example: with 20 items and lastPosition 0, showing row 19 sets lastPosition to 19
            // and calls onLoadMore; showing row 19 again does nothing until more items make a
            // later row the last.
            int itemCount = items.size();
            int index = itemCount - 1;
            if (nRow == index) {
                lastPosition = nRow;

                TableHost tableView = this.table;
                if (tableView != null) {
                    holder.getCellView();
                    // The table is cast to TCTableBaseView to reach its refreshCallback; with no
                    // callback, nothing is loaded.
                    FragmentCallbacks callback = ((TCTableBaseView) tableView).refreshCallback;
                    if (callback != null) {
                        callback.onLoadMore();
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public View getHeaderView(ViewGroup parent, View view, int nSection) {
        return null;
    }


    @Override
    public int getViewTypeCount() {
        return 1;
    }


    @Override
    public int getCount() {
        return getRowCount(0);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return -1;
    }

}
