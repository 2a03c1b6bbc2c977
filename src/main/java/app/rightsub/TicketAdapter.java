/*
 * Feeds a sectioned list from a list of groups, giving the base table adapter section counts, flat
 * item lookups, view types, and header and row views. setGroups replaces the groups under a lock,
 * recounts the flat total and then requests a refresh. Every read locks the same groups list, and
 * the view builders copy a group before reading it. Views are recycled through the controller
 * stored as the view's tag, then bound, restyled for the current language and theme, and returned.
 */
package app.rightsub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import app.lang.Language;
import app.model4.AppDataKey;
import app.stocktransfer.FieldItem;
import app.stocktransfer.TicketConfirmRow;
import app.table.ui.BaseTableAdapter;
import app.trade.settings.AppSettings;
import app.fields.AppUtils;
import app.stocktransfer.OrderDetail;
import app.news.ui.UiRunnable;

/**
 * Adapter over sections, where each element of groups is a list whose first entry is the section
 * header and the rest are rows. Mode 0 holds TicketItem entries with a RightSubOrderEvent summary; any
 * other mode holds FieldItem entries with an OrderDetail summary.
 */
public class TicketAdapter extends BaseTableAdapter {
	
	/**
	 * Every access below locks on this list, and setGroups is the only writer shown.
	 */
	public final ArrayList groups = new ArrayList();
	/**
	 * Read as a RightSubOrderEvent by pickSummary in mode 0 and as an OrderDetail in other modes,
	 * so its type must match the mode or the casts throw ClassCastException.
	 */
	public Object summary = null;
	/**
	 * Flat total of entries with headers counted, set by setGroups: groups of sizes 3 and 2 give
	 * 5.
	 */
	public int count = 0;
	public final int mode;
	
	@Override
	public int sectionCount() {
        switch(mode)
        {
		case 0:
			return this.groups.size();
        default:
    		return this.groups.size();
        }
	}

	@Override
	public int sectionRowCount(int section) {
		
        switch(mode)
        {
		case 0:
	    {
		
		    synchronized(this.groups)
		    {
			    // Rows exclude the header, so a group of size 3 gives 2; a section past the end or
			    // an empty group gives 0 through the clamp.
			    int cnt = 0;
			    if (section < this.groups.size())
			    {
				    ArrayList group = (ArrayList)this.groups.get(section);
				    cnt = group.size() - 1;
			    }
			    return (cnt >= 0 ? cnt : 0);
		    }
  	    }
        default:
	    {
		
		    synchronized(this.groups)
		    {
			    int cnt = 0;
			    if (section < this.groups.size())
			    {
				    ArrayList group = (ArrayList)this.groups.get(section);
				    cnt = group.size() - 1;
			    }
			    return (cnt >= 0 ? cnt : 0);
		    }
  	    }
	    }
	}

	@Override
	public int getViewTypeCount() {
		// Headers use type 0 and rows type 1; the -1 that getItemViewType returns for Price rows
		// and positions past the end falls outside these two.
		return 2;
	}
	
	@Override
	public int getCount() {
        switch(mode)
        {
		case 0:
			return this.count;
        default:
    		return this.count;
        }
	}
	
	@Override
	public int getItemViewType(int position) {
		
        switch(mode)
        {
		case 0:
		    {
		        synchronized(this.groups)
		        {
		        int vtype = -1;
		        // Position is flat across sections with headers counted: groups of sizes 3 and 2
		        // map position 3 to the second header. The loop stops on the first match.
		        Iterator it = this.groups.iterator();
		        while (it.hasNext())
		        {
			        ArrayList group = (ArrayList)it.next();
			        if (position == 0)
			        {
			            vtype = 0;
			            break;
			        }
			        else if (position < group.size())
			        {
			        // A row whose item type is Price gets -1, the same value returned past the
			        // end; every other row gets 1.
			        vtype = (((TicketItem)group.get(position)).type == AppDataKey.Price)
				    ? -1
				    : 1;
			        break;
			        }
			        else
				        position -= group.size();
		        }
		        return vtype;
		        }
            }
        default:
		    {
    		    synchronized(this.groups)
	    	    {
		        int vtype = -1;
		        Iterator it = this.groups.iterator();
		        while (it.hasNext())
		        {
			        ArrayList group = (ArrayList)it.next();
			        if (position == 0)
			        {
			            vtype = 0;
			            break;
			        }
			        else if (position < group.size())
			        {
			        // Other modes do not inspect entries, so any non-header position is type 1.
			        vtype = 1;
			        break;
			        }
			        else
				        position -= group.size();
		        }
		        return vtype;
		        }
            }
	    }
	}

