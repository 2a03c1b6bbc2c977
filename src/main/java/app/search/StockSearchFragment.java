package app.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;


import app.chart3.ViewHolder;
import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.model4.ThemeColor;
import app.stock.Stock;
import app.stock.TextSpan;
import app.table.ui.CellStyleList;
import app.table.ui.TableCallback;
import app.touch.ClickDispatcher;
import app.touch.TouchDispatcher;
import app.ui.ClickHandler;
import app.ui3.EditTextListener;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Search screen that lists stocks from the settings' list, filtered by the typed query and by the
 * selected tab (All, Index or Futures), and reports the picked code to selectionListener.
 */
public class StockSearchFragment extends WorkspaceFragment implements TableCallback, EditTextListener
{
	// Listener notified when a stock is selected
	public RowListener selectionListener;

	// UI elements
	public final ViewHolder views = new ViewHolder();
	public TableBaseView tableView = null;
	public SearchListAdapter adapter = null;
	
	// Data elements
	public final ArrayList<Stock> allItems = new ArrayList<>();
	public final ArrayList<Stock> matchedItems = new ArrayList<>();
	public final ArrayList<Stock> visibleItems = new ArrayList<>();
	public String query = null;
	public int filterMode = 0;
	public boolean hasIndexTab = false;
	public boolean hasFuturesTab = false;
	// The last query and tab, kept for the next time a search screen starts
	public static String searchQuery = "";
	public static int searchFilterMode = 0;

	// ---------------------------------------------------------
	// Fragment lifecycle
	// ---------------------------------------------------------

	public StockSearchFragment()
	{
		//
		// Set the main screen type to be used
		//
		this.mainType = ScreenType.StockSearch;

		//
		// Clear the data items
		//
		this.allItems.clear();
		this.matchedItems.clear();
		this.visibleItems.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		//
		// Initialize the view
		//
		View viewRet = inflater.inflate(LayoutRes.stock_search_vn_view_ctrl, container, false);
		this.views.overlay = viewRet.findViewById(ViewIds.view_SearchBar_overlay);
		this.views.separator = viewRet.findViewById(ViewIds.viewSepH);
		this.views.searchContainer = viewRet.findViewById(ViewIds.viewSearch);
		this.views.searchBar = viewRet.findViewById(ViewIds.view_SearchBar);
		this.views.dayRangeContainer = viewRet.findViewById(ViewIds.view_DayRangeContainer);
		this.tableView = viewRet.findViewById(ViewIds.view_TableContent);
		this.views.hintLabel = viewRet.findViewById(ViewIds.lbl_stock_search_input_hint);
		this.views.bodyView = viewRet.findViewById(ViewIds.viewBody);
		this.views.totalLabel = viewRet.findViewById(ViewIds.lbl_Total);
		this.views.cancelButton = viewRet.findViewById(ViewIds.btn_Cancel);
		this.views.allButton = viewRet.findViewById(ViewIds.btn_All);
		this.views.indexButton = viewRet.findViewById(ViewIds.btn_Index);
		this.views.futuresButton = viewRet.findViewById(ViewIds.btn_Futures);

		//
		// Initialize the search bar
		//
		this.views.searchBar.setPlaceHolder(StringResIds.LBL_STOCK_SEARCH_INPUT_HINT);
		this.views.searchBar.setInputType(144);

		//
		// Add the event handlers
		//
		this.views.overlay.setOnTouchListener(new TouchDispatcher(this, 1));
		// a popover's search (the VN quote's, the watchlist's) is closed by its owner, as a pick closes it
		this.views.cancelButton.setOnClickListener(v -> { if (this.selectionListener != null) this.selectionListener.onRowSelected(this); else closeWorkspace(true); });
		this.views.allButton.setOnClickListener(new ClickHandler(this, 23));
		this.views.indexButton.setOnClickListener(new ClickDispatcher(this, 4));
		this.views.futuresButton.setOnClickListener(v -> {
			this.filterMode = 1;
			this.updateAdapterState();
			this.commitQuery();
		});
		this.views.searchBar.changeListener = this;

		//
		// Initialize the table view
		//
		if (this.tableView != null)
		{
			SearchListAdapter searchAdapter;

			//
			// Adjust the table view and set the callback
			//
			this.tableView.callback = this;
			this.tableView.views.root.setVisibility(View.VISIBLE);

			//
			// Set the adapter
			//
			searchAdapter = new SearchListAdapter(this.activity, (CustListView) this.tableView.views.listView);
			this.adapter = searchAdapter;
			this.tableView.setAdapter(searchAdapter);
		}

		//
		// Adjust the tabs
		//
		this.updateTabLayout();

		//
		// Return the view we just created
		//
		return viewRet;
	}

