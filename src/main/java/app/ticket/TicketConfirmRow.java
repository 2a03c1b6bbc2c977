/*
 * Holds one confirmation row: title and value labels inflated from a row layout, with this object
 * set as the root's tag. bind stores the caption, key and visibility, then branches on the data
 * object's type (Order, IndexData, MarginClientProfile or PriceBar). It picks the value text by
 * the key's ordinal and ends with refreshStyle. Text and style changes are posted through
 * AppUtils.runOnUiThread. A hidden row skips setValueText and refreshStyle. updateValueLayout and
 * the order-type case read the order field, so bind stores the order before they run.
 */
package app.ticket;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.ClientProfile;
import app.account.MarginClientProfile;
import app.account.PriceBar;
import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.event.IndexData;
import app.event.Order;
import app.model4.AppDataKey;
import app.model4.Region;
import app.model4.ThemeColor;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.settings.UiTask;

public class TicketConfirmRow {
	public final RowHolder rowViews = new RowHolder(this, null);

	public Activity activity = null;
	public ViewGroup container = null;

	public AppSettings session;
	public TradeSettings formatter;

	/**
	 * True selects the value style, the header-top background colour and the x-large font in
	 * refreshStyle; false selects the caption style, no colour and the medium font.
	 */
	public boolean largeText = false;
	public Order order = null;
	public IndexData quote = null;
	public MarginClientProfile holding = null;
	public PriceBar charge = null;
	public String label = "";
	public AppDataKey fieldType = AppDataKey.None;
	public boolean visible = true;
	/**
	 * The language is taken once, in the constructor; client names are read in this language even
	 * after the app language changes.
	 */
	public Language dataSource = null;
	public ThemeColor summary = null;
	
	/**
	 * Inflates the row with attachToRoot false, so the caller must add rowViews.root to a parent.
	 * The tag lets code that holds only the view get back to this row.
	 */
	public TicketConfirmRow(Activity act, ViewGroup vg, boolean useLargeText) {
		session = AppSettings.getInstance();
		formatter = TradeSettings.getInstance();

		activity = act;
		largeText = useLargeText;
		container = vg;
		
		LayoutInflater inflater = activity.getLayoutInflater();
		ViewGroup group = (ViewGroup)inflater.inflate(LayoutRes.ticket_confirm_row_ctrl, container, false);
		rowViews.root = group;
		// found view component
		rowViews.title = (TextView)group.findViewById(ViewIds.lbl_Title);
		rowViews.value = (TextView)((ViewGroup)rowViews.root).findViewById(ViewIds.lbl_Value);
		
		((ViewGroup)rowViews.root).setTag(this);
		
		dataSource = session.language;
		summary = session.theme;
	}
	
	/**
	 * A hidden row or null text changes nothing and the old text stays; an empty string does clear
	 * the label.
	 */
	public final void setValueText(final String text) {
		if (!visible) {
			return;
		}
		if (text == null) {
			return;
		}
		
		AppUtils.runOnUiThread(() -> {
			if (rowViews.value != null) {
				((TextView) rowViews.value).setText(text);
			}
		}, activity);
	}
	