	@Override
	public Object getItem(int position) {
		
        switch(mode)
        {
		case 0:
			{
		        synchronized(this.groups)
		        {
			        // Unlike sectionRowCount, headers count as items here: position 0 returns the
			        // first group's header entry itself.
			        Object value = null;
			        Iterator it = this.groups.iterator();
			        while (it.hasNext())
			        {
				        ArrayList group = (ArrayList)it.next();
				        // The loop stops on the first hit; past the end the result is null.
				        if (position < group.size())
				        {
					        value = (TicketItem)group.get(position);
					        break;
				        }
				        else
					        position -= group.size();
			        }
			        return value;
	  	        }
			}
        default:
			{
		        synchronized(this.groups)
		        {
			        Object value = null;
			        Iterator it = this.groups.iterator();
			        while (it.hasNext())
			        {
				        ArrayList group = (ArrayList)it.next();
				        if (position < group.size())
				        {
					        value = (FieldItem)group.get(position);
					        break;
				        }
				        else
					        position -= group.size();
			        }
			        return value;
	  	        }
			}
        }
	}
	
	public void setGroups(final ArrayList values) {
		
        switch(mode)
        {
		case 0:
				synchronized (this.groups) {
					// Null or empty input leaves no groups and a count of 0; groups holds its own
					// list of the given inner lists, which are shared, not copied.
					this.groups.clear();
					if (values != null && values.size() > 0)
						this.groups.addAll(values);
				}
				// Rebuilt from zero on each call and summed over every group with headers, so it
				// matches the flat position range that getItem walks.
				this.count = 0;
				synchronized (this.groups) {
					Iterator it = this.groups.iterator();
					while (it.hasNext()) {
						ArrayList group = (ArrayList) it.next();
						this.count += group.size();
					}
				}
				// Requested last, after both groups and count hold the new data.
				postDeferredRefresh();
				break;
        default:
				synchronized (this.groups) {
					this.groups.clear();
					if (values != null && values.size() > 0)
						this.groups.addAll(values);
				}
				this.count = 0;
				synchronized (this.groups) {
					Iterator it = this.groups.iterator();
					while (it.hasNext()) {
						ArrayList group = (ArrayList) it.next();
						this.count += group.size();
					}
				}
				postDeferredRefresh();
				break;
        }
	}
	/**
	 * Only value 1 returns the summary; 0 and every other value give null, so an entry with value
	 * 0 is bound with no record and its row keeps any record it already had.
	 */
	public Object pickSummary(int position) {
		if (position==0) return null;
			switch (position - 1)
			{
				case 0: return (RightSubOrderEvent)this.summary;
				default: 
                    return null;
			}
	}
	public TicketAdapter(Activity parent, ListView listView,
		final int mode) {
		super(parent, listView);
		this.mode = mode;
		if (mode != 1)
		{
			this.summary = null;
			this.count = 0;
		}
	}
	
	@Override
	public View createSectionHeader(ViewGroup parent, View convertView, int position)
	{
		AppDataKey type = AppDataKey.None;
        switch(mode)
        {
		case 0:
		{
		   TicketItem model = null;
		    synchronized (this.groups)
		    {
			    // Entry 0 of the copied group is the header model; a section past the end or an
			    // empty group leaves it null, giving an empty title and type None.
			    if (position < this.groups.size())
			    {
				    ArrayList group = new ArrayList((Collection)this.groups.get(position));
				    if (group.size() > 0)
				        model = (TicketItem)group.get(0);
			    }
		    }
		    String title = (model != null ? model.text : "");
		    type = (model != null ? model.type : AppDataKey.None);
		    Object obj = pickSummary(model != null ? model.value : 0);
		    TicketRowController tag = null;
		    // Reuse assumes convertView's tag is the controller that built it; a missing view or
		    // tag builds a new compact controller and uses its root view.
		    if (convertView != null)
		        tag = (TicketRowController)convertView.getTag();
		    if (tag == null)
		    {
			    tag = new TicketRowController(this.activity, parent, true);
			    convertView = (ViewGroup)tag.holder.root;
		    }
		    tag.bind(obj, title, type, true);
		    AppSettings cfg = this.layoutUnits;
		    Language lang = cfg.language;
		    if (tag.region != lang)
		        tag.region = lang;
		    // bind already restyles with the controller's stored theme; this call restyles again
		    // with the current settings theme.
		    tag.applyStyle(cfg.theme);
		    // Headers are fixed at 38 dp on every bind, so a recycled view gets the same height.
		    convertView.getLayoutParams().height = AppUtils.dpToPx(38);
		    return convertView;
		}
		default:
		{
		    FieldItem model = null;
		    synchronized (this.groups)
		    {
			    if (position < this.groups.size())
			    {
				    ArrayList group = new ArrayList((Collection)this.groups.get(position));
				    if (group.size() > 0)
				        model = (FieldItem)group.get(0);
			    }
		    }
		    String title = (model != null ? model.text : "");
		    type = (model != null ? model.type : AppDataKey.None);
		    TicketConfirmRow tag = null;
		    if (convertView != null)
		        tag = (TicketConfirmRow)convertView.getTag();
		    if (tag == null)
		    {
			    tag = new TicketConfirmRow(this.activity, parent, true);
			    convertView = tag.views.container;
		    }
			    // Unlike mode 0, the height is set only when the view already has layout params,
			    // and it is set before binding.
			    ViewGroup.LayoutParams lparams = convertView.getLayoutParams();
			if (lparams != null)
				lparams.height = AppUtils.dpToPx(38);
		    AppSettings cfg = this.layoutUnits;
		    Language lang = cfg.language;
				if (tag.active && tag.styleSet != lang)
				tag.styleSet = lang;
			tag.applyFontSize(cfg.theme);	
		    // Every header and row in this mode binds the same summary cast to OrderDetail; only
		    // the title and type differ per entry.
		    tag.bind((OrderDetail)this.summary, title, type, true);
		    return convertView;
		}
        }
	}
	
