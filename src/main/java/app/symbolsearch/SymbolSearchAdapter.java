/*
 * Supplies rows for the search list from the items list, building SearchRow controllers and
 * reusing them through the view tag. Each getRowView call detaches the row from its previous
 * stock, registers it with the new one and binds its fields. It then shows either the add button
 * or the added label, depending on whether the filter watchlist already holds the symbol. The
 * fragment replaces items, keyword, filter and derivativesMode, then calls notifyDataSetChanged.
 */
package app.symbolsearch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.model2.Watchlist;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.stock.Stock;
import app.trade.UiUpdateTask;
import app.ui.ClickHandler;
import app.ui.updates.LayoutUpdateTask;
import app.ui2.SectionAdapter;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

public class SymbolSearchAdapter extends SectionAdapter {

	/*
     * Contains exactly the list of stocks to be displayed.
     */
    public ArrayList items = new ArrayList();
    
    /*
     * Watchlist whose contents are used to flag the items displayed as 'matched'
     */
    public Watchlist filter = null;
    
    /*
     * String used for highlighting the portion matching the search keyword
     */
    public String keyword = null;
    
    /*
     * Flag determining whether the containing ListView is in Derivatives mode.
     */
    public Boolean derivativesMode = Boolean.FALSE;

    
	public SymbolSearchAdapter(Activity context, ListView listView) {
		super(context, listView);
	}
	
	@Override
    public int getSectionCount() {
        return 0;
    }

    @Override
    public int getRowCount(int section) {
        // Ignores the section, since every row belongs to one flat list.
        return items.size();
    }

    @Override
    public View getHeaderView(ViewGroup parent, View convertView, int section) {
        return null;
    }

    @Override
    public View getRowView(ViewGroup parent, View convertView, int section, int row) {
    	SearchRow cell = null;
    	
        // Build the cell controller object.
        if (convertView != null) {
        	// A recycled view carries its SearchRow in its tag, which was set when the row was
        	// first built.
        	cell = (SearchRow)convertView.getTag();
        }
    	if (cell == null) {
    		cell = new SearchRow(this.activity, parent);
    		// Construct the UI.
    		ViewGroup cellView = (ViewGroup)cell.activity.getLayoutInflater().inflate(
    				LayoutRes.symbol_search_row_ctrl, cell.container, false);
    		cell.cellHolder.view = cellView;
    		cellView.setTag(cell);
    		
    		// Map subcontrols to their tags.
            cell.holder.addButton = (CustImageButton)cellView.findViewById(ViewIds.btnAdd);
            cell.holder.addedLabel = (TextView)cellView.findViewById(ViewIds.lbl_Added);
            cell.holder.exchangeLabel = (TextView)cellView.findViewById(ViewIds.lbl_Exchg);
            cell.holder.nameLabel = (TextView)cellView.findViewById(ViewIds.lbl_Name);
            cell.holder.symbolLabel = (TextView)cellView.findViewById(ViewIds.lbl_Symbol);
            
            // Set event handlers.
            final SearchRow clickedRow = cell;
            cell.cellHolder.view.setOnClickListener(v -> clickedRow.handleCellClick(v));
            ImageButton addButton = (CustImageButton)cell.holder.addButton;
            if (addButton != null) {
            	addButton.setOnClickListener(new ClickHandler(cell, 12));
            }

            // Set flag and size the row layout accordingly.
            final int spanWidth = AppUtils.dpToPx((cell.exchangeShown = derivativesMode.booleanValue()) ? 24 : 0);
            AppUtils.runOnUiThread(new LayoutUpdateTask(cell, spanWidth, 1), AppBaseDelegate.currentActivity);
            
        	convertView = cell.getCellView();
    	}
    	
        // Get the current stock.
    	final Stock stock = (row < this.items.size()) ? (Stock)this.items.get(row) : null;
        String symbol = null;
        if (stock != null) {
        	// Derivatives codes are used as they are. Other codes are normalized with
        	// Exchange2.None before the watchlist lookup.
        	symbol = derivativesMode ? stock.code :
        			AppUtils.normalizeSymbol(stock.code, Exchange2.None, 4);
        }

        cell.selectedRow = section;
        cell.selectedColumn = row;

        // Apply theme.
        cell.applyHighlight(this.appSettings.theme);
        
        // Set values.
        final String currentKeyword = this.keyword;
        // Without a filter watchlist, every row counts as not yet added.
        final Boolean currentMatch = (filter != null) ? filter.containsSymbol(symbol, false) : false;

        // Unattach from the previous item.
        ObserverRegistry previous = cell.currentItem;
        // Drops the row's registration on the stock it showed before, so updates from that stock
        // stop reaching this recycled view.
        if (previous != null) {
        	previous.removeKey(cell);
        	cell.currentItem = null;
        }
        cell.currentKeyword = currentKeyword;
        cell.matched = currentMatch;
        if (stock != null) {
        	cell.currentItem = stock;
        	cell.resetFields();
        	// Registers for the same keys bindField will write, so later changes arrive through
        	// onDataChanged.
        	cell.currentItem.registerAll(cell, cell.displayedFields);
        }

        cell.enableAnimation = false;
        Stock source = cell.currentItem;
        // With no stock at this index, an empty Stock(null) is bound. bindField still runs for
        // each key, and the name case still finds a currentItem.
        if (source == null) {
        	source = new Stock(null);
        	cell.currentItem = source;
        }
        synchronized (cell.displayedFields) {
        	for (AppDataKey key : (ArrayList<AppDataKey>)cell.displayedFields) {
        		cell.bindField(key, source);
        	}
        }
        // Restores the real stock, which is null for an empty row.
        cell.currentItem = stock;
        final Boolean exists = cell.matched;
        final SearchRowHolder rowViews = cell.holder;
        // A symbol already in the watchlist shows the "added" label in place of the add button.
        AppUtils.runOnUiThread(() -> {
        	if (rowViews.addButton != null) ((View) rowViews.addButton).setVisibility(exists ? View.GONE : View.VISIBLE);
        	if (rowViews.addedLabel != null) rowViews.addedLabel.setVisibility(exists ? View.VISIBLE : View.GONE);
        }, AppBaseDelegate.currentActivity);
        
        // Return the view.
        return convertView;
    }

    @Override
    public Object getItem(int row) {
    	return null;
    }
    
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Same count as the only section.
        return this.getRowCount(0);
    }
    
}
