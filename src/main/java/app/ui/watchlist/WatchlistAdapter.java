/*
 * Feeds a ListView with a single section: position 0 is a header and each later position is one
 * symbol from the symbols list. getHeaderView and getRowView reuse holders kept as view tags,
 * build and wire them on first use, and then bind the current sort column, mode flags and theme.
 * Binding a row detaches the holder from the quote it showed before and registers it on the new
 * StockQuote for its symbol columns, so later quote changes reach
 * WatchlistRowHolder.onDataChanged. pendingSymbols decides whether a row shows the ticked or the
 * plain check image. The mode setters only store flags, and setSymbols replaces the list and asks
 * the view to redraw.
 */
package app.ui.watchlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.chart3.StateUpdater;
import app.equity.ActionClickListener;
import app.fields.AppUtils;
import app.model2.StockQuote;
import app.model2.Watchlist;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.MenuCategory;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.news.ui.UiRunnable;
import app.ui2.SectionAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class WatchlistAdapter extends SectionAdapter
{
    /**
     * Row data in display order; getItem and getRowView read it by index, and setSymbols replaces
     * its contents while holding its lock.
     */
    final public ArrayList<String> symbols = new ArrayList<String>();

    /**
     * Symbols shown with a ticked check image; getRowView locks on whichever list object is held
     * here at the time.
     */
    public ArrayList<String> pendingSymbols = new ArrayList<String>();

    public boolean isCompact = false;
    public boolean isExpanded = false;
    /**
     * Copied into every header and row holder on each bind; it has no initial value, so it stays
     * null until setSortColumn runs.
     */
    public AppDataKey sortColumn;

    /**
     * Supplies each row's nameText through its attributes map, keyed by symbol.
     */
    public Watchlist nameLookup = null;

    public boolean isSimple = false;
    /**
     * Source of getItemId; a symbol with no entry gets id 0.
     */
    final public HashMap<String,Integer> itemIds = new HashMap<String,Integer>();

    public WatchlistAdapter(Activity activity, ListView listView)
    {
        super(activity, listView);
    }

    @Override
    public View getHeaderView(ViewGroup parent,  View convertView, int section)
    {
        WatchlistHeaderHolder holder = null;

        // A recycled view is reused only if its tag holds a header holder; otherwise a new holder
        // and layout are built.
        if (convertView != null)
            holder = (WatchlistHeaderHolder) convertView.getTag();

        if (holder == null)
        {
            holder = new WatchlistHeaderHolder(activity, parent);
            ViewGroup headerRoot = (ViewGroup) holder.activity.getLayoutInflater().inflate(LayoutRes.tc_watchlist_header_ctrl, holder.container, false);

            // The inflated header is stored on the cell holder and tagged with the holder, so the
            // next recycle finds it again.
            holder.cellHolder.state = headerRoot;
            headerRoot.setTag(holder);

            holder.views.name = (TextView)headerRoot.findViewById(ViewIds.txt_Name);
            holder.views.price = (TextView)headerRoot.findViewById(ViewIds.txt_Price);
            holder.views.other = (TextView)headerRoot.findViewById(ViewIds.txt_Other);
            holder.views.separator = headerRoot.findViewById(ViewIds.viewSep);


            // The returned view comes from the holder, not from the inflated layout directly.
            convertView = holder.getCellView();
        }

        holder.column = sortColumn;
        final boolean showNumber = isSimple;

        // Posts the simple-mode flag to the header through StateUpdater with kind 1 on the UI
        // thread, rather than setting it here.
        AppUtils.runOnUiThread(new StateUpdater(holder, showNumber, 1), AppBaseDelegate.currentActivity);

        holder.selectedRow = section;
        // Labels are refreshed on every bind, after column is set, so the third header label
        // follows the current sort column.
        holder.onLanguageChanged(appSettings.language);
        holder.applyStyle(appSettings.theme);

        return convertView;
    }

    @Override
    public View getRowView(ViewGroup parent,  View convertView, int section, int row)
    {
        WatchlistRowHolder holder = null;

        // A recycled row view is reused only if its tag holds a row holder; otherwise the holder,
        // layout, view lookups and listeners are set up once here.
        if (convertView != null)
            holder = (WatchlistRowHolder) convertView.getTag();

        if (holder == null)
        {
            holder = new WatchlistRowHolder(activity, parent);
            ViewGroup row_view = (ViewGroup) holder.activity.getLayoutInflater().inflate(
                    LayoutRes.tc_watchlist_row_ctrl, holder.container, false);

            holder.cellHolder.view = row_view;
            row_view.setTag(holder);

            // Several views are found by ids that do not match their field names, such as the name
            // label under txt_Name stored as drawerView; updateColumn and showDisplayMode rely on
            // these pairings.
            holder.views.titleView = (Button)row_view.findViewById(ViewIds.btn_Price);
            holder.views.compactTitleView = (Button)row_view.findViewById(ViewIds.btn_Other);

            holder.views.drawerTitleLabel = (TextView)row_view.findViewById(ViewIds.txt_Exchg);
            holder.views.drawerView = (TextView)row_view.findViewById(ViewIds.txt_Name);
            holder.views.editButton = (TextView)row_view.findViewById(ViewIds.txt_Symbol);
            holder.views.backButton = (TextView)row_view.findViewById(ViewIds.txt_Other);
            holder.views.selectView = (TextView)row_view.findViewById(ViewIds.txt_Price);
            holder.views.menuButton = (CustImageButton)row_view.findViewById(ViewIds.btn_CheckBox);
            holder.views.searchButton = (CustImageButton)row_view.findViewById(ViewIds.btn_Drag);
            holder.views.contentPager = row_view.findViewById(ViewIds.viewSep);
            holder.views.drawerSelectView = row_view.findViewById(ViewIds.viewColor);

            // The lambdas below capture this final copy, so each listener always acts on the
            // holder it was created with.
            final WatchlistRowHolder cycled = holder;
            Button button = (Button)holder.views.titleView;
            if (button != null)
            {
                // The price button opens an action only if market permissions enable the Ticket
                // screen; otherwise it is made non-clickable.
                if (holder.settings.marketPermissions.isEnabledFor(ScreenType.Ticket, OrderKind.None, MenuCategory.None))
                    button.setOnClickListener(new ActionClickListener(holder, 2));
                else
                    button.setClickable(false);
            }

            button = (Button)holder.views.compactTitleView;
            if (button != null)
                button.setOnClickListener(v -> cycled.notifyCellAction(v, cycled.sortColumn = cycled.nextValue(cycled.valueColumns, cycled.sortColumn), Integer.MIN_VALUE));

            ImageButton imgButton = (ImageButton)((CustImageButton)holder.views.menuButton);
            if (imgButton != null)
                imgButton.setOnClickListener(v -> cycled.notifyCellAction(v, AppDataKey.BtnCheck, Integer.MIN_VALUE));

            // A tap anywhere else on the row goes to handleCellClick.
            holder.cellHolder.view.setOnClickListener(cycled::handleCellClick);

            // Mode flags are given to the holder only when it is created; a recycled holder keeps
            // the flags it got then, even if the adapter's modes changed later.
            holder.setDisplayFlags(isCompact, isExpanded);

            convertView = holder.getCellView();
        }

        // Only the row index is used, since getSectionCount always returns 1.
        String symbol = symbols.get(row);
        // In compact or expanded mode the raw symbol is both the quote code and the name key. In
        // normal mode the quote code is normalized with argument 2 and the name key with argument
        // 4, so the two keys can differ.
        String code = isCompact || isExpanded ? symbol : AppUtils.normalizeSymbol(symbol, Exchange2.None, 2);

        if (!isCompact && !isExpanded)
            symbol = AppUtils.normalizeSymbol(symbol, Exchange2.None, 4);

        StockQuote quote = tradeSettings.getQuote(code, true);
        String name = null;
        Watchlist list = nameLookup;

        // name stays null when there is no lookup list, when the symbol is empty, or when the key
        // is missing.
        if (list != null && !android.support.v4.media.SharedHelpers.isEmpty(symbol) && list.attributes.containsKey(symbol))
            name = (String) list.attributes.get(symbol);

        holder.isCompactView = isSimple;

        // showDisplayMode runs later on the UI thread and reads the isCompactView value set just
        // above.
        AppUtils.runOnUiThread(holder::showDisplayMode, AppBaseDelegate.currentActivity);

        // Row-level position and sort state are set before any refresh, because updateColumn reads
        // sortColumn to decide what the value cell shows.
        holder.sortColumn = sortColumn;
        holder.selectedRow = section;
        holder.selectedColumn = row;
        // This first refresh still uses the quote from the previous bind, or an empty placeholder
        // quote if there is none, because the swap happens below.
        holder.refresh();
        holder.applyHighlight(appSettings.theme);

        if (holder.quote != null) //deregister symbols
        {
            // Removing the recycled holder from its old quote stops that quote from notifying it
            // for the row it no longer shows.
            holder.quote.removeKey(holder);
            holder.quote = null;
        }

        if (quote != null) //register quote
        {
            holder.quote = quote;
            // Columns are rebuilt from the holder's own mode flags before registering, so the
            // quote notifies exactly the keys that refresh paints.
            holder.rebuildSymbolColumns();
            holder.quote.registerAll(holder, holder.symbolColumns);
        }

        // updateColumn's symbol case parses nameText as a colour, with 0 as the fallback, so
        // nameText must be set before this second refresh.
        holder.nameText = name;
        holder.refresh();

        boolean isPending = false;
        String stockCode = quote != null ? quote.code : null;

        // Pending state is checked only when the quote has a non-empty code; each pending symbol
        // is compared with AppUtils.isSameStock, and the first match ends the search.
        if (!android.support.v4.media.SharedHelpers.isEmpty(stockCode))
        {
            synchronized (pendingSymbols)
            {
                for (String item : pendingSymbols)
                {
                    if (AppUtils.isSameStock(item, stockCode))
                    {
                        isPending = true;
                        break;
                    }
                }
            }
        }

        int tag = AppUtils.getThemeResId(isPending ? ResourceIds.IMG_BTN_CLICK_SQUARE_TICK : ResourceIds.IMG_BTN_CLICK_SQUARE);

        // The chosen image id is handed to the holder by UiRunnable with kind 1 on the UI thread.
        AppUtils.runOnUiThread(new UiRunnable(holder, tag, 1), AppBaseDelegate.currentActivity);

        return convertView;
    }

    @Override
    public int getRowCount(int section)
    {
        return symbols.size();
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getCount()
    {
        // The count is one header per section plus its rows; with one section and 3 symbols this
        // gives 1 + 3 = 4.
        int sections = getSectionCount();
        int h = sections;

        for (int i = 0; i < sections; ++i)
            h += getRowCount(i);

        return h;
    }

    @Override
    public Object getItem(int position)
    {
        // Position 0 is the header and returns null; position p returns symbols[p - 1], so
        // position 1 is the first symbol. An empty list gives null for every position.
        return symbols.size() > 0 && position > 0 ? symbols.get(position-1) : null; //cuz first one is header
    }

    @Override
    public long getItemId(int position)
    {
        long retval = -1;

        // The range check uses the size of itemIds, not getCount: with two mapped ids, position 2
        // gives -1 however many symbols there are. Inside the range, the header and unmapped
        // symbols give 0.
        if (position >= 0 && position < itemIds.size())
        {
            String code = (String)getItem(position);

            if (code != null && itemIds.containsKey(code))
            {
                retval = itemIds.get(code);
            }
            else
                retval = 0;
        }

        return retval;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Header and rows use separate view types, so ListView never hands a row view to
        // getHeaderView; the types must stay within 0 to getViewTypeCount() - 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids are taken from itemIds keyed by symbol, so a symbol keeps its id when its position
        // changes.
        return true;
    }

    public void setSimpleMode(boolean simple)
    {
        isSimple = simple;
    }

    public void setCompactMode(boolean compact)
    {
        isCompact = compact;
    }

    public void setExtendedMode(boolean extended)
    {
        isExpanded = extended;
    }

    /**
     * The list is shared, not copied: the screen's selection changes show on the next redraw.
     */
    public void setSelectedList(ArrayList<String> selected)
    {
        pendingSymbols = selected;
    }

    public void setSortColumn(AppDataKey column)
    {
        sortColumn = column;
    }

    public void setListViewRes(Watchlist watchlist)
    {
        nameLookup = watchlist;
    }

    public void setSymbols(ArrayList<String> list)
    {
        // The copy happens under the list's own lock; a null list just clears it, and the ListView
        // is told to redraw either way.
        synchronized (symbols)
        {
            symbols.clear();
            if (list != null)
                symbols.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void notifySelectedChanged()
    {
        // Rebinding the rows re-reads pendingSymbols, so the check images follow the current
        // selection.
        notifyDataSetChanged();
    }
}