	@Override
	public View createRowView(ViewGroup parent, View convertView, int section, int position)
	{
		AppDataKey type = AppDataKey.None;
        switch(mode)
        {
		case 0:
			{
				TicketItem model = null;
				synchronized(this.groups)
				{
					if (section < this.groups.size())
					{
				// Rows sit one past the header: section 0, position 0 reads group entry 1; an
				// index past the group leaves the model null.
				ArrayList group = new ArrayList((Collection)this.groups.get(section));
				int idx = position + 1; // header
				if (idx < group.size())
					model = (TicketItem)group.get(idx);
			}
		}
		String title = (model != null ? model.text : "");
		type = (model != null ? model.type : AppDataKey.None);
		Object obj = pickSummary(model != null ? model.value : 0);
		TicketRowController tag = null;
		if (convertView != null)
			tag = (TicketRowController)convertView.getTag();
		if (tag == null)
		{
			// Rows use a non-compact controller, which applyStyle gives the default caption style,
			// medium font and color 0.
			tag = new TicketRowController(this.activity, parent, false);
			convertView = (ViewGroup)tag.holder.root;
		}
		tag.bind(obj, title, type, true);
		AppSettings cfg = this.layoutUnits;
		Language lang = cfg.language;
		if (tag.region != lang)
			tag.region = lang;
		tag.applyStyle(cfg.theme);
		// Only the row at section 1, position 2, and only in Vietnamese, gets the extra UI task
		// and a 48 dp height; other rows' heights are not touched here.
		if (section == 1 && position == 2)
		{
			    if (this.layoutUnits.language == Language.Vietnam) 
			    {
			    	Runnable tc = new UiRunnable(tag, 3,4);
			        AppUtils.runOnUiThread(tc, tag.activity);
			    	convertView.getLayoutParams().height = AppUtils.dpToPx(48);
				}  
		}
		return convertView;
			}
		default:
		{
		    FieldItem model = null;
		    synchronized(this.groups)
		    {
			    if (section < this.groups.size())
			    {
			        ArrayList group = new ArrayList((Collection)this.groups.get(section));
			        int idx = position + 1; // header
			        if (idx < group.size())
				        model = (FieldItem)group.get(idx);
			    }
		    }
		    String title = (model != null ? model.text : "");
		    type = (model != null ? model.type : AppDataKey.None);
		    TicketConfirmRow tag = null;
		    if (convertView != null)
		        tag = (TicketConfirmRow)convertView.getTag();
		    if (tag == null)
		    {
			    tag = new TicketConfirmRow(this.activity, parent, false);
			    convertView = tag.views.container;
		    }
		    AppSettings cfg = this.layoutUnits;
		    Language lang = cfg.language;
				if (tag.active && tag.styleSet != lang)
				tag.styleSet = lang;
			tag.applyFontSize(cfg.theme);
			tag.bind((OrderDetail)this.summary, title, type, true);
		    return convertView;
		}
        }
	}

	@Override
	public void bindData(Object view)
	{
		AppDataKey type = AppDataKey.None;
        // Blanks a recycled view by binding no record, an empty title, type None and visible
        // false; an object of another class is ignored.
        switch(mode)
        {
		case 0:
		if (view instanceof TicketRowController)
			((TicketRowController)view).bind(null, "", type, false);
			break;
		default:
		if (view instanceof TicketConfirmRow)
			((TicketConfirmRow)view).bind(null, "", type, false);
			break;
        }
	}
}