	@Override
	public void onStart()
	{
		//
		// Call the parent method
		//
		super.onStart();

		//
		// Re-initialize the visible list
		//
		this.rebuildVisibleItems();

		//
		// Restore the last selected tab
		//
		this.filterMode = 0;

		//
		// Fall back to the first tab if the saved one is out of range
		//
		// Read after the tab flags are known, so a mode saved while more tabs existed is not
		// applied to a smaller tab set.
		int savedFilterMode = searchFilterMode;
		// Keeps the saved tab only while that tab exists now. Mode 2 needs the index tab and
		// mode 1 needs the futures tab; anything else falls back to All.
		this.filterMode = ((savedFilterMode == 2 && this.hasIndexTab) || (savedFilterMode == 1 && this.hasFuturesTab) ? savedFilterMode : 0);

		//
		// Get the previous search query then apply to the views
		//
		this.query = searchQuery;
		// The saved query is expected to be non-null, and an empty one leaves the hint label's
		// text unchanged.
		if (this.query.length() > 0)
		{
			//
			// Apply the query
			//
			this.views.hintLabel.setText(this.query);
		}

		//
		// Update the search bar
		//
		if (this.views.searchBar != null)
		{
			this.views.searchBar.setText(this.query);
		}

		//
		// Update the adapter's state
		//
		this.updateAdapterState();

		//
		// Filter the data items
		//
		this.filterItems(this.query);

		//
		// Hide the overlay view
		//
		this.views.overlay.setVisibility(View.GONE);

		//
		// Post a delayed task
		//
		Handler handler = new Handler(Looper.getMainLooper());
		// Deferred for 500 ms so it runs after the start-up layout work has been posted.
		handler.postDelayed(() -> this.views.searchBar.requestInputFocus(), 500L);
	}

	@Override
	public void onPause()
	{
		//
		// Call the parent method
		//
		super.onPause();

		//
		// Mark the fragment as paused
		//
		this.pausedFlag = true;
	}

	@Override
	public void onResume()
	{
		//
		// Call the parent method
		//
		super.onResume();

		//
		// Dismiss the keyboard
		//
		if (this.views.searchBar != null)
		{
			this.handleKeyboardDismiss(this.views.searchBar, false);
		}
	}

	@Override
	public void onDestroy()
	{
		//
		// Mark the fragment as destroyed
		//
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		//
		// Mark the fragment as paused
		//
		this.pausedFlag = true;
		super.onDestroyView();
	}

	// ---------------------------------------------------------
	// Data functions
	// ---------------------------------------------------------

	public final void rebuildVisibleItems()
	{
		//
		// Clear the visible list first
		//
		this.visibleItems.clear();

		//
		// If the settings' list has no items, then abort now
		//
		if (this.tradeSettings.stockCache.size() < 1)
		{
			// An empty settings list leaves the visible list empty, so nothing is
			// listed.
			return;
		}

		//
		// Loop for each item
		//
		for (Stock item : (ArrayList<Stock>) this.tradeSettings.stockCache)
		{
			//
			// Check whether an index symbol
			//
			boolean isIndexSymbol = AppUtils.isIndexSymbol(item.code);

			//
			// Include or exclude items
			//
			if ((isIndexSymbol && !this.hasIndexTab) || (!isIndexSymbol && AppUtils.isTracked(item.code) && !this.hasFuturesTab))
			{
				continue;
			}

			//
			// Add the current item to the visible list
			//
			this.visibleItems.add(item);
		}

	}