	/**
	 * Writes one order field into the value label by the key's ordinal. A None key or a null order
	 * clears the value, and a key with no case writes an empty string.
	 */
	public final void bindOrderField(AppDataKey key, Order order2) {
		String valueText = "";
		boolean bValid = true;
		if ((key == AppDataKey.None) || (order2 == null)) {
			setValueText("");
		} else {
			boolean vn = AppSettings.getInstance().region == Region.VN;
			// cases are AppDataKey ordinals
			switch (key.ordinal()) {
				// In VN, an order type that fails isAllowedCode makes this row show the order type
				// text instead, through a recursive call. bValid then stops the empty valueText
				// from overwriting it. Outside VN, such an order shows the market-price label for
				// type "01" and stays blank for any other type.
				case 180: {
					boolean allowed = AppUtils.isAllowedCode(order2.orderType);
					if (vn) {
						if (!allowed) {
							bindOrderField(AppDataKey.OrderType, order2);
							bValid = false;
						} else {
							valueText = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, order2.price);
							updateValueLayout();
						}
					} else {
						if (allowed) {
							valueText = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, order2.price);
						} else if (order2.orderType.equals("01")) {
							valueText = AppUtils.getStringRes(StringResIds.LBL_MARKET_PRICE);
						}
						updateValueLayout();
					}
					break;
				}
				case 481:
					valueText = order2.accountId;
					break;
				case 490:
					valueText = AppUtils.getStringRes(StringResIds.LBL_DISABLE);
					break;
				case 512:
					valueText = order2.stockCode;
					break;
				case 513: {
					// VN uses the order's own type name and falls back to orderTypeLabel when it
					// is empty. This VN-only full style (65dp, centred, bordered, else 170dp) is
					// not the same as the HK rule in updateValueLayout.
					valueText = vn ? (!android.support.v4.media.SharedHelpers.isEmpty(order2.orderTypeName) ? order2.orderTypeName : QuoteFormatter.orderTypeLabel(order2.orderType))
							: formatter.getSymbolText(order2.orderType, session.language);
					if (order == null) {
						break;
					}
					boolean full = !AppUtils.isAllowedCode(order.orderType)
							&& (AppSettings.getInstance().region == Region.VN);
					final TextView lbl = (TextView)rowViews.value;
					if (lbl != null) {
						int left = full ? 0 : AppUtils.dpToPx(2);
						int gravity = full ? Gravity.CENTER : (Gravity.CENTER_VERTICAL | Gravity.LEFT);
						int background = full ? AppUtils.getThemeResId(ResourceIds.DRAW_BORDER_ORDERTYPE) : 0;
						((RelativeLayout.LayoutParams)lbl.getLayoutParams()).width = AppUtils.dpToPx(full ? 65 : 170);
						lbl.setGravity(gravity);
						lbl.setPadding(left, 0, 0, 0);
						lbl.setBackgroundResource(background);
					}
					break;
				}
				case 519:
					valueText = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, order2.quantity);
					break;
				case 756:
					valueText = QuoteFormatter.formatDefault(QuoteColumn.TicketAmount, order2.amount);
					break;
				case 813:
					valueText = QuoteFormatter.formatDefault(QuoteColumn.TicketCharges, order2.total);
					break;
				case 814:
					valueText = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, order2.stopGain);
					break;
				case 815:
					valueText = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, order2.stopLoss);
					break;
				case 816:
					valueText = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, order2.price);
					break;
				case 817:
					valueText = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, order2.lowerLimit);
					break;
				case 818:
					valueText = QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, order2.triggerPrice);
					break;
				case 820:
					valueText = QuoteFormatter.formatDefault(QuoteColumn.TicketCharges, order2.estCharges);
					break;
				default :
					break;
			}
			// False only after the VN order-type fallback has already written the value.
			if (bValid) {
				setValueText(valueText);
			}	
		}
	}

	/**
	 * Full style (centred text, bordered background, 100dp wide) applies only in HK when the order
	 * type fails isAllowedCode. Otherwise the value is left-aligned, as wide as its text, with a 2dp left
	 * inset.
	 */
	public final void updateValueLayout() {
		// Does nothing until an order has been stored.
		if (order == null) {
			return;
		}
		
		boolean hk = AppSettings.getInstance().region == Region.HK;
		boolean full = !AppUtils.isAllowedCode(order.orderType) && hk;
		
		final TextView lbl = (TextView)rowViews.value;
		if (lbl != null) {
			int left = full ? 0 : AppUtils.dpToPx(2);
			int gravity = full ? Gravity.CENTER : (Gravity.CENTER_VERTICAL | Gravity.LEFT);
			int background = full ? AppUtils.getThemeResId(ResourceIds.DRAW_BORDER_ORDERTYPE) : 0;
			((RelativeLayout.LayoutParams)lbl.getLayoutParams()).width = full ? AppUtils.dpToPx(100) : RelativeLayout.LayoutParams.WRAP_CONTENT;
			lbl.setGravity(gravity);
			lbl.setPadding(left, 0, 0, 0);
			lbl.setBackgroundResource(background);
		}		
	}
	
	// Bind the given data object to this row
	public void bind(Object obj, String title, AppDataKey key, boolean visible2) {
		label = title;
		fieldType = key;
		visible = visible2;
		
		// Visible rows get a UiTask with mode 4 queued before the value is written.
		if (visible) {
			AppUtils.runOnUiThread(new UiTask(this, 4), activity);
		}
		
		if (obj instanceof Order) {
			Order order2 = (Order)obj;
			if (order != null) {
				order = null;
			}
			if (order2 != null) {
				order = order2;
			}
			bindOrderField(fieldType, order);
		} else if (obj instanceof IndexData) {
			IndexData quote2 = (IndexData)obj;
			if (quote != null) {
				quote = null;
			}
			if (quote2 != null) {
				quote = quote2;
			}
			String valueText = "";
			// Only the margin-ratio, buying-power and debt-ratio ordinals give text; any other key
			// writes an empty value.
			if ((fieldType != AppDataKey.None) && (quote != null)) {
				// cases are AppDataKey ordinals
				switch (fieldType.ordinal()) {
					case 675:
						valueText = quote.marginRatio;
						break;
					case 711:
						valueText = QuoteFormatter.formatDefault(QuoteColumn.FormatBuyPower, quote.buyingPower);
						break;
					case 730:
						valueText = quote.debtRatio;
						break;
					default :
						break;
				}
			}
			setValueText(valueText);
		} else if (obj instanceof MarginClientProfile) {
			MarginClientProfile data = (MarginClientProfile)obj;
			if (holding != null) {
				holding = null;
			}
			if (data != null) {
				holding = data;
			}
			ClientProfile profile = holding;
			// Only key ordinal 771 shows the client name. A null name leaves the earlier text in
			// place, while other keys clear it.
			if ((fieldType == AppDataKey.None) 
				|| (profile == null) 
				|| (fieldType.ordinal() != 771)) {
				setValueText("");
			} else {
				String clientName = profile.clientName.getString(dataSource);
				if (clientName != null) {
					setValueText(clientName);
				}
			}
		} else if (obj instanceof PriceBar) {
			PriceBar data = (PriceBar)obj;
			if (charge != null) {
				charge = null;
			}
			if (data != null) {
				charge = data;
			}
			// Only key ordinal 821 shows the charge amount, formatted as a ticket charge.
			if ((fieldType == AppDataKey.None) 
				|| (charge == null)
				|| (fieldType.ordinal() != 821)) {
				setValueText("");
			} else {
				String valueText = QuoteFormatter.formatDefault(QuoteColumn.TicketCharges, Double.valueOf(charge.amount));
				if (valueText != null) {
					setValueText(valueText);
				}
			}
		}
		
		refreshStyle(summary);
	}
	
	// Refresh to use new Color
	public void refreshStyle(ThemeColor cs) {
		// Hidden rows keep their old style. The stored theme is replaced only when one is already
		// stored; the size from getDimension is in pixels for the current display.
		if (!visible) {
			return;
		}

		if (summary != null) {
			summary = cs;
		}
		
		final StyleType style = largeText ? StyleType.StyleVal : StyleType.StyleDefCap;
		final int resl = largeText ? AppUtils.getThemeColor(ResourceIds.BGCOLOR_HEADER_TOP) : 0;
		final float size = activity.getResources().getDimension(largeText ? DimenRes.fontsize_x_large : DimenRes.fontsize_medium);
		AppUtils.runOnUiThread(new TextSizeUpdater(this, size, style, resl), activity);
	}
}
