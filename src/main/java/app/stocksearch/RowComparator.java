/*
 * Orders search rows by the sort field's enum ordinal and the chosen direction. When sortKind is 0
 * the rows are Stock objects; otherwise they are Order objects. For stocks, fields it does not
 * match compare as equal. For orders, equal results fall back to the key.
 */
package app.stocksearch;

import java.util.Comparator;

import app.account.Order;
import app.model4.AppDataKey;
import app.model4.SortOrder;
import app.stock.Stock;
import app.workspace.WorkspaceFragment;

public class RowComparator implements Comparator {

	public final int sortKind;
	public RowComparator(WorkspaceFragment fragment, AppDataKey sortField, SortOrder sortOrder, int kind) {
		this.sortKind = kind;
		this.source = fragment;
		this.sortField = sortField;
		this.sortOrder = sortOrder;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 0;
		SortOrder turnAround = SortOrder.Descending;
		switch (sortKind) {
		case 0: {
			Stock o1 = (Stock) lhs;
			Stock o2 = (Stock) rhs;
			// sort fields are matched by their ordinal
			int ordinal = this.sortField.ordinal();
			// Only these three ordinals compare stocks, and any other field leaves result at 0.
			// Example with any order but Descending: lhs code 5 and rhs code 700 give 700 vs 5,
			// which is positive. The step of -1 makes it negative, so 5 comes first.
			if (ordinal == 182 || ordinal == 482 || ordinal == 512) {
				result = Integer.valueOf(o2.code).compareTo(Integer.valueOf(o1.code));
			}
			int step = -1;
			if (this.sortOrder == turnAround) {
				step = 1;
			}
			result = result * step;
		}
		break;
		default: {
			Order o1 = (Order) lhs;
			Order o2 = (Order) rhs;
			// sort fields are matched by their ordinal
			int ordinal = this.sortField.ordinal();
			if (ordinal == 182 || ordinal == 482) {
				result = o2.stockCode.compareTo(o1.stockCode);
			} else if (ordinal == 489) {
				result = o2.lastInstrTime.compareTo(o1.lastInstrTime);
			} else if (ordinal == 512) {
				result = o2.stockCode.compareTo(o1.stockCode);
			}
			Boolean flag = true;
			// The key tie-break is not flipped by the direction, so equal orders always end up in
			// descending key order.
			if (result == 0) {
				result = Long.valueOf(o2.key).compareTo(Long.valueOf(o1.key));
				flag = false;
			}
			if (flag == true) {
				int step = -1;
				if (this.sortOrder == turnAround) {
					step = 1;
				}
				result = result * step;
			}
		}
		break;
		}
		return result;
	}

	public final Object source;
	public final SortOrder sortOrder;
	public final AppDataKey sortField;
}
