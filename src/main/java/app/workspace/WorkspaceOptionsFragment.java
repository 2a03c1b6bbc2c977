/*
 * Dialog that lets the user choose which screen fills one cell of a workspace layout, named by
 * layoutType and cellPos. refreshOptions builds clickable cells from the controller's market
 * permissions: one set for the cell's own type and one for pop-up screens, each tagged by
 * buildTag. onClick parses that tag back and either opens the screen as a popover or replaces the
 * cell's content. The stock pad can instead send a symbol through onOrderRequested. The target
 * fields survive recreation through onSaveInstanceState and onCreate, and language and theme
 * updates arrive between onStart and onStop.
 */
package app.workspace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.uicomponent.StockPadView;

import androidx.fragment.app.DialogFragment;

import app.ids.AppBaseDelegate;
import app.ids.DimenRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.layout.LayoutType;
import app.lang.Language;
import app.message.Message;
import app.model4.ThemeColor;
import app.model4.MenuCategory;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.OrderKind;
import app.model4.AppDataKey;
import app.model4.Region;
import app.model4.Exchange2;
import app.trade.settings.AppSettings;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.touch.StockPadListener;
import app.task2.DispatchRunnable;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class WorkspaceOptionsFragment extends DialogFragment implements View.OnClickListener, DataObserver, StockPadListener
{
	/**
	 * Together these name the target cell and the screen it currently shows. The None values and
	 * cellPos -1 mark them unset, and -1 matches no case in onViewCreated's icon switch.
	 */
	public LayoutType layoutType;
	public PanelLayout cellType;
	public ScreenType mainType;
	public OrderKind subType;
	public int cellPos;
	/**
	 * Label passed to showLayoutPopover for single-info pop-up screens. When it is empty, onClick
	 * falls back to a fixed label chosen by region.
	 */
	public String pendingLabel;
	
	public LinearLayout leftLayout, leftPopUpLayout;
	public LinearLayout rightLayout, rightPopUpLayout;
	public ImageView targetCellImage;
	public TextView workspaceLabel, popUpLabel;
	
	public Activity activity;
	public AppSettings settings;
	public AppBaseDelegate controller;
	
	public ViewGroup segmentedContainer;
	public StockPadView stockPadMenu;
	public TabBar categoryMenu;
	public MenuCategory selectedCategory;
	/**
	 * Tags of the pop-up cells from the last refreshOptions. onClick checks membership here to
	 * choose between opening a popover and replacing the cell.
	 */
	public ArrayList popUpTags;
	/**
	 * Category order for the tab bar. onResume adds one tab per entry past the current tab count,
	 * and each tab's index here is also its tag and id.
	 */
	public ArrayList categories;
	
	public WorkspaceOptionsFragment() {
		this.layoutType = LayoutType.None;
		this.cellType = PanelLayout.None;
		this.mainType = ScreenType.None;
		this.subType = OrderKind.None;
		this.cellPos = -1;
		this.pendingLabel = "";
		
		this.popUpTags = new ArrayList();
		this.categories = new ArrayList();
	}
	
	//----------------------------------------------------------------------
	// Activity events
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// settings and controller are set only for an Activity context. Later callbacks read both,
		// so they rely on this step.
		if (context instanceof Activity) {
			this.activity = (Activity) context;
			this.settings = AppSettings.getInstance();
			this.controller = (AppBaseDelegate) AppBaseDelegate.appContext;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The five target fields are restored under the same keys that onSaveInstanceState writes, so the dialog
		// keeps its target after recreation.
		if (savedInstanceState != null) {
			this.layoutType = DataUtils.parseEnum(LayoutType.class, savedInstanceState.getString("layoutType"));
			this.cellType = DataUtils.parseEnum(PanelLayout.class, savedInstanceState.getString("cellType"));
			this.mainType = DataUtils.parseEnum(ScreenType.class, savedInstanceState.getString("mainType"));
			this.subType = DataUtils.parseEnum(OrderKind.class, savedInstanceState.getString("subType"));
			this.cellPos = savedInstanceState.getInt("cellPos");
		}
	}
	//----------------------------------------------------------------------
	@Override
	public void onItemClicked(View view, String name ) { }
	@Override
	public void onSymbolChanged( String symbol ) {};
	@Override
	public void onOrderRequested( String symbol, Exchange2 exchange ) {
		final ScreenType mainType = ScreenType.Quote;
		OrderKind subType = OrderKind.Half;
		
		// A null or empty symbol leaves everything unchanged.
		if ((symbol != null) && (symbol.length() > 0)) {
			symbol = AppUtils.normalizeSymbol(symbol, exchange, 2);
			// A Table cell opens the quote as a popover instead of changing the cell. Popovers are
			// closed first, with isOverlay passed when the layout is an Overlay.
			if (this.cellType == PanelLayout.Table) {
				boolean isOverlay = this.layoutType.equals(LayoutType.Overlay);
				controller.rootActivity.closePopovers(isOverlay, false);
				controller.rootActivity.showLayoutPopover(mainType, symbol);
			} else {
				int ordinal = this.layoutType.ordinal();
				// Layout ordinal 2 gives Full, ordinal 7 gives Phone, and any other gives Half.
				// For example, ordinal 3 fills the cell with a Half quote.
				subType = (ordinal == 2) ? OrderKind.Full : ((ordinal == 7) ? OrderKind.Phone : OrderKind.Half);
				controller.rootActivity.updateLayoutContent(layoutType, cellPos, mainType, subType, symbol);
			}
		}
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background with a full-size layout lets the inflated view draw the whole
		// dialog; onResume later shrinks the window.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setLayout(-1, -1);
		return dialog;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// deviceType 3 inflates the mini layout. Later code treats several of these views as
		// possibly absent and checks them for null.
		int layoutId = (this.settings.deviceType == 3) ? LayoutRes.ws_options_mini_view_ctrl : LayoutRes.ws_options_view_ctrl;
		View view = inflater.inflate(layoutId, container, false);
		leftLayout = (LinearLayout) view.findViewById(ViewIds.view_WSOptionsLeft);
		rightLayout = (LinearLayout) view.findViewById(ViewIds.view_WSOptionsRight);
		leftPopUpLayout = (LinearLayout) view.findViewById(ViewIds.view_WSOptionsLeftPopUp);
		rightPopUpLayout = (LinearLayout) view.findViewById(ViewIds.view_WSOptionsRightPopUp);
		targetCellImage = (ImageView) view.findViewById(ViewIds.imgView_TargetCell);
		workspaceLabel = (TextView) view.findViewById(ViewIds.lblCap_Workspace);
		TextView lbl = (TextView) view.findViewById(ViewIds.lblCap_SwitchTo);
		this.popUpLabel = (TextView) view.findViewById(ViewIds.lblCap_PopUp);
		this.stockPadMenu = (StockPadView) view.findViewById(ViewIds.stockPad_Menu);
		
		this.segmentedContainer = (ViewGroup) view.findViewById(ViewIds.container_segmentedControl_WorkspaceCat);
		if (this.segmentedContainer != null) {
			// The tab bar is created only when the layout has a container for it, which is why
			// onResume checks categoryMenu.
			this.categoryMenu = new TabBar(this, activity);
			this.segmentedContainer.addView(this.categoryMenu);
		}
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		if (this.stockPadMenu != null) {
			this.stockPadMenu.listener = this;
			// The stock pad shows only in the HK region with useStockPad on, and GONE also frees
			// its space. It is refreshed even when hidden.
			this.stockPadMenu.setVisibility((this.settings.region == Region.HK && this.settings.useStockPad) ? View.VISIBLE : View.GONE);
			this.stockPadMenu.refresh();
		}
		if (this.segmentedContainer != null) {
			// Category tabs show only in the VN region on deviceType 2.
			this.segmentedContainer.setVisibility((this.settings.region == Region.VN) && (this.settings.deviceType == 2) ? View.VISIBLE : View.GONE);
		}
		
		// Icon of the target cell, by layout ordinal and cell position
		int resId = -1;
		// Ordinals 1 and 2 share the full icon, while 3 to 6 pick by cellPos. For example, ordinal
		// 4 with cellPos 2 gives ic_layout_three_03.
		switch (this.layoutType.ordinal()) {
		case 1:
		case 2: resId = DrawableIds.ic_layout_full_01; break;
		case 3:
			if (this.cellPos == 0) { resId = DrawableIds.ic_layout_left_right_01; }
			else if (this.cellPos == 1) { resId = DrawableIds.ic_layout_left_right_02; }
			break;
		case 4:
			if (this.cellPos == 0) { resId = DrawableIds.ic_layout_three_01; }
			else if (this.cellPos == 1) { resId = DrawableIds.ic_layout_three_02; }
			else if (this.cellPos == 2) { resId = DrawableIds.ic_layout_three_03; }
			break;
		case 5:
			if (this.cellPos == 0) { resId = DrawableIds.ic_layout_cell_and_table_01; }
			else if (this.cellPos == 1) { resId = DrawableIds.ic_layout_cell_and_table_02; }
			else if (this.cellPos == 2) { resId = DrawableIds.ic_layout_cell_and_table_03; }
			break;
		case 6:
			if (this.cellPos == 0) { resId = DrawableIds.ic_layout_four_01; }
			else if (this.cellPos == 1) { resId = DrawableIds.ic_layout_four_02; }
			else if (this.cellPos == 2) { resId = DrawableIds.ic_layout_four_03; }
			else if (this.cellPos == 3) { resId = DrawableIds.ic_layout_four_04; }
			break;
		default: break;
		}
		// resId stays -1 for other ordinals or for a cellPos outside the layout's cells, which
		// leaves the inflated image as it is.
		if (resId > 0) targetCellImage.setImageResource(resId);
		
		// 动态添加
		this.refreshOptions();
	}
	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister calls in onStop.
		this.settings.register(this, AppDataKey.CurrLang);
		this.settings.register(this, AppDataKey.CurrTheme);
	}
	@Override
	public void onResume()
	{MenuCategory category;
	int width, height, i, j, size, R_ICON;
		super.onResume();
		// Shrinks the window that onCreateDialog made full-size: 85% of screen width on deviceType
		// 3, else 75%, and 75% of height. A 1080 px width gives 918 or 810.
		width = (this.settings.deviceType == 3) ? (int)(this.settings.screenWidth * 0.85) : (int)(this.settings.screenWidth * 0.75);
		height = (int)(this.settings.screenHeight * 0.75);
		requireDialog().getWindow().setLayout(width, height);
		// 动态添加
		this.refreshOptions();
		
		if (this.categoryMenu != null) {
			// Tabs are appended only for categories that have no tab yet. After each addition, every tab's background is
			// set again so that only the first and last tabs get the end-cap drawables.
			size = this.categories.size();
			for (i = this.categoryMenu.tabList.tabItems.size(); i < size; i++) {
				category = (MenuCategory) this.categories.get(i);
				String text;
				// Each known category maps to its own string resource; any other category gets an
				// empty tab label.
				if (category == MenuCategory.None) { text = this.categoryMenu.host.getString(StringResIds.LBL_WSCAT_ALL); }
				else if (category == MenuCategory.Info) { text = this.categoryMenu.host.getString(StringResIds.LBL_WSCAT_INFO); }
				else if (category == MenuCategory.Trade) { text = this.categoryMenu.host.getString(StringResIds.LBL_WSCAT_TRADE); }
				else if (category == MenuCategory.Account) { text = this.categoryMenu.host.getString(StringResIds.LBL_WSCAT_ACCOUNT); }
				else { text = ""; }
				int cellWidth, cellHeight;
				// Every tab is a fixed cell 110 dp wide and 35 dp high.
				cellWidth = this.categoryMenu.host.settings.dpToPx(110);
				cellHeight = this.categoryMenu.host.settings.dpToPx(35);
				TextView tab;
				tab = new TextView(this.categoryMenu.host.activity);
				tab.setText(new SpannableString(text));
				// The tab's list index serves as both its tag and its id, matching its position in
				// categories.
				tab.setTag(i);
				tab.setId(i);
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tab.setTextColor(Color.parseColor("#FFAAAAAA"));
				tab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				tab.setPadding(0, 0, 0, 0);
				tab.setClickable(true);
				tab.setOnClickListener(this.categoryMenu);
				tab.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, cellHeight));
				// i equals the list size at this point, so the insert appends and tabItems stays
				// in category order.
				this.categoryMenu.tabList.tabItems.add(i, tab);
				this.categoryMenu.addView(tab);
				
				for (j = 0; j < this.categoryMenu.tabList.tabItems.size(); j++) {
					TextView cell = (TextView) this.categoryMenu.tabList.tabItems.get(j);
					R_ICON = DrawableIds.btn_wsmenu_cat_center;
					if (j == 0) { R_ICON = DrawableIds.btn_wsmenu_cat_left; }
					else if (j == this.categoryMenu.tabList.tabItems.size() - 1) { R_ICON = DrawableIds.btn_wsmenu_cat_right; }
					cell.setBackgroundResource(R_ICON);
				}
			}
			// indexOf gives -1 when selectedCategory is not in categories, and that -1 is passed
			// on to selectTab.
			this.categoryMenu.selectTab(this.categories.indexOf(this.selectedCategory));
		}
	}
	@Override
	public void onDetach() { super.onDetach(); }
	@Override
	public void onDestroyView() { super.onDestroyView(); } 
	@Override
	public void onStop() {
		super.onStop();
		// Mirrors the registrations made in onStart.
		this.settings.unregister(this, AppDataKey.CurrLang);
		this.settings.unregister(this, AppDataKey.CurrTheme);
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() { super.onDestroy(); }
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Enum names are saved as strings and read back with DataUtils.parseEnum in onCreate. Each
		// field must be non-null here, since toString is called on it.
		outState.putString("layoutType", this.layoutType.toString());
		outState.putString("cellType", this.cellType.toString());
		outState.putString("mainType", this.mainType.toString());
		outState.putString("subType", this.subType.toString());
		outState.putInt("cellPos", this.cellPos);
	}
	@Override
	public void onDataChanged(ObserverRegistry registry, AppDataKey key) {
		if (!(registry instanceof AppSettings)) return;
		AppSettings settings = (AppSettings)registry;
		switch (key.ordinal())
		{
		// Ordinals 4 and 5 are handled as the language and theme keys registered in onStart. A language
		// change reposts the UI refresh and redraws the stock pad.
		case 4:
			final AppSettings settings2 = settings;
			final Language language = settings2.language;
			
			AppUtils.runOnUiThread(new DispatchRunnable(this, 25), this.activity);
			if (this.stockPadMenu != null) this.stockPadMenu.refresh();
			break;
		case 5:
			final AppSettings settings3 = settings;
			final ThemeColor theme = settings3.theme;
			break;
		default: break;
		}
	}
	//----------------------------------------------------------------------
	// Utility functions
	
	public final TextView createCellView(final String title, int cellIndex, final String tag) {
		int cellHeight, cellMargin, cellVGap, textPadding, textSize;
		// deviceType 3 uses the compact sizes: height 32 dp instead of 45 and text padding 8 dp
		// instead of 20. The 15 dp margin and 5 dp vertical gap are the same for both.
		boolean isCompact = (this.settings.deviceType == 3);
		cellHeight = (isCompact) ? 32 : 45;
		cellHeight = this.settings.dpToPx(cellHeight);
		cellMargin = (isCompact) ? 15 : 15;
		cellMargin = this.settings.dpToPx(cellMargin);
		cellVGap = (isCompact) ? 5 : 5;
		cellVGap = this.settings.dpToPx(cellVGap);
		textPadding = (isCompact) ? 8 : 20;
		textPadding = this.settings.dpToPx(textPadding);
		// textSize holds a dimension resource id, which is resolved to pixels below and set in
		// pixel units.
		textSize = (isCompact) ? DimenRes.fontsize_x_large : DimenRes.fontsize_xxxx_large;
		
		TextView cell = new TextView(this.activity);
		cell.setText(new SpannableString(title));
		// The tag carries the mainType^subType string that onClick parses. The id is only the
		// index within its group, so menu and pop-up cells can share ids.
		cell.setTag(tag);
		cell.setId(cellIndex);
		cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(textSize));
		cell.setBackgroundResource(DrawableIds.bg_wsmenu_cell);
		cell.setTextColor(Color.parseColor("#FFA0A0A0"));
		cell.setGravity(Gravity.CENTER_VERTICAL);
		cell.setPadding(textPadding, 0, 0, 0);
		cell.setIncludeFontPadding(false);
		cell.setClickable(true);
		cell.setOnClickListener(this);
		// Cells fill the column width at a fixed height, with margins on all four sides.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
		p.setMargins(cellMargin, cellVGap, cellMargin, cellVGap);
		cell.setLayoutParams(p);
		return cell;
	}
	
	public final String buildTag(ScreenType mainType, OrderKind subType) {
		// Produces a tag such as Quote^Half from the enums' toString. onClick splits it on the
		// literal ^ and needs exactly two parts back.
		return String.format(Locale.US, "%s^%s", mainType.toString(), subType.toString());
	}
	
	public final void refreshOptions() {
		ArrayList menuItems, popupItems;
		Message item;
		TextView cell;
		String tag;
		String tooltip;
		boolean shouldDisplay;
		int cellIndex, i, j;
		
		final PanelLayout Overlay = PanelLayout.Overlay;
		
		// All four columns are emptied first, so calling this again from both onViewCreated and onResume does not
		// duplicate cells.
		if (this.leftLayout != null) this.leftLayout.removeAllViews();
		if (this.rightLayout != null) this.rightLayout.removeAllViews();
		if (this.leftPopUpLayout != null) this.leftPopUpLayout.removeAllViews();
		if (this.rightPopUpLayout != null) this.rightPopUpLayout.removeAllViews();
		
		// Both lists come from the controller's market permissions for selectedCategory: one for
		// the target cell's type and one for Overlay pop-up screens.
		menuItems = this.controller.marketPermissions.getItemsFor(this.cellType, this.selectedCategory);
		popupItems = this.controller.marketPermissions.getItemsFor(Overlay, this.selectedCategory);
		//---------------------------------------------------------------------------
		// Cells for the current cell type
		for (i = 0, cellIndex = 0; i < menuItems.size(); i++) {
			item = (Message)(menuItems.get(i));
			tooltip = QuoteFormatter.tooltipName(item.screenType, item.orderKind);
			tag = buildTag(item.screenType, item.orderKind);
			cell = createCellView(tooltip, i, tag);
			// A cell is marked activated when its screen type is the one currently in the target
			// cell.
			if (this.mainType.equals(item.screenType)) {
				 cell.setActivated(true);
			}
			// deviceType 3 puts every cell in the left column. Otherwise cells alternate, so five
			// items put 0, 2 and 4 on the left and 1 and 3 on the right.
			if ((this.settings.deviceType == 3) || (cellIndex % 2 == 0)) {
				if (this.leftLayout != null) this.leftLayout.addView(cell);
			} else {
				if (this.rightLayout != null) this.rightLayout.addView(cell);
			}
			cellIndex++;
		}
		//---------------------------------------------------------------------------
		// Pop-up cells whose screen is not listed above
		this.popUpTags.clear();
		// Pop-up cells are offered only for cell types other than Full, Overlay and Popover.
		shouldDisplay = ((this.cellType != PanelLayout.Full) && (this.cellType != PanelLayout.Overlay)
		&& (this.cellType != PanelLayout.Popover) );
		if (shouldDisplay) {
			for (i = 0, j = 0; i < popupItems.size(); i++) {
				item = (Message)popupItems.get(i);
				shouldDisplay = true;
				// A pop-up screen already offered as a cell above is skipped, matched by screen
				// type alone.
				for (Object m : menuItems) {
					if (((Message) m).screenType == item.screenType) {
						shouldDisplay = false;
						break;
					}
				}
				if (!shouldDisplay) continue;
				tooltip = QuoteFormatter.tooltipName(item.screenType, item.orderKind);
				tag = buildTag(item.screenType, item.orderKind);
				popUpTags.add(tag);
				cell = createCellView(tooltip, j, tag);
				// j counts only the pop-up cells actually shown, so skipped items leave no gaps in
				// the column alternation.
				if (this.settings.deviceType == 3 || j % 2 == 0) {
					if (this.leftPopUpLayout != null) this.leftPopUpLayout.addView(cell);
				} else {
					if (this.rightPopUpLayout != null) this.rightPopUpLayout.addView(cell);
				}
				j++;
			}
		}
		
		// The pop-up caption shows only when there is at least one pop-up cell and the device is
		// not deviceType 3. INVISIBLE keeps its space.
		boolean isVisible = (this.popUpTags.size() > 0) && (this.settings.deviceType != 3);
		if (this.popUpLabel != null) this.popUpLabel.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	@Override
	public void onClick(View view) {
		String tag, tooltip;
		ScreenType mainType;
		OrderKind subType;
		String[] texts;
		// A click is ignored unless the view has a non-empty String tag that splits into exactly
		// two ^-separated parts. Pattern.quote is needed because ^ is a regex anchor.
		if (view == null) return;
		if (!(view.getTag() instanceof String)) return;
		tag = (String)view.getTag();
		if (android.support.v4.media.SharedHelpers.isEmpty(tag)) return;
		texts = tag.split(Pattern.quote("^"));
		if (texts.length != 2) return;
		
		mainType = DataUtils.parseEnum(ScreenType.class, texts[0]);
		subType = DataUtils.parseEnum(OrderKind.class, texts[1]);
		
		// Clicking the screen already in the cell, with the same main and sub type, does nothing.
		if (this.mainType != mainType || this.subType != subType) {
			if (this.popUpTags.contains(tag)) {
				// Single-info screens that are not pending get pendingLabel, or the region's fixed
				// default when it is empty. Other pop-ups get an empty label.
				if (this.controller.marketPermissions.isSingleInfo(mainType, subType) && !this.controller.marketPermissions.isPending(mainType, subType)) {
					tooltip = android.support.v4.media.SharedHelpers.isEmpty(this.pendingLabel) ? (settings.region == Region.VN ? "HCM" : "1.HK") : this.pendingLabel;
				} else {
					tooltip = "";
				}
				// All popovers are closed before the chosen screen is shown as one.
				controller.rootActivity.closePopovers(false, false);
				controller.rootActivity.showLayoutPopover(mainType, tooltip);
			} else {
				// Any non-pop-up cell replaces the target cell's content, with no symbol.
				controller.rootActivity.updateLayoutContent(layoutType, cellPos, mainType, subType, null);
			}
		}
	}
}
