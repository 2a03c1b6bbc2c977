package app.brokers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableViews;

import app.broker.BrokerEntry;

import java.util.ArrayList;

/**
 * List adapter for list of broker display.
 */
public class BrokerListAdapter extends BaseTableAdapter
{
    /**
     * Container fragment.
     */
    public BrokerListFragment fragment = null;
    /**
     * List of items to be handled by this table.
     */
    public final ArrayList<BrokerEntry> leftBrokers = new ArrayList<>();
    /**
     * Brokers at even positions go to leftBrokers and odd positions to rightBrokers, so each row
     * shows leftBrokers[n] and, when it exists, rightBrokers[n].
     */
    public final ArrayList<BrokerEntry> rightBrokers = new ArrayList<>();

    /**
     * Copied into each row holder's displayMode; 1 means a single column and hides the right half
     * of every row.
     */
    public int rowMode = 2;
    /**
     * Row item selectable?.
     */
    public boolean selectable = true;
    /**
     * {@code BrokerListAdapter} constructor.
     * @param cx Base context.
     * @param root Handle to parent(root) list view.
     */
    public BrokerListAdapter(Activity cx, ListView root)
    {
        super(cx, root);
    }
    @Override
    public Object getItem(int n)
    {
        return null;
    }
    @Override
    public int sectionCount()
    {
        return 0;    /* Not in use */
    }
    @Override
    public int sectionRowCount(int n)
    {
        // A row exists for every left broker, and the right list is never longer, so the left size
        // is the row count.
        return leftBrokers.size();    /* Returns group items count */
    }
    @Override
    public View createSectionHeader(ViewGroup ctr, View rowObj, int rowPos)
    {
        return null;    /* Not in use */
    }
    // ---------------------------------------------------------------
    // BaseTableAdapter
    // ---------------------------------------------------------------
    @Override
    public int getCount()
    {
        // Rows pair two brokers, so five brokers give three rows: left 0,2,4 and right 1,3.
        return leftBrokers.size();    /* Returns list items count */
    }
    @Override
    public View createRowView(ViewGroup ctr, View rowObj, int secPos, int rowPos)
    {
        /**
         * Perform user interface update.
         */
        // Create new view-holder of exists?
        View newView = rowObj;
        BrokerRowHolder newHolder = null;
        // A recycled row carries its holder in its tag; a fresh holder is made only when there is
        // no view or no holder.
        if(newView != null)
            newHolder = (BrokerRowHolder)newView.getTag();
        if(newHolder == null)
        {
            newHolder = new BrokerRowHolder(activity, ctr);
            newHolder.adapter = this;
            newView = newHolder.rowViews.root;
        }
        // (re-)initialize data holder
        newHolder.displayMode = rowMode;
        // binds field contents to view holder
        BrokerEntry rightBroker = null;
        // The right list can be one shorter than the left, so the last row may have no right
        // broker.
        if(rowPos < rightBrokers.size())
            rightBroker = rightBrokers.get(rowPos);
        // Passing true reapplies field text, right-side visibility and layout rules, because a
        // recycled holder may still show the previous broker.
        newHolder.bind(leftBrokers.get(rowPos), rightBroker, true);
        // update item selection-state
        newHolder.enabled = selectable;
        newHolder.selectedBroker = selectedBroker;
        // The match is by reference, so selectedBroker has to be the same object that is held in
        // the lists.
        newHolder.rowViews.header.setActivated(selectable && (selectedBroker != null) && (selectedBroker == newHolder.leftBroker));
        newHolder.rowViews.footer.setActivated(newHolder.enabled && (selectedBroker != null) && (selectedBroker == newHolder.rightBroker));
        // Handle theme or display language change
        newHolder.lang = layoutUnits.language;
        // Rebinding the names after setting lang makes a language change show on rows that are
        // already built.
        newHolder.bindLeftField(AppDataKey.CompanyName, newHolder.leftBroker);
        newHolder.bindRightField(AppDataKey.CompanyName, newHolder.rightBroker);
        // refresh theme color
        ThemeColor tc = layoutUnits.theme;
        TableViews v = newHolder.rowViews;
        if(v != null)
        {
            // Theme drawables and colours are reapplied on every bind, so a theme change reaches
            // recycled rows as well.
            v.header.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BROKER_LIST_ROW));
            ((TextView)v.refreshLayout).setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_BROKER_LIST_TXT));
            v.footer.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BROKER_LIST_ROW));
            ((TextView)v.topButton).setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_BROKER_LIST_TXT));
        }
        return newView;
    }
    @Override
    public void bindData(Object data)
    {
        /**
         * Releases contents held by cell view holders in list at termination.
         */
        if(!(data instanceof LinearLayout))
            return;
        // refer to object instance of root view group maintained by list view
        LinearLayout listRoot = (LinearLayout)data;
        // Unbinding the holder of each child removes it from its brokers' observer lists, so a
        // broker does not keep a dead row alive.
        int rCount = listRoot.getChildCount();
        if(rCount > 0)
            for(int i = 0; i < rCount; i++)
            {
                View item = listRoot.getChildAt(i);
                Object ud = item.getTag();
                if(ud instanceof BrokerRowHolder)
                    ((BrokerRowHolder)ud).bind(null, null, false);
            }
    }
    /**
     * Set by the fragment and by row clicks; it is read each time a row is bound.
     */
    public BrokerEntry selectedBroker = null;
}
