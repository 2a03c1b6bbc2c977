/*
 * Orders one of three element types for a sort by column key and direction: kind 0 compares Quote
 * objects, kind 1 Transaction objects, and any other kind StockPosition objects. Only the listed
 * key ordinals give a nonzero result. With any other column, every pair compares equal and the
 * order is left as it was.
 */
package app.futures.hkex;

import app.account.StockPosition;
import app.account.Transaction;
import app.model4.AppDataKey;
import app.model4.SortOrder;
import app.quote.Quote;
import app.stockholding.StockHoldingFragment;
import app.table.ui.CellStyleList;
import app.workspace.WorkspaceFragment;

import java.util.Comparator;

public class SortComparator implements Comparator {
	public final int kind;
	public final Object context;
	public final AppDataKey column;
	public final SortOrder order;

	public SortComparator(final WorkspaceFragment context, final AppDataKey key, final SortOrder order, final int kind) {
		this.kind = kind;
		this.context = context;
		this.column = key;
		this.order = order;	
	}

	// columns are matched by the ordinal of their key
	@Override
	public int compare(Object obj1, Object obj2) {
		 int result = 0;
		 // Kind 0 compares s1 to s2 and negates only for Descending, so ascending is the default.
		 if (kind == 0) {
			 Quote s1 = (Quote)obj1;
		     Quote s2 = (Quote)obj2;
		     
		     switch (column.ordinal()) {
		        case 191:
		           result = s1.timestamp.compareTo(s2.timestamp);
		           break;
		     }
		     result *= order == SortOrder.Descending ? -1 : 1;
		 }
		 else if (kind == 1) {
		     Transaction s1 = (Transaction)obj1;
		     Transaction s2 = (Transaction)obj2;
		     switch (column.ordinal()) {
		        case 747:
		           // Kinds 1 and 2 compare s2 to s1 and then negate unless Descending, which ends
		           // in the same direction as kind 0: keys "A" and "B" under Descending give a
		           // positive result, placing "B" first.
		           result = s2.key.compareTo(s1.key);
		           break;
		        case 751:
		           result = s2.transDate.compareTo(s1.transDate);
		           break;
		        case 752:
		           result = s2.valueDate.compareTo(s1.valueDate);
		           break;
		     }
		     result *= order == SortOrder.Descending ? 1 : -1;
		 }
		 else {
			 StockPosition s1 = (StockPosition)obj1;
		     StockPosition s2 = (StockPosition)obj2;

		     final CellStyleList styleList = StockHoldingFragment.layoutHoldingsDefault;

		     // In the HK market the code columns compare numericCode as integers; elsewhere they
		     // compare rawCode as strings, and ordinal 482 sorts only in the HK branch.
		     if (WorkspaceFragment.isHkMarket) {
		        switch (column.ordinal()) {
		           case 182:
		           case 482:
		           case 512:
		              result = Integer.compare(s2.numericCode, s1.numericCode);
		              break;
		        }
		     }
		     else {
		        switch (column.ordinal()) {
		           case 182:
		           case 512:
		              result = s2.rawCode.compareTo(s1.rawCode);
		              break;
		        }
		     }
		     result *= order == SortOrder.Descending ? 1 : -1;
		 }
		 return result;
	}

}
