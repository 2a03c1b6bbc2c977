/*
 * Draws one order as a table row and keeps it current. The constructor lists the order fields and
 * instrument fields to show. createCell stores each created cell in a CellViews slot chosen by its
 * key. fillCells writes every listed field through bindOrderField or bindQuoteField. setData swaps
 * the observed Order and StockQuote, so onDataChanged later redraws single fields as they change.
 * Language and theme changes refill every cell.
 */
package app.orderbook;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import app.account.Order;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.lang.Language;
import app.fields.PriceColorizer;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.OrderStatus;
import app.model4.Region;
import app.model4.ThemeColor;
import app.orderqueue.rows.StockNameView;
import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

public class OrderRow extends TableRowRenderer implements DataObserver {
	/**
	 * Order keys this row registers for and draws, in fill order; HK shows the plain status and
	 * other regions the detailed status.
	 */
	public final ArrayList orderColumns = new ArrayList();
	/**
	 * Instrument keys registered on the quote.
	 */
	public final ArrayList instrumentColumns = new ArrayList();
	public final CellViews cells = new CellViews();
	public Order order = null;
	public StockQuote quote = null;

	public OrderRow(Activity activity, ViewGroup parent) {
		super(activity, parent);

		// deviceType 3 uses a 40-unit row with 1 unit of vertical padding.
		if (density.deviceType == 3) {
			rowHeight = 40;
			paddingY = 1;
		}

		orderColumns.clear();
		orderColumns.add(AppDataKey.SMF);
		orderColumns.add(AppDataKey.ORN);
		orderColumns.add(AppDataKey.ClientID);
		orderColumns.add(AppDataKey.StockCode);
		orderColumns.add(AppDataKey.Price);
		orderColumns.add(AppDataKey.Qty);
		orderColumns.add(density.region == Region.HK ? AppDataKey.Status : AppDataKey.StatusDetail);
		orderColumns.add(AppDataKey.OrderType);
		orderColumns.add(AppDataKey.Outstanding);
		orderColumns.add(AppDataKey.Validity);
		orderColumns.add(AppDataKey.IsAllowAmendOrCancel);
		instrumentColumns.clear();
		instrumentColumns.add(AppDataKey.IndexType);
		instrumentColumns.add(AppDataKey.Exchange);
	}

	@Override
	public View createCell(CellStyle style, int col) {
		View cell = super.createCell(style, col);
		AppDataKey key = style.align;

		// Cells are matched by the ordinal of the key in style.align, so these numbers depend on
		// the AppDataKey declaration order; reordering that enum changes which slot captures a
		// cell.
		switch (key.ordinal()) {
		case 364:
			cells.indexTypeIcon = (ImageView) cell;
			break;

		case 491:
			cells.sideText = (TextView) cell;
			break;

		case 512:
			// A stock-code cell spanning 8 columns is replaced by a StockNameView, which is
			// returned instead of the base cell.
			if (style.colSpan == 8) {
				cells.stockNameView = new StockNameView(activity);
				cell = cells.stockNameView;
			} else {
				cells.stockCodeText = (TextView) cell;
			}
			break;

		case 180:
			cells.priceText = (TextView) cell;
			break;

		case 519:
			cells.qtyText = (TextView) cell;
			break;

		case 478:
			cells.statusGrpText = (TextView) cell;
			break;

		case 481:
			cells.osnText = (TextView) cell;
			break;

		case 487:
			cells.outstandingText = (TextView) cell;
			break;

		// Both keys share the status cell, so whichever is bound last sets its text.
		case 483:
		case 484:
			cells.statusText = (TextView) cell;
			break;

		case 490:
			cells.validityText = (TextView) cell;
		}

		return cell;
	}

	@Override
	public void fillCells() {
		// With no order or quote, empty ones are bound so every cell is still written from default
		// values.
		Order order = this.order != null ? this.order : new Order(null);

		updating = false;

		for (Iterator keys = orderColumns.iterator(); keys.hasNext();) {
			AppDataKey key = (AppDataKey) keys.next();
			bindOrderField(key, order);
		}

		updating = true;
		StockQuote quote = this.quote != null ? this.quote : new StockQuote("");
		updating = false;

		for (Iterator keys = instrumentColumns.iterator(); keys.hasNext();) {
			AppDataKey key = (AppDataKey) keys.next();
			bindQuoteField(key, quote);
		}

		updating = true;
	}

