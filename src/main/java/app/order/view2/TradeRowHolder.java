/*
 * Renders one trade execution as a table row of six fixed columns and keeps it current by
 * observing that record. setRecord moves the observer registration from the old record to the new
 * one. fillCells writes every column, and onDataChanged rewrites only the key that changed. Both
 * go through updateColumn, which posts formatted text into the label that createCell stored for
 * that column.
 */
package app.order.view2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.account.OrderExecution;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.portfolio.view.RowLabels;
import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

public class TradeRowHolder extends TableRowRenderer implements DataObserver
{
	public final RowLabels labels = new RowLabels();
	public final ArrayList<AppDataKey> columns = new ArrayList<AppDataKey>();
	public OrderExecution record = null;

	public TradeRowHolder(Activity activity, ViewGroup parent) {
		super(activity, parent);
		// Device type 3 gets a row height of 55 and a vertical padding of 1 in place of the
		// superclass values.
		if (density.deviceType == 3)
		{
			this.rowHeight = 55;
			this.paddingY = 1;
		}
		// This column order drives fillCells and also sets the keys registered with each record.
		columns.clear();
		columns.add(AppDataKey.Price);
		columns.add(AppDataKey.ExecQty);
		columns.add(AppDataKey.ExecAmt);
		columns.add(AppDataKey.ExecTime);
		columns.add(AppDataKey.MatchNum);
		columns.add(AppDataKey.VoidTradeUser);
	}
	@Override
	public void finalize() throws Throwable {
		setRecord(null, false); // drop the record's observer registration
		super.finalize();
	}

	@Override
	public View createCell(CellStyle style, int column) {
		View cell = super.createCell(style, column);
		// Cells are matched by style.align and paired with labels that updateColumn uses the same
		// way, for example Price goes to exchangeLabel and ExecAmt to nameLabel.
		switch(style.align) {
			case Price:
				labels.exchangeLabel = (TextView)cell;
				break;

			case ExecQty:
				labels.symbolLabel = (TextView)cell;
				break;

			case ExecTime:
				labels.priceLabel = (TextView)cell;
				// The execution time may wrap onto two lines and is cut with an ellipsis after
				// that.
				labels.priceLabel.setMaxLines(2);
				labels.priceLabel.setSingleLine(false);
				labels.priceLabel.setEllipsize(TextUtils.TruncateAt.END);
				break;

			case MatchNum:
				labels.qtyLabel = (TextView)cell;
				break;

			case ExecAmt:
				labels.nameLabel = (TextView)cell;
				break;

			case VoidTradeUser:
				labels.timeLabel = (TextView)cell;
				break;

			default:
				break;

		}
		return cell;
	}

	@Override
	public void fillCells() {
		OrderExecution order = this.record;
		// Without a record, every column is still written, from a new OrderExecution(null).
		OrderExecution rec = (null==order) ? new OrderExecution(null) : order;

		updating = false;
		for (AppDataKey col : columns) {
			updateColumn(col, rec);
		}
		updating = true;
	}

	public void setRecord(OrderExecution record, boolean refresh)
	{
		// The old record is unregistered first so that one holder never listens to two records at
		// once. Passing refresh false, as bindData does, detaches the record without redrawing.
		ObserverRegistry current = this.record;
		if (null != current) {
			current.removeKey(this);
			this.record = null;
		}
		if (null != record) {
			this.record = record;
			record.registerAll(this, columns);
		}
		if (refresh) {
			this.refresh();
		}
	}

	public final void updateColumn(AppDataKey col, OrderExecution rec)
	{
		StyleType style = StyleType.StyleVal;
		// A null record or AppDataKey.None leaves every label as it is.
		if (null == rec)
		{
			return;
		}
		if (col == AppDataKey.None) {
			return;
		}
		switch (col) {
			case ExecQty:
				postText(labels.symbolLabel, QuoteFormatter.formatDefault(QuoteColumn.ExecQty, rec.execQty));
				break;

			case ExecAmt:
				postText(labels.nameLabel, QuoteFormatter.formatDefault(QuoteColumn.FormatExecAmount, rec.execAmt));
				break;

			case ExecTime:
				postText(labels.priceLabel, QuoteFormatter.formatDate(QuoteColumn.FormatExecTime, rec.execTime));
				break;

			case Price:
				postText(labels.exchangeLabel, QuoteFormatter.formatDefault(QuoteColumn.FormatExecPrice, rec.avgPrice));
				break;

			case MatchNum:
				// The MatchNum column shows rec.orderId and is written with StyleVal, like the
				// void-trade user.
				postText(labels.qtyLabel,rec.orderId, style);
				// falls through: the void-trade user is refreshed as well
			case VoidTradeUser:
				postText(labels.timeLabel,rec.voidTradeUser, style);
				break;

			default:
				break;
		}
	}

	@Override
	public void applyTextColors(ThemeColor theme) {
		super.applyTextColors(theme);
	}

	@Override
	public void onDataChanged(final ObserverRegistry source, final AppDataKey key) {
		// Notifications from sources that are not an OrderExecution are ignored.
		if (source instanceof OrderExecution) {
			updateColumn(key, (OrderExecution)source);
		}
	}

	@Override
	public void onEvent(Language lang) {

	}

}