	/**
	 * Rebuilds both result lists from visibleItems and pushes the headers, rows, sections and
	 * highlights to the adapter. Search must not be null, and the adapter must already exist.
	 */
	public final void filterItems(String search)
	{
		//
		// Split the visible items into the matched and the other list
		//
		this.matchedItems.clear();
		this.allItems.clear();
		for (Stock item : this.visibleItems)
		{
			//
			// Evaluate whether this item matches the search query
			//
			TextSpan spanCode = item.matchCode(item.code, search);
			TextSpan spanDesc = item.matchName(search, this.appSettings.language);
			// An empty query matches every visible item. spanDesc is dereferenced without a check,
			// so matchName must return a non-null span here.
			if ((spanCode != null && spanCode.hasMatch()) || spanDesc.hasMatch() || search.length() == 0)
			{
				//
				// Add to the All list first
				//
				ArrayList<Stock> items = this.allItems;

				//
				// Insert the items to the proper list
				//
				if ((this.filterMode == 2 && AppUtils.isIndexSymbol(item.code)) || (this.filterMode == 1 && AppUtils.isTracked(item.code)))
				{
					items = this.matchedItems;
				}

				//
				// Add to the list
				//
				items.add(item);
			}
		}

		//
		// Set the group headers
		//
		ArrayList<CellStyleList> headers = new ArrayList<>();

		//
		// Create the headers (section)
		//
		if (this.matchedItems.size() > 0)
		{
			// Stays empty when the tab button for the current mode is missing, so the header row
			// shows no label.
			String sHeaderMatched = "";

			//
			// Handle the index/futures tab
			//
			if (this.filterMode == 2 && this.views.indexButton != null)
			{
				//
				// The header label is the text of the selected tab
				//
				sHeaderMatched = this.views.indexButton.getText().toString();
			}
			else if (this.filterMode == 1)
			{
				//
				// The header label is the text of the selected tab
				//
				if (this.views.futuresButton != null)
				{
					sHeaderMatched = this.views.futuresButton.getText().toString();
				}
			}

			//
			// Create a new header
			//
			CellStyleList styleList = new CellStyleList();
			styleList.columnCount = 1;
			styleList.offsetX = 1;
			styleList.offsetY = 1;
			styleList.setRowSpans(150);
			styleList.setSelected(false);
			styleList.setColSpans(2);
			styleList.setValues(sHeaderMatched);
			styleList.setAlignments(3);

			//
			// Write the matched header
			//
			headers.add(styleList);
		}

		//
		// Create a new header
		//
		CellStyleList styleList = new CellStyleList();
		styleList.columnCount = 1;
		styleList.offsetX = 1;
		styleList.offsetY = 1;
		styleList.setRowSpans(150);
		styleList.setSelected(false);
		styleList.setColSpans(2);
		// The second header reads "All" when no tab filter is active and "Other" when a tab has
		// pulled its items into the first section.
		styleList.setValues(this.filterMode == 0 ? StringResIds.LBL_ALL : StringResIds.LBL_TL_OTHER);
		styleList.setAlignments(3);

		//
		// Write the other header
		//
		headers.add(styleList);

		//
		// Pass the headers, rows and sections to the adapter
		//
		SearchListAdapter searchAdapter = this.adapter;
		searchAdapter.sections = searchAdapter.headers = headers;
		ArrayList<Stock> otherItems = this.allItems;
		ArrayList<Stock> groupItems = this.matchedItems;
		String sQuery = this.query;
		searchAdapter.items.clear();
		searchAdapter.sectionOffsets.clear();
		// Each section begins with a null row that the adapter draws as its header. The section
		// entry holds the start row and the item count, and the count does not include the header
		// row.
		if (groupItems != null && groupItems.size() > 0)
		{
			//
			// A null row stands for the section header
			//
			searchAdapter.items.add(null);
			searchAdapter.items.addAll(groupItems);
			searchAdapter.sectionOffsets.add(new AbstractMap.SimpleEntry<Integer, Integer>(Integer.valueOf(0), Integer.valueOf(groupItems.size())));
		}
		if (otherItems != null && otherItems.size() > 0)
		{
			searchAdapter.items.add(null);
			searchAdapter.items.addAll(otherItems);
			// The second section starts after the first section's header row and its items. For
			// example, 3 matched items give rows [null, a, b, c, null, ...], so this section
			// starts at row 4. With no matched items it starts at row 0.
			Integer sectionStart = (groupItems != null && groupItems.size() > 0 ? groupItems.size() + 1 : 0);
			searchAdapter.sectionOffsets.add(new AbstractMap.SimpleEntry<Integer, Integer>(sectionStart, Integer.valueOf(otherItems.size())));
		}
		// Matched items are also kept as the highlighted set, so the adapter can mark them.
		searchAdapter.highlightedItems.clear();
		if (groupItems != null && groupItems.size() > 0)
		{
			searchAdapter.highlightedItems.addAll(groupItems);
		}
		searchAdapter.highlightText = sQuery;

		//
		// Write back in the UI thread
		//
		AppUtils.runOnUiThread(searchAdapter::notifyDataSetChanged, searchAdapter.activity);

		//
		// Show the number of matched records
		//
		int countTotal = this.matchedItems.size() + this.allItems.size();
		// The total counts the items of both sections but not the header rows.
		AppUtils.runOnUiThread(() -> setViewText(this.views.totalLabel,
				String.format(Locale.US, "%s: %d", AppUtils.getStringRes(StringResIds.LBL_STOCK_SEARCH_RESULT), countTotal)), AppBaseDelegate.currentActivity);
	}

