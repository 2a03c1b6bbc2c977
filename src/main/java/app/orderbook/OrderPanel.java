/*
 * Renders one order-book table row from an Order and the StockQuote of its stock, and keeps the
 * row current by observing both. setData swaps the bound objects: it unregisters from the old ones
 * and registers for the keys in orderColumns and quoteColumns. Each later change reaches
 * onDataChanged, which sends the key to fillOrderCell or fillQuoteCell. These write into the views
 * that createCell stored in views2, so cells must be created before a fill shows anything. Some
 * keys update others too, because the modifiable flag and the quote's exchange change the style or
 * text of other cells, and row buttons report their actions to the adapter held as listener.
 */
package app.orderbook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.Order;
import app.fields.PriceColorizer;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderStatus;
import app.model4.Region;
import app.model4.ThemeColor;
import app.table.ui.BaseTableAdapter;
import app.orderqueue.rows.StockNameView;
import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

public class OrderPanel extends TableRowRenderer implements DataObserver {
	/**
	 * Order keys this row observes; set in the constructor, passed to registerAll whenever an
	 * order is bound, and walked in this order by fillCells.
	 */
	public final ArrayList<AppDataKey> orderColumns = new ArrayList<>();
	/**
	 * Quote keys observed on the bound StockQuote, also walked by fillCells.
	 */
	public final ArrayList<AppDataKey> quoteColumns = new ArrayList<>();
	/**
	 * Views recorded by createCell; entries for cells missing from the layout stay null, which is
	 * why the button updates check for null.
	 */
	public final OrderCellViews views2 = new OrderCellViews();

	public Order orderData = null;
	public StockQuote quoteData = null;

	/**
	 * Check state shown by the check button; kept so that applyTextColors can redraw the right
	 * image after a theme change.
	 */
	public boolean checked = false;

	/**
	 * Rebinds the row. The old order and quote are always unregistered first, so the row observes
	 * at most one of each, and a null argument leaves that side unbound. With fill=false drawing
	 * waits for a later fillCells call.
	 */
	public void setData(Order orderItem, StockQuote quote, boolean fill) {
		if(orderData != null) {
			orderData.removeKey(this);
			orderData = null;
		}

		if (orderItem != null) {
			orderData = orderItem;
			orderData.registerAll(this, orderColumns);
		}

		if(quoteData != null) {
			quoteData.removeKey(this);
			quoteData = null;
		}

		if(quote != null) {
			quoteData = quote;
			quoteData.registerAll(this, quoteColumns);
		}

		if (fill)
			fillCells();
	}

	/**
	 * Calls removeKey on any bound order and quote without redrawing.
	 */
	@Override
	public void finalize() throws Throwable {
		setData(null, null, false);
		super.finalize();
	}

	public OrderPanel(Activity aty, ViewGroup lstContainer) {
		super(aty, lstContainer);
		// Device type 3 gets its own row height and padding; every other type keeps the base
		// renderer's values.
		if (density.deviceType == 3) {
			this.rowHeight = 40;
			this.paddingY = 1;
		}

		orderColumns.clear();
		orderColumns.add(AppDataKey.SMF);
		orderColumns.add(AppDataKey.StockCode);
		orderColumns.add(AppDataKey.Price);
		orderColumns.add(AppDataKey.Qty);
		orderColumns.add(AppDataKey.FlagAvgPrice);
		orderColumns.add(AppDataKey.AvgPrice);
		orderColumns.add(AppDataKey.ExecQty);
		// HK rows watch Status and other regions StatusDetail; the SMF case picks the same key
		// when it re-renders the status.
		orderColumns.add(density.region == Region.HK ? AppDataKey.Status : AppDataKey.StatusDetail);
		orderColumns.add(AppDataKey.OrderType);
		orderColumns.add(AppDataKey.Origin);
		orderColumns.add(AppDataKey.IsAllowAmendOrCancel);
		orderColumns.add(AppDataKey.CancelledQty);
		orderColumns.add(AppDataKey.ExecutedPrice);
		orderColumns.add(AppDataKey.Outstanding);
		orderColumns.add(AppDataKey.InputTime);
		orderColumns.add(AppDataKey.LastInstrTime);
		orderColumns.add(AppDataKey.SysOrderID);
		orderColumns.add(AppDataKey.OriginalQty);

		quoteColumns.clear();
		quoteColumns.add(AppDataKey.IndexType);
		quoteColumns.add(AppDataKey.LongName);
		quoteColumns.add(AppDataKey.Exchange);
	}

