/*
 * Builds a two-section profile list. Section 0 shows one row per account type the market
 * permissions allow (equity, derivatives, stock options), and section 1 shows one row per
 * SettingItem in sections. The constructor fixes the three account flags once; getRowCount,
 * getItemViewType and getCount derive the flat list layout from them, and getRowView maps a row
 * back to its account slot with the same flags. Header and row views are recycled through the
 * holder kept in each view's tag, and each call refills captions and values from the trade and app
 * settings.
 */
package app.settings2;

import android.app.Activity;
import android.support.v4.media.SharedHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.model4.ConnectionState;
import app.model4.SettingItem;
import app.melvetec.detail.UiUpdateTask;
import app.ui2.SectionAdapter;
import app.ui2.ValueRunnable;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ProfileListAdapter extends SectionAdapter {

	/**
	 * SettingItem values for section 1 in display order; getRowCount(1) is its size and getRowView
	 * reads it by row index.
	 */
	public ArrayList sections = new ArrayList();
	public Boolean showAccounts = Boolean.TRUE;
	public Boolean showDerivatives;
	/**
	 * The chained assignment sets both derivatives and stock options to FALSE; the constructor
	 * then overwrites all three flags.
	 */
	public Boolean showStockOptions = showDerivatives = Boolean.FALSE;
	
	public ProfileListAdapter(Activity activity, ListView listView)
	{
		super(activity, listView);
		
		// Permissions come from the app context cast to AppBaseDelegate; the account row shows
		// when equity can be either traded or viewed.
		app.trade.MarketPermissions permissions = ((AppBaseDelegate) AppBaseDelegate.appContext).marketPermissions;
		showAccounts = permissions.canTradeEquity() || permissions.canViewEquity();
		showDerivatives = permissions.allowFutures;
		showStockOptions = permissions.allowStockOpts;
	}

	@Override
	public View getHeaderView(ViewGroup parent, View convertView, int section) {
		ProfileHeaderHolder viewHolder = null;
		String title = null;
		
		// A recycled view carries its holder in its tag; getItemViewType keeps header positions on
		// header views, so this cast meets only a ProfileHeaderHolder.
		if (convertView != null)
			viewHolder = (ProfileHeaderHolder) convertView.getTag();
		
		if (viewHolder == null)
		{
			viewHolder = new ProfileHeaderHolder(activity, parent);
			ViewGroup headerPanel = (ViewGroup) viewHolder.activity.getLayoutInflater().inflate(LayoutRes.user_profile_header_ctrl, viewHolder.container, false);
			// applyStyle paints the background of cellHolder.state, so the panel must be stored
			// there before styling.
			viewHolder.cellHolder.state = headerPanel;
			headerPanel.setTag(viewHolder);

			viewHolder.views.titleView = (TextView) headerPanel.findViewById(ViewIds.lblTitle);			
			viewHolder.views.separatorView = headerPanel.findViewById(ViewIds.viewSep);
			viewHolder.views.iconView = (ImageView) headerPanel.findViewById(ViewIds.imgView_imgSep);
			
			convertView = viewHolder.getCellView();
		}
		
		// Sections other than 0 and 1 keep a null title, which is shown as an empty string.
		switch (section)
		{
			case 0:
				title = AppUtils.getStringRes(StringResIds.LBL_TRADE_ACCOUNT);
				break;
			case 1:
				title = AppUtils.getStringRes(StringResIds.LBL_SETTINGS);
				break;
		}
		
		viewHolder.selectedRow = section;
		viewHolder.applyStyle(appSettings.theme);
		viewHolder.showText(viewHolder.views.titleView, title != null ? title : "");
		
		return convertView;
	}

	@Override
	public View getRowView(ViewGroup parent, View convertView, 
			int section, int row) {
		
		ProfileRowHolder viewHolder = null;
		
		if (convertView != null)
			viewHolder = (ProfileRowHolder) convertView.getTag();
		
		if (viewHolder == null)
		{
			viewHolder = new ProfileRowHolder(activity, parent);
			ViewGroup cellPanel = (ViewGroup) viewHolder.activity.getLayoutInflater().inflate(LayoutRes.user_profile_row_ctrl, viewHolder.container, false);
			viewHolder.cellHolder.view = cellPanel;
			cellPanel.setTag(viewHolder);

			viewHolder.views.caption = (TextView) cellPanel.findViewById(ViewIds.lbl_Cap);
			viewHolder.views.value = (TextView) cellPanel.findViewById(ViewIds.lbl_Value);
			viewHolder.views.valuePrimary = (TextView) cellPanel.findViewById(ViewIds.lbl_Val1);
			viewHolder.views.valueSecondary = (TextView) cellPanel.findViewById(ViewIds.lbl_Val2);
			viewHolder.views.separatorView = cellPanel.findViewById(ViewIds.viewSep);
			// The click listener is attached once, when the panel is made; recycled rows keep it.
			viewHolder.cellHolder.view.setOnClickListener(new ClickHandler(viewHolder, 2));   
			   
			convertView = viewHolder.getCellView();
		}
		
		String value = null;
		String caption = null;
		String optValue = null;
		
		switch (section)
		{
			case 0:
				caption = AppUtils.getStringRes(StringResIds.LBL_LINK_ACCOUNT);
				
				// Maps the row to its account slot, skipping the account types that are not shown.
				int enabledIndex = -1;
				int sectionIndex = 0;
				// Trace with flags false, true, true and row 1: the first flag adds one to
				// sectionIndex, the second sets enabledIndex to 0, and the third sets it to 1 and
				// breaks. sectionIndex becomes 1 + 1 = 2, the stock options slot. A negative row
				// leaves slot 0.
				if (row >= 0)
				{
					for (Boolean accountEnabled : new ArrayList<Boolean>(Arrays.asList(showAccounts, showDerivatives, showStockOptions)))
					{
						if (accountEnabled)
							enabledIndex++;
						else
							sectionIndex++;
					
						if (enabledIndex == row)
							break;
					}
					sectionIndex += row;
				}
				switch (sectionIndex)
				{
					case 0:
						// The caption becomes the client id only when it is non-empty and the
						// connection is up; otherwise the link-account label stays.
						if (!SharedHelpers.isEmpty(tradeSettings.lastClientId) && tradeSettings.stockStatus == ConnectionState.Connected)
							caption = tradeSettings.lastClientId;
						value = AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_EQUITY);
						break;
					case 1:
						if (!SharedHelpers.isEmpty(tradeSettings.lastFuturesClientId) && tradeSettings.futuresStatus == ConnectionState.Connected)
							caption = DataUtils.trimTrailing(tradeSettings.lastFuturesClientId, "(F)");
						value = AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_DERIVATIVES);
						break;
					case 2:
						if (tradeSettings.isExchangeConfigured() && tradeSettings.bondStatus == ConnectionState.Connected)
							caption = DataUtils.trimTrailing(tradeSettings.lastStockOptsClientId, "(SO)");
						value = AppUtils.getStringRes(StringResIds.LBL_ACCOUNT_STOCKOPTS);
						break;
				}
				break;
				
			default:
				// A row past the end of sections falls back to SettingItem.None.
				SettingItem item = (row < sections.size())
						? (SettingItem) sections.get(row) : SettingItem.None;
				caption = QuoteFormatter.settingsLabel(item);
				
				// Values are chosen by the setting's position in its enum.
				switch (item.ordinal())
				{
					case 1:
						value = QuoteFormatter.languageName(appSettings.language);
						break;
						
					case 2:
						value = QuoteFormatter.themeName(appSettings.theme);
						break;
						
					case 3:
						value = tradeSettings.getSymbolText(tradeSettings.currOrderType, appSettings.language);
						break;
						
					case 15:
						value = AppUtils.getStringRes(appSettings.upDownColor 
								? StringResIds.LBL_UP_GREEN : StringResIds.LBL_UP_RED);						
						optValue = AppUtils.getStringRes(appSettings.upDownColor 
								? StringResIds.LBL_DOWN_RED : StringResIds.LBL_DOWN_GREEN);						
						break;
						
					case 16:
						value = AppUtils.getStringRes(tradeSettings.confirmOrder 
								? StringResIds.LBL_TURN_ON : StringResIds.LBL_TURN_OFF);
						break;
						
					case 20:
						value = AppUtils.getStringRes(tradeSettings.needBiometric 
								? StringResIds.LBL_TURN_ON : StringResIds.LBL_TURN_OFF);
						break;
				}
				
				// Ordinals without a case leave value null; it is replaced by an empty string
				// before being shown.
				value = value != null ? value : "";
				optValue = optValue != null ? optValue : "";
				// Only the UpDown item gets the PctChg style; every other setting uses None.
				StyleType style = item.equals(SettingItem.UpDown) ? StyleType.PctChg : StyleType.None;
				viewHolder.valueStyle = style;
				if (!style.equals(StyleType.StyleVal)){
					// The primary label gets a positive sample value and the secondary a negative
					// one, matching the up and down texts set in case 15.
					viewHolder.postCellUpdate(viewHolder.views.valuePrimary, viewHolder.valueStyle, 1.0, false);
					viewHolder.postCellUpdate(viewHolder.views.valueSecondary, viewHolder.valueStyle, -1.0, false);
				}
				else{
					AppUtils.runOnUiThread(new ValueRunnable(viewHolder, viewHolder.views.valuePrimary, style, false), AppBaseDelegate.currentActivity);
					AppUtils.runOnUiThread(new ValueRunnable(viewHolder, viewHolder.views.valueSecondary, style, false), AppBaseDelegate.currentActivity);
				}
				break;
		}
		
		viewHolder.selectedRow = section;
		viewHolder.selectedColumn = row;
		viewHolder.applyHighlight(appSettings.theme);
		viewHolder.showText(viewHolder.views.caption, caption);
		viewHolder.showText(viewHolder.views.value, value);
		// The same value goes to both value and valuePrimary; optValue, set only for UpDown, fills
		// valueSecondary.
		viewHolder.showText(viewHolder.views.valuePrimary, value);
		viewHolder.showText(viewHolder.views.valueSecondary, optValue);
        
		final Boolean hasOpt = !SharedHelpers.isEmpty(optValue);
		// The flag tells the posted UiUpdateTask whether a down text exists; in section 0 optValue
		// is never assigned.
		AppUtils.runOnUiThread(new UiUpdateTask(viewHolder, hasOpt, 1), AppBaseDelegate.currentActivity);

		return convertView;
	}

	@Override
	public int getSectionCount() {
		return 2;
	}

	@Override
	public int getRowCount(int section) {
		switch (section)
		{
			case 0:
				int itemCount = 0;
				// Counts the enabled account flags, e.g. true, false, true gives 2; getRowView's
				// slot mapping relies on the same flags.
				itemCount += showAccounts ? 1 : 0;
				itemCount += showDerivatives ? 1 : 0;
				itemCount += showStockOptions ? 1 : 0;
				return itemCount;
				
			default:
				return sections.size();
		}
	}
	
	/**
	 * With all three account rows, positions 0 and 4 are headers (type 0), 1 to 3 are account
	 * rows, and 5 onward are settings rows (type 1).
	 */
	@Override
	public int getItemViewType(int position) {
        // Position 0 and the position after section 0's rows use the header layout and all other
        // positions use the row layout.
        return (position != 0) && (position != getRowCount(0) + 1) ? 1 : 0;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public int getCount() {
    	// Math.max keeps at least one header position; with 2 sections, 3 account rows and 5
    	// settings the count is 2 + 3 + 5 = 10.
    	final int sectionCount = Math.max(1, getSectionCount());
    	int itemCount = sectionCount;
    	for (int index = 0; index < sectionCount; index++)
    	{
    		itemCount += getRowCount(index);
    	}
    	return  itemCount;
    }

    @Override
    public Object getItem(int item) {
        return null;
    }
}