	public final void bindOrderField(AppDataKey key, Order order) {
		if (order != null && key != AppDataKey.None) {
			boolean vn = density.region == Region.VN;
			boolean hk = density.region == Region.HK;
			// StatusDetail reads the detailed status; every other key reads the plain status.
			OrderStatus actualOrderStatus = key == AppDataKey.StatusDetail ? order.statusDetail : order.status;
			// Orders that allow amend or cancel draw their values in the value style; the rest use
			// the default caption style.
			StyleType labelStyle = order.allowAmendOrCancel ? StyleType.StyleVal : StyleType.StyleDefCap;

			switch (key.ordinal()) {
			case 180:
			case 513:
				String price;

				// In HK a NaN price shows empty and 0.0 shows the market-price label, while 12.5
				// is formatted as a number. Elsewhere, allowed order types show the number and
				// other types show a label built from the quote's exchange, or empty without a
				// quote.
				if (hk) {
					if (!Double.isNaN(order.price)) {
						if (order.price == 0.0D) {
							price = AppUtils.getStringRes(StringResIds.LBL_MARKET_PRICE);
						} else {
							price = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, order.price);
						}
					} else {
						price = "";
					}
				} else if (AppUtils.isAllowedCode(order.orderType)) {
					price = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, order.price);
				} else if (quote != null) {
					price = QuoteFormatter.orderPriceLabel(quote.exchange, order.orderType);
				} else {
					price = "";
				}

				postText(cells.priceText, price, labelStyle);
				break;

			case 519:
				postText(cells.qtyText, QuoteFormatter.formatDefault(QuoteColumn.FormatQty, order.qty), labelStyle);
				break;

			case 478:
				postText(cells.statusGrpText, QuoteFormatter.statusLabel(order.statusGrp, false), labelStyle);
				break;

			case 481:
				postText(cells.osnText, order.osn, labelStyle);
				break;

			case 487:
				postText(cells.outstandingText, QuoteFormatter.formatDefault(QuoteColumn.FormatQty, order.outstanding), labelStyle);
				break;

			case 483:
			case 484:
				// validity < 0 when the order's validity sorts before the server date; that flag
				// goes to statusLabel, and the color is applied on the UI thread.
				int validity = order.validity.compareTo(appSettings.getServerDate());
				postText(cells.statusText, QuoteFormatter.statusLabel(actualOrderStatus, validity < 0));
				AppUtils.runOnUiThread(() -> PriceColorizer.applyOrderStatusColor(actualOrderStatus, cells.statusText, order.bsType, false), activity);
				break;

			case 490:
				postText(cells.validityText, QuoteFormatter.formatDate(QuoteColumn.Date, order.validity), labelStyle);
				break;

			case 491:
				// When hidden, the side is written as text; otherwise it is drawn through the
				// indicator view.
				if (hidden) {
					postText(cells.sideText, QuoteFormatter.sideLabel(order.smf, true), StyleType.BuySell, order.smf);
				} else {
					postTask(views.indicatorView, StyleType.BuySell, order.smf);
				}

				// The side also refreshes the status cell, using the detailed status outside HK.
				bindOrderField(hk ? AppDataKey.Status : AppDataKey.StatusDetail, order);
				break;

			case 512:
				// The code goes to the StockNameView's code label when that view replaced the
				// cell, else to the plain text cell.
				TextView updatedStockExchangeTextView = cells.stockNameView != null
						? (TextView) cells.stockNameView.holder.codeLabel : cells.stockCodeText;
				// Only VN follows the amend/cancel style here.
				StyleType s = vn ? labelStyle : StyleType.StyleDefCap;
				postText(updatedStockExchangeTextView, order.stockCode, s);
				break;

			case 496:
				// The amend/cancel flag changes the style of every value cell
				bindOrderField(AppDataKey.ORN, order);
				bindOrderField(AppDataKey.ClientID, order);
				bindOrderField(AppDataKey.StockCode, order);
				bindOrderField(AppDataKey.Price, order);
				bindOrderField(AppDataKey.Qty, order);
				bindOrderField(AppDataKey.Outstanding, order);
				bindOrderField(AppDataKey.Validity, order);
			}

		}
	}

	public final void bindQuoteField(AppDataKey key, StockQuote quote) {
		if (quote != null && key != AppDataKey.None) {
			boolean allowAmendOrCancel = false;
			allowAmendOrCancel = order != null ? order.allowAmendOrCancel : false;

			switch (key.ordinal()) {
			// Key 199 redraws the order's OrderType field from the current order; with no order
			// set, bindOrderField ignores it.
			case 199:
				bindOrderField(AppDataKey.OrderType, order);
				break;

			case 364:
				postTask(cells.indexTypeIcon, StyleType.IndexType, quote.indexType);
			}

		}
	}

	@Override
	public void finalize() throws Throwable {
		// Unregisters from the order and quote without redrawing.
		setData(null, null, false);
		super.finalize();
	}

	public void setData(Order order, StockQuote quote, boolean update) {
		// Old registrations are dropped before new ones are made; with null arguments the row ends
		// up observing nothing.
		if (this.order != null) {
			this.order.removeKey(this);
			this.order = null;
		}

		if (order != null) {
			this.order = order;
			order.registerAll(this, orderColumns);
		}

		if (this.quote != null) {
			this.quote.removeKey(this);
			this.quote = null;
		}

		if (quote != null) {
			this.quote = quote;
			quote.registerAll(this, instrumentColumns);
		}

		// With update false only the observers change, and cells keep their old text until the
		// next fill.
		if (update) {
			fillCells();
		}

	}

	@Override
	public void onEvent(Language lang) {
		fillCells();
	}

	@Override
	public void onDataChanged(ObserverRegistry ref, AppDataKey key) {
		// Changes are routed by source: an order change redraws one order field, a quote change
		// one instrument field.
		if (ref instanceof Order) {
			bindOrderField(key, (Order) ref);
		} else if (ref instanceof StockQuote) {
			bindQuoteField(key, (StockQuote) ref);
		}

	}

	@Override
	public void applyTextColors(ThemeColor theme) {
		super.applyTextColors(theme);
		TextView text;

		// A StockNameView's market label gets the theme's border drawable.
		if (cells.stockNameView != null) {
			text = (TextView) cells.stockNameView.holder.marketLabel;
			text.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BORDER_VAL));
		}

		// Every cell is then refilled, so values written earlier are redrawn after the new theme
		// colors.
		fillCells();
	}
}
