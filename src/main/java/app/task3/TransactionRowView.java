/*
 * Renders one pending-transaction row and keeps it in step with its Transaction by observing it.
 * The constructor fixes the column keys, and createCell stores each created cell in the holder by
 * column. bindColumn formats one field of a record into its cell, and onDataChanged calls it for
 * the changed key. setRecord moves observation from the old record to the new one across all
 * columns, and fillCells binds every column at once.
 */
package app.task3;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import app.account.Transaction;
import app.table.ui.BaseTableAdapter;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.DrawableIds;
import app.ids.StringResIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;

public class TransactionRowView
	extends
		TableRowRenderer
	implements
		DataObserver {
	
	/**
	 * Column keys, in the order they are registered with a record and bound by fillCells.
	 */
	public final ArrayList	columns;
	public Transaction record = null;
	
	/**
	 * Holds the cell view created for each column so bindColumn can post text to it; a field stays
	 * null if its column's cell was never created.
	 */
	public final class ListEvents {
		private TextView
			
			exchangeView,
			clientIdView,
			refView,
			transDateView,
			valueDateView,
			transCodeView,
			statusView,
			amountView,
			accountNoView,
			bankNameView,
			remarksView,
			stockCodeView,
			qtyView,
			execQtyView,
			subscriptionView,
			payeeView,
			transLocateIdView;
		private ImageButton cancelButton;
	}

	public final ListEvents holder = new ListEvents();
	
	public TransactionRowView (Activity activity, ViewGroup parent) {
		super(activity, parent);
		
		columns = new ArrayList();
		columns.clear();
		
		columns.add(AppDataKey.RefNo);
		columns.add(AppDataKey.TransDate);
		columns.add(AppDataKey.ValueDate);
		columns.add(AppDataKey.TransCode);
		columns.add(AppDataKey.BankName);
		columns.add(AppDataKey.AccountNo);
		columns.add(AppDataKey.Remark);
		columns.add(AppDataKey.Amount);
		columns.add(AppDataKey.Status);
		columns.add(AppDataKey.BtnCancel);
		columns.add(AppDataKey.StockCode);
		columns.add(AppDataKey.Qty);
		columns.add(AppDataKey.SubscriptionAmt);
		columns.add(AppDataKey.ExerciseQty);
		columns.add(AppDataKey.TransLocateID);
		columns.add(AppDataKey.Payee);
		columns.add(AppDataKey.ClientID);
		columns.add(AppDataKey.Exchange);

		// Rows have no vertical padding.
		paddingY = 0;
	}
	
	@Override
	public View createCell(CellStyle cell, int type) {
		
		View v = super.createCell(cell, type);
		
		// cell.align carries the column key, so each created cell is stored under the column it
		// displays.
		switch (cell.align) {
		case Exchange: {
			holder.exchangeView = (TextView) v;
			break;
		}
		case ClientID: {
			holder.clientIdView = (TextView) v;
			break;
		}
		case RefNo: {
			holder.refView = (TextView) v;
			break;
		}
		case TransDate: {
			holder.transDateView = (TextView) v;
			break;
		}
		case ValueDate: {
			holder.valueDateView = (TextView) v;
			break;
		}
		case TransCode: {
			holder.transCodeView = (TextView) v;
			break;
		}
		case Status: {
			TextView tv = (TextView) v;
			holder.statusView = tv;
			
			// Status, account number and remarks wrap to two lines, with line spacing scaled to
			// 0.8.
			tv.setSingleLine(false);
			tv.setLines(2);
			tv.setLineSpacing(0, 0.8f);
			
			break;
		}
		case Amount: {
			holder.amountView = (TextView) v;
			break;
		}
		case AccountNo: {
			TextView tv = (TextView) v;
			holder.accountNoView = tv;
			
			tv.setSingleLine(false);
			tv.setLines(2);
			tv.setLineSpacing(0, 0.8f);
			
			break;
		}
		case BankName: {
			holder.bankNameView = (TextView) v;
			break;
		}
		case Remark: {
			TextView tv = (TextView) v;
			holder.remarksView = tv;
			
			tv.setSingleLine(false);
			tv.setLines(2);
			tv.setLineSpacing(0, 0.8f);
			
			break;
		}
		case StockCode: {
			holder.stockCodeView = (TextView) v;
			break;
		}
		case Qty: {
			holder.qtyView = (TextView) v;
			break;
		}
		case ExerciseQty: {
			holder.execQtyView = (TextView) v;
			break;
		}
		case TransLocateID: {
			holder.transLocateIdView = (TextView) v;
			break;
		}
		case SubscriptionAmt: {
			holder.subscriptionView = (TextView) v;
			break;
		}
		case Payee: {
			holder.payeeView = (TextView) v;
			break;
		}
		case BtnCancel: {
			holder.cancelButton= (ImageButton) v;
			
			holder.cancelButton.setImageResource(DrawableIds.btn_ob_cancel);
			// Clicks are reported to the listener, cast to BaseTableAdapter, with the touch point,
			// the BtnCancel key and Integer.MIN_VALUE.
			holder.cancelButton.setOnClickListener(view -> {
				// The cancel cell reports a BtnCancel action for this row to its adapter.
				if (listener != null) {
					((BaseTableAdapter) listener).dispatchCellClick(view, touchX, touchY, AppDataKey.BtnCancel, Integer.MIN_VALUE);
				}
			});
			
			// Adds 4 dp of vertical padding around the cancel icon.
			int imgPad = AppUtils.dpToPx(4);
			holder.cancelButton.setPadding(0, imgPad, 0, imgPad);
			
			break;
		}
		default:

			break;
		}
		
		return v;
	}

	public final void bindColumn(AppDataKey column, Transaction r) {
		// A null record or the None key binds nothing.
		if (r == null || column == AppDataKey.None) { return; }
		if (holder == null) { return; }

		final String text;

		switch (column) {
		case Exchange: {
			postText(holder.exchangeView, QuoteFormatter.exchangeName(r.exchange, ""));
			
			break;
		}

		case ClientID: {
			postText(holder.clientIdView, r.clientId);
			
			break;
		}

		case RefNo: {
			postText(holder.refView, r.key);

			break;
		}

		case TransDate: {
			text = QuoteFormatter.formatDate(QuoteColumn.Date, r.transDate);
			postText(holder.transDateView, text);
			break;
		}

		case ValueDate: {
			text = QuoteFormatter.formatDate(QuoteColumn.Date, r.valueDate);
			postText(holder.valueDateView, text);
			break;
		}

		case TransCode: {
			postText(holder.transCodeView, r.transCode);
			break;
		}

		case Status: {
			
			TextView v = holder.statusView;
			
			final int stringId;
			// The status is mapped through IntEnums.ordinal to a label. Unmapped values get the
			// Integer.MIN_VALUE marker and show as empty text.
			switch (IntEnums.ordinal(r.status)) {
			
			case 1: {
				stringId = StringResIds.LBL_PTRAN_STATUS_PROCESSING;
				break;
			}
			case 3: {
				stringId = StringResIds.LBL_PTRAN_STATUS_COMPLETED;
				break;
			}
			case 2: {
				stringId = StringResIds.LBL_PTRAN_STATUS_CANCEL;
				break;
			}
			case 7: {
				stringId = StringResIds.LBL_PTRAN_STATUS_REVERT;
				break;
			}
			case 4: {
				stringId = StringResIds.LBL_PTRAN_STATUS_PENDING_UPDATE;
				break;
			}
			case 5: {
				stringId = StringResIds.LBL_PTRAN_STATUS_PENDING_DELETE;
				break;
			}
			default: {
				stringId = Integer.MIN_VALUE;
				break;
			}
			}
			
			final String str = (stringId == Integer.MIN_VALUE ? "" : AppUtils.getStringRes(stringId));
			
			postText(v, str);
			
			final Transaction record = r;
			// Visibility tests the raw status, not the mapped value used for the label. INVISIBLE
			// keeps the cell's space in the row, and the change is posted to the UI thread.
			AppUtils.runOnUiThread(() -> {
				// Only a record still processing (status 2) can be cancelled.
				if (holder.cancelButton != null) {
					holder.cancelButton.setVisibility(record.status == 2 ? View.VISIBLE : View.INVISIBLE);
				}
			}, activity);
			
			break;
		}

		case Amount: {
			text = QuoteFormatter.formatDefault(QuoteColumn.Amount, r.amount);
			postText(holder.amountView, text);

			break;
		}

		case AccountNo: {
			postText(holder.accountNoView, r.accountNo);

			break;
		}

		case BankName: {
			postText(holder.bankNameView, r.bankName);

			break;
		}

		case Remark: {
			// The remark text is picked by the renderer's current language. The amount cell is
			// rewritten too, so a remark change also refreshes the amount.
			postText(holder.remarksView, r.remarks.getString(density.language));
			
			text = QuoteFormatter.formatDefault(QuoteColumn.Amount, r.amount);
			postText(holder.amountView, text);

			break;
		}
		
		case StockCode: {
			postText(holder.stockCodeView, r.stockCode);

			break;
		}
		case Qty: {
			text = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, r.qty);
			postText(holder.qtyView, text);

			break;
		}
		case ExerciseQty: {
			text = QuoteFormatter.formatDefault(QuoteColumn.ExecQty, r.exerciseQty);
			postText(holder.execQtyView, text);

			break;
		}
		case TransLocateID: {
			postText(holder.transLocateIdView, r.transLocateId);

			break;
		}
		case SubscriptionAmt: {
			text = QuoteFormatter.formatDefault(QuoteColumn.Amount, r.subscriptionAmt);
			postText(holder.subscriptionView, text);

			break;
		}
		case Payee: {
			postText(holder.payeeView, r.payee);

			break;
		}

		default: {
			break;
		}
		}
	}

	@Override
	public void onDataChanged(ObserverRegistry subject, AppDataKey key) {
		// Notifications from other subjects are ignored; key selects the single cell to rebind.
		if (subject instanceof Transaction) {
			bindColumn(key, (Transaction) subject);
		}
	}

	public void setRecord(Transaction r, boolean incremental) {
		final Transaction oldRecord = this.record;

		// The old record is unregistered first so a reused row no longer receives its changes.
		if (oldRecord != null) {
			oldRecord.removeKey(this);
			this.record = null;
		}

		if (r != null) {
			this.record = r;
			r.registerAll(this, columns);
		}

		// Only incremental calls redraw here; bindData passes false when it detaches a row.
		if (incremental) { refresh(); }
	}
	
	@Override
	public void finalize() throws Throwable {
		// Unregisters from the record so the record no longer holds this view as an observer.
		setRecord(null, false);
		super.finalize();
	}
	
	@Override
	public void fillCells() {
		// With no record set, a new empty Transaction is bound so the cells show its blank values.
		Transaction r = this.record != null ? this.record : new Transaction("", "");
		
		for (AppDataKey column : (ArrayList<AppDataKey>) columns) {
			bindColumn(column, r);
		}
	}
	
	@Override
	public void onEvent(Language language) {
	}

	@Override
	public void applyTextColors(ThemeColor theme) {
		super.applyTextColors(theme);
	}

}