	// ---------------------------------------------------------
	// UI functions
	// ---------------------------------------------------------

	public final void commitQuery()
	{
		//
		// Release focus from the control
		//
		this.views.searchBar.releaseFocus();

		//
		// Set the textbox's value to the member
		//
		this.query = this.views.searchBar.getText().toString();

		//
		// Update the settings' query
		//
		searchQuery = this.views.searchBar.getText().toString();

		//
		// Re-filter the items
		//
		this.filterItems(this.query);

		//
		// Write the user selection back to the settings
		//
		searchFilterMode = this.filterMode;
	}

	/**
	 * Shows or hides the tab buttons and sets their weights from hasIndexTab and hasFuturesTab.
	 * These flags must be set before the view is created for this to take effect.
	 */
	public final void updateTabLayout()
	{
		//
		// Handle visibility
		//
		if (this.views.dayRangeContainer != null)
		{
			// With only the All tab, the whole tab row is hidden.
			if (!this.hasIndexTab && !this.hasFuturesTab)
			{
				this.views.dayRangeContainer.setVisibility(View.GONE);
			}
			else
			{
				this.views.dayRangeContainer.setVisibility(View.VISIBLE);
			}
		}

		//
		// Handle the futures tab
		//
		if (this.views.futuresButton != null)
		{
			if (!this.hasFuturesTab)
			{
				this.views.futuresButton.setVisibility(View.GONE);
			}
			else
			{
				int speBg = ResourceIds.DRAW_ROUNDED_GROUP_BTN_CENTER;
				// Without the index tab, the futures button is the last in the group, so it takes
				// the right-end rounded background instead of the centre one.
				if (!this.hasIndexTab)
				{
					speBg = ResourceIds.DRAW_ROUNDED_GROUP_BTN_RIGHT;
				}
				this.views.futuresButton.setBackgroundResource(AppUtils.getThemeResId(speBg));
				this.views.futuresButton.setVisibility(View.VISIBLE);
			}
		}

		//
		// Handle the index tab
		//
		if (this.views.indexButton != null)
		{
			if (!this.hasIndexTab)
			{
				this.views.indexButton.setVisibility(View.GONE);
			}
			else
			{
				this.views.indexButton.setVisibility(View.VISIBLE);
			}
		}

		//
		// Resize the tab buttons
		//
		if (this.views.searchContainer != null)
		{
			this.views.searchContainer.getLayoutParams();

			//
			// Calculate the size of each button
			//
			float weightButton = 3f / (float)(1 + (this.hasIndexTab ? 1 : 0) + (this.hasFuturesTab ? 1 : 0));

			//
			// Resize All button
			//
			if (this.views.allButton != null)
			{
				LinearLayout.LayoutParams layoutParamsBtn = (LinearLayout.LayoutParams)this.views.allButton.getLayoutParams();
				layoutParamsBtn.weight = weightButton;
				this.views.allButton.setLayoutParams(layoutParamsBtn);
			}

			//
			// Resize the futures button
			//
			if (this.hasFuturesTab && this.views.futuresButton != null)
			{
				LinearLayout.LayoutParams layoutParamsBtn = (LinearLayout.LayoutParams)this.views.futuresButton.getLayoutParams();
				layoutParamsBtn.weight = weightButton;
				this.views.futuresButton.setLayoutParams(layoutParamsBtn);
			}

			//
			// Resize the index button
			//
			if (this.hasIndexTab && this.views.indexButton != null)
			{
				LinearLayout.LayoutParams layoutParamsBtn = (LinearLayout.LayoutParams)this.views.indexButton.getLayoutParams();
				layoutParamsBtn.weight = weightButton;
				this.views.indexButton.setLayoutParams(layoutParamsBtn);
			}
		}

	}

