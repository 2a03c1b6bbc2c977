package app.task3;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.HashMap;

import app.account.PriceRecord;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.DrawableIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.table.ui.BaseTableAdapter;
import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

/**
 * Renders one PriceRecord row (the entitlement rows of RecordListAdapter's PriceRecord mode). It
 * observes the bound record and rebinds single cells when a column of it changes; the detail and
 * exercise buttons report their clicks to the adapter.
 */
public class PriceRecordRowView extends TableRowRenderer implements DataObserver {
	/** The cell of each column key, kept as createCell builds it. */
	public final HashMap<AppDataKey, View> cells = new HashMap<AppDataKey, View>();
	public final ArrayList<AppDataKey> columns = new ArrayList<AppDataKey>();
	public PriceRecord record = null;

	public PriceRecordRowView(Activity activity, ViewGroup parent) {
		super(activity, parent);

		// The keys setRecord registers for, in the order fillCells binds them.
		columns.add(AppDataKey.StockCode);
		columns.add(AppDataKey.Exchange);
		columns.add(AppDataKey.EntID);
		columns.add(AppDataKey.Description);
		columns.add(AppDataKey.DateFrom);
		columns.add(AppDataKey.DateTo);
		columns.add(AppDataKey.Rate);
		columns.add(AppDataKey.Price);
		columns.add(AppDataKey.ExercisedQty);
		columns.add(AppDataKey.ExercisableQty);
		columns.add(AppDataKey.BtnDetail);
		columns.add(AppDataKey.BtnExec);

		paddingY = 0;
	}

	@Override
	public View createCell(CellStyle cell, int type) {
		View v = super.createCell(cell, type);
		cells.put(cell.align, v);

		if ((cell.align == AppDataKey.BtnDetail || cell.align == AppDataKey.BtnExec) && v instanceof ImageButton) {
			final AppDataKey action = cell.align;
			((ImageButton) v).setImageResource(action == AppDataKey.BtnDetail ? DrawableIds.btn_ob_detail : DrawableIds.btn_confirm_rightsub);
			v.setOnClickListener(view -> {
				// The button reports its action for this row to the adapter.
				if (record != null && listener != null) {
					((BaseTableAdapter) listener).dispatchCellClick(view, touchX, touchY, action, Integer.MIN_VALUE);
				}
			});
		}
		return v;
	}

	public final void bindColumn(AppDataKey column, PriceRecord r) {
		// A null record or the None key leaves the cells as they are.
		if (r == null || column == AppDataKey.None) {
			return;
		}
		final View cell = cells.get(column);

		switch (column) {
			case StockCode:
				postText(cell, r.stockCode);
				break;
			case Exchange:
				postText(cell, QuoteFormatter.exchangeName(r.exchange, ""));
				break;
			case EntID:
				postText(cell, r.secondKey);
				break;
			case Description:
				postText(cell, r.description.getString(density.language));
				break;
			case DateFrom:
				postText(cell, QuoteFormatter.formatDate(QuoteColumn.Date, r.dateFrom));
				break;
			case DateTo:
				postText(cell, QuoteFormatter.formatDate(QuoteColumn.Date, r.dateTo));
				break;
			case Rate:
				// the sub rate as the ticket shows it, "from:to" (10:1), for a right open to subscription
				postText(cell, !r.enabled || Double.isNaN(r.rateFrom) ? "" : QuoteFormatter.formatDefault(QuoteColumn.FormatSubRatio, r.rateFrom)
						+ ":" + QuoteFormatter.formatDefault(QuoteColumn.FormatSubRatio, r.rateTo));
				break;
			case Price:
				postText(cell, QuoteFormatter.formatDefault(QuoteColumn.FormatTablePrice, r.price));
				break;
			case ExercisedQty:
				postText(cell, QuoteFormatter.formatDefault(QuoteColumn.FormatQty, r.exercisedQty));
				break;
			case ExercisableQty:
				postText(cell, QuoteFormatter.formatDefault(QuoteColumn.FormatQty, r.exercisableQty));
				break;
			case BtnDetail:
			case BtnExec:
				if (cell != null) {
					final boolean enabled = r.enabled;
					activity.runOnUiThread(() -> cell.setEnabled(enabled));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onDataChanged(ObserverRegistry subject, AppDataKey key) {
		if (subject instanceof PriceRecord) {
			bindColumn(key, (PriceRecord) subject);
		}
	}

	/** Binds a new record; the previous one stops reporting to this row first. */
	public void setRecord(PriceRecord r, boolean incremental) {
		final PriceRecord oldRecord = this.record;

		if (oldRecord != null) {
			oldRecord.removeKey(this);
			this.record = null;
		}

		if (r != null) {
			this.record = r;
			r.registerAll(this, columns);
		}

		// Passing false skips the redraw, which the unbind paths rely on.
		if (incremental) {
			refresh();
		}
	}

	@Override
	public void fillCells() {
		// Without a record the cells are filled from an empty one, so a recycled row is blanked.
		PriceRecord r = this.record != null ? this.record : new PriceRecord();
		for (AppDataKey column : columns) {
			bindColumn(column, r);
		}
	}

	@Override
	public void onEvent(Language language) {
		fillCells();
	}

	@Override
	public void applyTextColors(ThemeColor theme) {
		super.applyTextColors(theme);
	}
}
