/*
 * Shows a flat list of HeadingRow items as sections for SectionedListAdapter. setData copies the
 * rows and splits them into groups, each a SimpleEntry of a header's row index and its child
 * count. getHeaderView and getItemView map a section and child position back to a row. Each row is
 * drawn by a TableRowView holder kept as the view's tag. A holder is reused only when its mode
 * equals the adapter's mode, and each bind re-applies mode, width, columns, colours and the shared
 * scroll offset.
 */
package app.fundamental;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.items.HeadingRow;
import app.model4.ReportType;
import app.table.RowController;
import app.ui3.SectionedListAdapter;

import java.util.AbstractMap;
import java.util.ArrayList;

public class GroupedListAdapter extends SectionedListAdapter{

	/**
	 * Raw copy of the HeadingRow list; adapter positions index straight into it.
	 */
	public ArrayList rows = new ArrayList();
	/**
	 * One SimpleEntry<Integer,Integer> per section: the key is the header's index in rows, and the
	 * value is how many rows follow it in that section.
	 */
	public ArrayList groups = new ArrayList();

	/**
	 * Compared with each recycled holder's mode; a mismatch makes the adapter build a fresh
	 * TableRowView.
	 */
	public ReportType mode=ReportType.CompanySummary;

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void bindView(View view, int position) {
	}

	public GroupedListAdapter(Activity activity, RowController adapterView, ListView listView){
		super(activity, null, listView);
	}

	@Override
	public View getHeaderView(ViewGroup parent, View convertView, int groupPosition) {

		// Until baseWidth is positive, it is taken from settings.baseWidth before any holder is
		// sized.
		if(baseWidth<=0)
			baseWidth = (int) settings.baseWidth;
		@SuppressWarnings("unchecked")
		final AbstractMap.SimpleEntry<Integer, Integer> entry = (AbstractMap.SimpleEntry<Integer, Integer>) groups.get(groupPosition);
		final int start = entry.getKey();
		TableRowView holder=null;
		if(convertView!=null){
			TableRowView tag=(TableRowView)convertView.getTag();
			if(tag.mode==mode){
				// same header row: only refresh its content
				if(tag.rowIndex==start){
					if(start<this.rows.size()){
						HeadingRow source=(HeadingRow)this.rows.get(start);
						tag.bindRow(start,source.cells);
						tag.refresh();
					}
					tag.syncScroll(this.scrollPosition);
					return tag.getView();
				}
				// A recycled header of the same mode that shows a different row is kept, but it is
				// fully re-laid out below.
				holder=tag;
			}
		}
		// No reusable holder: build one as a header row (attachRow with true), and its view
		// becomes the returned view.
		if(holder==null){

			holder = new TableRowView();
			holder.mode=mode;
			holder.applyMode();
			holder.setViewWidth(baseWidth, baseHeight);
			holder.attachRow(true, activity, parent);
			holder.listener=this;
			convertView=holder.getView();
		}else{
			holder.mode=mode;
			holder.applyMode();
			holder.setViewWidth(baseWidth, baseHeight);
		}
		// A start past the end of rows leaves the holder's earlier texts in place.
		if(start<this.rows.size()){
			HeadingRow source=(HeadingRow)this.rows.get(start);
			holder.bindRow(start,source.cells);
		}
		holder.layoutColumns();
		holder.refreshColors();
		holder.refresh();
		// Applies the adapter's shared scrollPosition after layout, so the rebuilt columns take
		// the current horizontal offset.
		holder.syncScroll(this.scrollPosition);
		return convertView;
	}

	@Override
	public View getItemView(ViewGroup parent, View convertView, int groupPosition, int childPosition) {
		if(baseWidth<=0)
			baseWidth = (int) settings.baseWidth;
		@SuppressWarnings("unchecked")
		final AbstractMap.SimpleEntry<Integer, Integer> entry = (AbstractMap.SimpleEntry<Integer, Integer>) groups.get(groupPosition);

		// child rows follow their header row
		final int start = entry.getKey() + 1 + childPosition;
		TableRowView holder=null;
		if(convertView!= null){
			TableRowView tag=(TableRowView)convertView.getTag();
			// Item holders are reused whenever the mode matches, because every bind below rewrites
			// their content and layout.
			if(tag.mode==mode){
				holder=tag;
			}
		}
		if(holder==null){
			holder = new TableRowView();
			holder.mode=mode;
			holder.applyMode();
			holder.setViewWidth(baseWidth, baseHeight);
			holder.attachRow( false, activity, parent);
			holder.listener=this;
			convertView=holder.getView();
		}else{
			holder.mode=mode;
			holder.applyMode();
			holder.setViewWidth(baseWidth, baseHeight);
		}
		if( start < rows.size() ){
			HeadingRow source=(HeadingRow)this.rows.get(start);
			holder.bindRow(start,source.cells);
		}
		holder.layoutColumns();
		holder.refreshColors();
		holder.refresh();
		holder.syncScroll(this.scrollPosition);
		return convertView;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {

		if(position < rows.size())
			return rows.get(position);
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, header and child, match the 0 and 1 returned by getItemViewType.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		// -1 is AdapterView's ignore type, so an out-of-range position gets no recycled view.
		if(position >= rows.size())
			return -1;
		HeadingRow source=(HeadingRow)this.rows.get(position);
		if(source.header)
			return 0;

		return 1;
	}


	@Override
	public int getSectionItemCount(int section) {
		// The entry's value is the child count, not counting the header itself.
		return (Integer) ((AbstractMap.SimpleEntry) groups.get(section)).getValue();
	}

	@Override
	public int getSectionCount() {
		return groups.size();
	}

	@SuppressWarnings("unchecked")
	public void setData(ArrayList list ,boolean doNotify){
		rows.clear();
		groups.clear();
		rows.addAll(list);
		int currentIndex = -1;
		int start = 0;
		int end = 0;
		// currentIndex is the row being read, start is the open header's index, and end is its
		// last child. Example: [H,c,c,H,c] closes (0,2) at the second header and (3,1) after the
		// loop.
		for(HeadingRow r:(ArrayList<HeadingRow>)list){
			if(r.header){
				// The first header closes no group.
				if(currentIndex>=0){
					final AbstractMap.SimpleEntry<Integer, Integer> entry = new AbstractMap.SimpleEntry<Integer, Integer>(
							start,  end-start );
					groups.add(entry);
				}
				start=currentIndex+1;
				end=start;
				currentIndex++;

			}else{
				currentIndex++;
				end=currentIndex;
			}
		}
		// Closes the last open group. An empty list still yields one group, (0,0).
		final AbstractMap.SimpleEntry<Integer, Integer> entry = new AbstractMap.SimpleEntry<Integer, Integer>(
				start, end-start);
		groups.add(entry);
		if(doNotify){
			// runOnUiThread runs the notice at once when already on the UI thread, and otherwise
			// queues it.
			Runnable task=()-> { notifyDataSetChanged(); };
			this.activity.runOnUiThread(task);
		}
		// The inherited headerRow, when it is a TableRowView, is rebound from the new list at its
		// old rowIndex. The bind runs on the calling thread, and only the refresh and scroll sync
		// are posted.
		if(headerRow instanceof TableRowView){
			var pivot=(TableRowView)headerRow;
			int index = pivot.rowIndex;
			if(index <list.size()){
				var row= (HeadingRow) list.get(index);
				pivot.bindRow(index, row.cells);
				this.activity.runOnUiThread(() -> {
					pivot.refresh();
					pivot.syncScroll(this.scrollPosition);
				});
			}
		}
	}

}