	public final void updateAdapterState()
	{
		//
		// Update the adapter's state
		//
		if (this.adapter != null)
		{
			// The adapter takes the current tab mode, so this must run again whenever filterMode
			// changes.
			this.adapter.compactMode = this.filterMode;
		}

		//
		// Update the view background colors in the UI thread
		//
		int fgTextColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
		int fgMatchColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_HEADER_SUB);
		AppUtils.runOnUiThread(new ScrollStateApplier(this, fgMatchColor, fgTextColor, 0), this.activity);
	}

	// ---------------------------------------------------------
	// Event handlers
	// ---------------------------------------------------------

	@Override
	public void onItemSwipe(View view, int section, int row)
	{
		Stock item;
		ArrayList<Stock> items;

		//
		// Get the item selected
		//
		items = (section != 0 ? this.allItems : (this.matchedItems.size() > 0 ? this.matchedItems : this.allItems));
		item = items.get(row);
		if (item == null)
		{
			return;
		}

		//
		// Invoke the selection event if it has been defined
		//
		if (item.code == null || item.code.length() <= 0 || this.selectionListener == null)
		{
			// Rows with no code, or clicks made before a listener is set, are ignored without
			// saving the query.
			return;
		}

		//
		// Update the setting's query
		//
		searchQuery = this.views.searchBar.getText().toString();

		//
		// Call the listener
		//
		this.selectionListener.onRowTextChanged(this, item.code);
	}

	@Override
	public void onImeAction(CustEditText editText, int i)
	{
		//
		// Check input parameters
		//
		if (editText == null)
		{
			return;
		}

		//
		// Release the focus
		//
		this.handleKeyboardDismiss(editText, false);

		//
		// Filter the list items
		//
		String sQuery = this.views.searchBar.getText().toString();
		// Blank or empty input does not replace the current query or refilter. Clearing the text
		// is handled by onTextCleared instead.
		if (!SharedHelpers.isEmpty(sQuery) && sQuery.length() >= 1)
		{
			//
			// Set the global search query
			//
			this.query = sQuery;

			//
			// Save the query in the settings for next load
			//
			searchQuery = sQuery;

			//
			// Filter the items here
			//
			this.filterItems(sQuery);
		}
	}

	@Override
	public void onThemeChanged(ThemeColor theme)
	{
		//
		// Handle the generic part
		//
		super.onThemeChanged(theme);

		//
		// Adjust the view
		//
		this.setBackgroundColorId(this.views.searchContainer, ResourceIds.BGCOLOR_VIEW_WS_SOLID);
		this.setBackgroundColorId(this.views.bodyView, ResourceIds.BGCOLOR_VIEW_WS_SOLID);
		this.setBackgroundColorId(this.views.separator, ResourceIds.BGCOLOR_PANEL_SEP);
		this.setBackgroundResource(this.views.cancelButton, ResourceIds.DRAW_BTN_ZOOM_OUT);
		this.setViewTextColorId(this.views.totalLabel, ResourceIds.FGCOLOR_TEXT_CAP);
		this.setViewTextColorId(this.views.hintLabel, ResourceIds.FGCOLOR_TEXT_CAP);

		//
		// Theme the table view
		//
		if (this.tableView != null)
		{
			this.tableView.applyTheme(theme);
		}
	}

	@Override
	public void onHiddenChanged(boolean paused)
	{
		//
		// Refresh if the fragment has not been started
		//
		if (!this.isStarted)
		{
			// A fragment that was never started gets a refresh posted when its visibility changes.
			this.postRefresh();
		}

		this.pausedFlag = false;

		this.notifyConnected(false);
	}

	@Override
	public void onEditTextFocused(CustEditText control)
	{
		this.setEditTextFocus(control);
	}

	@Override
	public void onEditTextBlurred(CustEditText control)
	{
		//
		// Release the focus of the search bar
		//
		if (this.views.searchBar != null)
		{
			this.views.searchBar.releaseFocus();
		}
	}

	@Override
	public void onTextCleared(CustEditText editText)
	{
		// The text is read back from the search bar, so the query follows the control and not the
		// value passed in.
		this.query = this.views.searchBar.getText().toString();

		//
		// Filter the list items
		//
		this.filterItems(this.query);
	}

	@Override
	public void onTextEntered(CustEditText editText, String query)
	{
		// The query argument is not used. The search bar's current text is taken instead.
		this.query = this.views.searchBar.getText().toString();

		//
		// Filter the list items
		//
		this.filterItems(this.query);
	}

	@Override
	public void onLanguageChanged(Language lang)
	{
		this.updateTitleWidth();

		//
		// Update the search bar's hint
		//
		this.views.searchBar.setPlaceHolder(StringResIds.LBL_STOCK_SEARCH_INPUT_HINT);

		//
		// Update the table
		//
		if (this.tableView != null)
		{
			this.tableView.applyLanguage(lang);
		}

	}

	@Override
	public void onItemSelected(View rowView, AppDataKey app, int row, SortOrder order)
	{
		//
		// Do nothing here
		//
	}

	@Override
	public void onItemAction(View view, int section, int row, AppDataKey column, int interactionType)
	{
		//
		// Do nothing here
		//
	}

	/** A pull on the table lists the settings' stocks again under the current query. */
	@Override
	public void onRetry()
	{
		this.rebuildVisibleItems();
		this.filterItems(this.query);
	}

	/** Every match is listed at once, so there is no next page. */
	@Override
	public void onLoadMore()
	{
	}

	@Override
	public void onDataChanged(ObserverRegistry registry, AppDataKey app)
	{
		//
		// Call the parent method
		//
		super.onDataChanged(registry, app);
	}

	@Override
	public void markPaused()
	{
		//
		// Call the parent method
		//
		super.markPaused();
	}

	@Override
	public void onLeaveHandled(boolean resumeLater)
	{
		//
		// Call the parent method
		//
		this.onHiddenChanged(false);
		// Clears the paused flag and notifies the screen manager before the parent cleanup runs.
		super.onLeaveHandled(resumeLater);
	}

	@Override
	public void onHandleBack()
	{
		this.notifyConnected(true);
	}

	// ---------------------------------------------------------
	// Attach functions
	// ---------------------------------------------------------

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		//
		// Call the parent method
		//
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Context context)
	{
		//
		// Call the parent method
		//
		super.onAttach(context);
	}

	@Override
	public void onDetach()
	{
		//
		// Mark the fragment as destroyed
		//
		super.onDetach();
	}

	public void onViewStateRestored()
	{
	}

}