	/*======================================================*/
	@Override
	public View createCell(CellStyle col, int pos) {
		// The base renderer builds the view; the switch only records it in views2, wires up
		// buttons, or for one layout returns a different view.
		View v = super.createCell(col, pos);
		// cells are matched by the ordinal of the column's key
		switch (col.align.ordinal()) {
		case 180:
			views2.priceText = (TextView) v;
			break;
		case 181:
			views2.executedPriceText = (TextView) v;
			break;
		case 182:
			views2.longNameText = (TextView) v;
			break;
		case 198:
			// the market column (LBL_MARKET, OrderBookFragment's HK layouts): its own cell, as
			// the exchange cell takes the exchange name too (OrderType)
			views2.marketText = (TextView) v;
			break;
		case 199:
			views2.exchangeText = (TextView) v;
			break;
		case 227:
			views2.avgPriceText = (TextView) v;
			break;
		case 364:
			views2.indexTypeIcon = (ImageView) v;
			break;
		case 477:
			views2.orderIdText = (TextView) v;
			break;
		case 483:
		case 484:
			views2.statusText = (TextView) v;
			break;
		case 487:
			views2.outstandingText = (TextView) v;
			break;
		case 489:
			views2.lastInstrTimeText = (TextView) v;
			// Time cells may wrap to two lines and end in an ellipsis beyond that.
			views2.lastInstrTimeText.setMaxLines(2);
			views2.lastInstrTimeText.setSingleLine(false);
			views2.lastInstrTimeText.setEllipsize(TextUtils.TruncateAt.END);
			break;
		case 491:
			views2.smfText = (TextView) v;
			break;
		case 497:
			views2.cancelledQtyText = (TextView) v;
			break;
		case 499:
			views2.originalQtyText = (TextView) v;
			break;
		case 503:
			views2.execQtyText = (TextView) v;
			break;
		case 507:
			views2.inputTimeText = (TextView) v;
			views2.inputTimeText.setMaxLines(2);
			views2.inputTimeText.setSingleLine(false);
			views2.inputTimeText.setEllipsize(TextUtils.TruncateAt.END);
			break;
		case 512:
			// With a column span of 8 the stock cell becomes a StockNameView, returned in place of
			// the base view; StockCode and LongName then write into its code, name and market
			// labels instead of the plain cells.
			if (col.colSpan == 8) {
				views2.stockNameView = new StockNameView(this.activity);
				return views2.stockNameView;
			}
			views2.stockCodeText = (TextView) v;
			break;
		case 513:
			views2.orderTypeText = (TextView) v;
			break;
		case 515:
			views2.originText = (TextView) v;
			break;
		case 519:
			views2.qtyText = (TextView) v;
			break;
		case 558:
			views2.detailButton = (ImageButton) v;
			if (views2.detailButton != null) {
				views2.detailButton.setImageResource(DrawableIds.btn_ob_detail);
				// Unlike amend and retype, the detail action needs only a bound order and a
				// listener, not an order that may be changed.
				views2.detailButton.setOnClickListener(view -> {
					// The detail button reports a BtnDetail action for this row to its adapter.
					if (orderData != null && listener != null) {
						((BaseTableAdapter) listener).dispatchCellClick(view, touchX, touchY, AppDataKey.BtnDetail, Integer.MIN_VALUE);
					}
				});
			}
			break;
		case 559:
			views2.amendButton = (ImageButton) v;
			if (views2.amendButton != null) {
				views2.amendButton.setImageResource(DrawableIds.btn_ob_amend);
				// Amend and retype go through dispatchButton, which also requires the order to
				// allow amend or cancel.
				views2.amendButton.setOnClickListener(view -> dispatchButton(view, AppDataKey.BtnAmend));
			}
			break;
		case 560:
			views2.cancelButton = (ImageButton) v;
			if (views2.cancelButton != null) {
				views2.cancelButton.setImageResource(DrawableIds.btn_ob_cancel);
				// Cancel clicks are handled by a CancelClickListener given this row.
				views2.cancelButton.setOnClickListener(new CancelClickListener(this));
			}
			break;
		case 561:
			views2.retypeButton = (ImageButton) v;
			if (views2.retypeButton != null) {
				views2.retypeButton.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_OB_RETYPE));
				views2.retypeButton.setOnClickListener(view -> dispatchButton(view, AppDataKey.BtnRetype));
			}
			break;
		case 563: {
			// The check button starts unchecked at 60% scale; its listener gets this row's
			// position pos.
			views2.checkButton = (ImageButton) v;
			views2.checkButton.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_UNCHECKED));
			views2.checkButton.setScaleX(0.6f);
			views2.checkButton.setScaleY(0.6f);
			views2.checkButton.setOnClickListener(new CheckClickListener(this, pos));
			break;
		}
		}
		return v;
	}

	/*======================================================*/
	/* back-end processes */
	@Override
	public void fillCells() {
		// With no order bound, a new Order(null) is filled instead, so each order cell is still
		// rendered.
		Order orderItem = orderData;
		if (orderData == null)
			orderItem = new Order(null);
		// updating is false while cells are written and is set back to true after each loop.
		updating = false;
		for (AppDataKey dataKey : orderColumns) {
			fillOrderCell(dataKey, orderItem);
		}

		updating = true;
		StockQuote quote = quoteData;
		// Likewise, a new StockQuote with an empty code is filled when no quote is bound.
		if (quote == null)
			quote = new StockQuote("");
		updating = false;
		for (AppDataKey dataKey : quoteColumns) {
			fillQuoteCell(dataKey, quote);
		}
		updating = true;
	}

	@Override
	public void applyTextColors(ThemeColor palette) {
		// After the base colors, theme-dependent images are chosen again, with the check image
		// taken from the stored checked state, and every cell is refilled so its style follows the
		// new palette.
		super.applyTextColors(palette);
		if (views2.checkButton != null)
			views2.checkButton.setImageResource(AppUtils.getThemeResId(checked ? ResourceIds.DRAW_BTN_CHECKED : ResourceIds.DRAW_BTN_UNCHECKED));
		if (views2.retypeButton != null)
			views2.retypeButton.setImageResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_OB_RETYPE));
		if (views2.stockNameView != null) {
			((TextView) views2.stockNameView.holder.marketLabel).setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BORDER_VAL));
		}
		fillCells();
	}

	/*======================================================*/
	public final void fillOrderCell(AppDataKey key, Order itm) {
		// Writes the cell or cells for one order key; a null order or the None key does nothing.
		if (itm == null || key == AppDataKey.None)
			return;

		boolean isVN = density.region == Region.VN;
		boolean isHK = density.region == Region.HK;

		// Most cells take their style from whether the order may be amended or cancelled: StyleVal
		// if it may, StyleDefCap otherwise.
		boolean isAModified = itm.allowAmendOrCancel;

		StyleType style = StyleType.StyleDefCap;
		if (isAModified)
			style = StyleType.StyleVal;

		switch (key) {
			case SMF:
				// When hidden, the side appears as a text label in smfText; otherwise it goes to
				// the indicator view as a BuySell task.
				if (hidden)
					postText(views2.smfText, QuoteFormatter.sideLabel(itm.smf, true), StyleType.BuySell, itm.smf);
				else
					postTask(views.indicatorView, StyleType.BuySell, itm.smf);
				// The side cell's change re-renders the status with the key chosen by region,
				// which here is Status for HK and StatusDetail otherwise.
				fillOrderCell(isHK ? AppDataKey.Status : AppDataKey.StatusDetail, itm);
				break;
			case Status:
				/* no break */
			case StatusDetail: {
				// Status and StatusDetail share the same rendering and differ only in the field
				// they read.
				OrderStatus stat = itm.status;
				if (key == AppDataKey.StatusDetail)
					stat = itm.statusDetail;

				String statusLabel = QuoteFormatter.statusLabel(stat, false);
				postText(views2.statusText, statusLabel);

				// stat is reassigned above, so final copies are needed for the lambda that colors
				// the status by its value and the buy/sell type.
				final OrderStatus orderStatus = stat;
				final Order temp = itm;
				AppUtils.runOnUiThread(() -> PriceColorizer.applyOrderStatusColor(orderStatus, views2.statusText, temp.bsType, false), activity);
				break;
			}
			case IsAllowAmendOrCancel: {
				// A change in the modifiable flag enables or disables cancel, then refills check,
				// amend and each cell whose style depends on the flag, including the long name
				// from the bound quote.
				final boolean modifiable = isAModified;
				AppUtils.runOnUiThread(() -> {
					if (views2.cancelButton != null) {
						views2.cancelButton.setEnabled(modifiable);
					}
				}, activity);
				fillOrderCell(AppDataKey.BtnCheck, itm);
				fillOrderCell(AppDataKey.BtnAmend, itm);
				fillOrderCell(AppDataKey.StockCode, itm);
				fillOrderCell(AppDataKey.Origin, itm);
				fillOrderCell(AppDataKey.Price, itm);
				fillOrderCell(AppDataKey.ExecQty, itm);
				fillOrderCell(AppDataKey.Qty, itm);
				fillQuoteCell(AppDataKey.LongName, quoteData);
				break;
			}
			case StockCode: {
				String code0 = itm.stockCode;
				TextView codeView = views2.stockCodeText;
				if (views2.stockNameView != null)
					codeView= (TextView) views2.stockNameView.holder.codeLabel;
				postText(codeView, code0, isVN ? style : StyleType.StyleDefCap);
				break;
			}
			case OrderType:
				// The order type affects whether amend is allowed and the non-HK price label, so
				// both are refreshed first; the type and exchange labels need the quote and are
				// skipped without it.
				fillOrderCell(AppDataKey.BtnAmend, itm);
				fillOrderCell(AppDataKey.Price, itm);
				if (quoteData == null)
					return;

				String priceLabelNew = QuoteFormatter.orderPriceLabel(quoteData.exchange, itm.orderType);
				postText(views2.orderTypeText, priceLabelNew, style);
				postText(views2.exchangeText, QuoteFormatter.exchangeName(quoteData.exchange, ""), style);
				break;
			case Price: {
				String priceLabel = "";
				// In HK, NaN leaves the label empty and 0 shows the market-price string, so a
				// price of 0 reads as LBL_MARKET_PRICE while 12.5 is formatted with
				// FormatTablePrice. Other regions format the price only for allowed order types;
				// otherwise they show the label for the order type on the quote's exchange, or
				// nothing if there is no quote.
				if (isHK) {
					if (!Double.isNaN(itm.price)) {
						if (itm.price == 0)
							priceLabel = AppUtils.getStringRes(StringResIds.LBL_MARKET_PRICE);
						else
							priceLabel = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, Double.valueOf(itm.price));
					}
				} else {
					if (AppUtils.isAllowedCode(itm.orderType))
						priceLabel = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, itm.price);
					else if (quoteData != null)
						priceLabel = QuoteFormatter.orderPriceLabel(quoteData.exchange, itm.orderType);
				}
				postText(views2.priceText, priceLabel, style);
				break;
			}
			case AvgPrice: /* no break */
			case FlagAvgPrice:
				String avgPriceLabel = QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, itm.avgPrice);

				// The average-price flag counts only for allowed order types; a nonzero flag
				// switches the cell to the FlagAvgPrice style and is passed on to postText.
				short useCap = 0;
				if(AppUtils.isAllowedCode(itm.orderType))
					useCap = itm.flagAvgPrice;
				StyleType priceStyle = (useCap == 0 ? style : StyleType.FlagAvgPrice);
				postText(views2.avgPriceText, avgPriceLabel, priceStyle, useCap);
				break;
			case Qty:
				postText(views2.qtyText, QuoteFormatter.formatDefault(QuoteColumn.FormatQty, itm.qty), style);
				break;
			case SysOrderID:
				// The order id cell shows the order's key.
				postText(views2.orderIdText, itm.key, style);
				break;
			case ExecutedPrice:
				postText(views2.executedPriceText, QuoteFormatter.formatDefault(QuoteColumn.FormatExecPrice, itm.executedPrice), style);
				break;
			case ExecQty:
				postText(views2.execQtyText, QuoteFormatter.formatDefault(QuoteColumn.FormatQty, itm.execQty), style);
				break;
			case Origin:
				postText(views2.originText, QuoteFormatter.formatLabel(QuoteColumn.Origin, itm.origin), style);
				break;
			case InputTime:
				postText(views2.inputTimeText, QuoteFormatter.formatDate(QuoteColumn.InputTime, itm.inputTime), style);
				break;
			case Outstanding:
				postText(views2.outstandingText, QuoteFormatter.formatDefault(QuoteColumn.FormatQty, itm.outstanding), style);
				break;
			case CancelledQty:
				postText(views2.cancelledQtyText, QuoteFormatter.formatDefault(QuoteColumn.FormatQty, itm.cancelledQty), style);
				break;
			case OriginalQty:
				postText(views2.originalQtyText, QuoteFormatter.formatDefault(QuoteColumn.FormatQty, itm.originalQty), style);
				break;
			case LastInstrTime:
				postText(views2.lastInstrTimeText, QuoteFormatter.formatDate(QuoteColumn.InputTime, itm.lastInstrTime), style);
				break;
			case BtnAmend: {
				Exchange2 ex = itm.market;
				String codeOrderType = itm.orderType;
				// Amend needs a modifiable order outside SSE and SZSE with a non-null order type
				// other than 211 and 212, so a modifiable SSE order still gets a disabled amend
				// button.
				boolean canAmend = isAModified && (ex != Exchange2.SSE && ex != Exchange2.SZSE)
						&& (codeOrderType != null && (!codeOrderType.equals("212") && !codeOrderType.equals("211")));
				final boolean isAllowed = canAmend;
				AppUtils.runOnUiThread(() -> {
					if (views2.amendButton != null) {
						views2.amendButton.setEnabled(isAllowed);
					}
				}, this.activity);
				break;
			}
			case BtnCheck: {
				// The check button is enabled exactly when the order may be amended or cancelled.
				final boolean isAllowAmendOrCancel = isAModified;
				AppUtils.runOnUiThread(() -> {
					if (views2.checkButton != null) {
						views2.checkButton.setEnabled(isAllowAmendOrCancel);
					}
				}, this.activity);
				break;
			}
			default:
				break;
		}
	}

	/*======================================================*/
	public final void fillQuoteCell(AppDataKey key, StockQuote cols) {
		// Writes the cells for one quote key; a null quote or the None key does nothing.
		if (cols == null || key == AppDataKey.None)
			return;

		AppUtils.isIndexPath(cols.code);
		// The exchange is derived from the quote's code, not read from the quote's exchange field.
		Exchange2 ex = AppUtils.getExchange(cols.code);

		StyleType style = StyleType.StyleDefCap;

		// Quote cells take their style from the bound order's flag; with no order bound they use
		// StyleDefCap.
		boolean isAModified = orderData != null && orderData.allowAmendOrCancel;
		if (isAModified) {
			style = StyleType.StyleVal;
		}

		switch (key) {
		case LongName: {
			// The combined view's market label is made invisible (4 is View.INVISIBLE) when
			// isEmpty reports the market name empty, and visible (0) otherwise.
			int mode = android.support.v4.media.SharedHelpers.isEmpty(QuoteFormatter.marketNameWithMode(ex, false)) ? 4 : 0;

			TextView name = views2.longNameText;
			if (views2.stockNameView != null)
				name = (TextView) views2.stockNameView.holder.nameLabel;
			// The long name is taken in the language held by density.
			postText(name, cols.longName.getString(density.language), style);

			TextView market = views2.exchangeText;
			if (views2.stockNameView != null)
				market = (TextView) views2.stockNameView.holder.marketLabel;
			// The market name goes to the exchange cell or the combined view's market label, and
			// also to the separate market cell.
			postText(market, QuoteFormatter.marketNameWithMode(ex, false), style);
			postText(views2.marketText, QuoteFormatter.marketNameWithMode(ex, false), style);

			AppUtils.runOnUiThread(() -> {
				// The market label of the combined name view follows the market name.
				if (views2.stockNameView != null && views2.stockNameView.holder.marketLabel != null) {
					((TextView) views2.stockNameView.holder.marketLabel).setVisibility(mode);
				}
			}, this.activity);
			break;
		}
		case Exchange:
			// An exchange change re-renders the order type, whose labels use the quote's exchange.
			fillOrderCell(AppDataKey.OrderType, orderData);
			break;
		case IndexType:
			postTask(views2.indexTypeIcon, StyleType.IndexType, cols.indexType);
			break;
		default:
			break;
		}
	}

	/*======================================================*/
	@Override
	public void onDataChanged(ObserverRegistry src, AppDataKey key) {
		// Sends a change to the fill method that matches the type of its source.
		if (src instanceof Order) {
			fillOrderCell(key, (Order) src);
		} else if (src instanceof StockQuote) {
			fillQuoteCell(key, (StockQuote) src);
		}
	}

	@Override
	public void onEvent(Language event) {
		// A language change refills every cell, since labels such as the long name depend on the
		// language.
		fillCells();
	}

	/** A row button reports its action to the adapter, only for an order that may be changed. */
	public final void dispatchButton(View view, AppDataKey action) {
		if (view instanceof ImageButton && orderData != null && orderData.allowAmendOrCancel && listener != null) {
			((BaseTableAdapter) listener).dispatchCellClick(view, touchX, touchY, action, Integer.MIN_VALUE);
		}
	}

	/** Stores the check state and shows it on the check button. */
	public final void setChecked(boolean flag) {
		checked = flag;
		if (views2.checkButton != null) {
			views2.checkButton.setImageResource(AppUtils.getThemeResId(checked ? ResourceIds.DRAW_BTN_CHECKED : ResourceIds.DRAW_BTN_UNCHECKED));
		}
	}
}
