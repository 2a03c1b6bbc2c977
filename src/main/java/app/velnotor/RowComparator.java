/*
 * Compares table rows of four kinds chosen by mode: quotes, news stories, orders and, for any
 * other mode, price records. Each case compares the second row against the first and then negates
 * the result unless the order is descending. Columns a case does not list give 0, which orders
 * rows fall back from to their key.
 */
package app.velnotor;

import java.util.Comparator;

import app.account.Order;
import app.account.PriceRecord;
import app.model2.NewsStory;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.SortOrder;
import app.workspace.WorkspaceFragment;

public class RowComparator implements Comparator
{
	public final int mode;
	public final Object key;
	public final AppDataKey column;
	public final SortOrder order;
	
	public RowComparator(WorkspaceFragment key, AppDataKey column, SortOrder order, int mode)
	{
		this.mode = mode;
		this.key = key;
		this.column = column;
		this.order = order;
	}
	
	// columns are matched by the ordinal of their key
	@Override
	public int compare(Object x, Object y)
	{
		int result = 0;
		
		final SortOrder descending = SortOrder.Descending;
		
		switch(mode)
		{
			case 0:
			{
				StockQuote qo1 = (StockQuote) x;
				StockQuote qo2 = (StockQuote) y;
				switch(column.ordinal())
				{
					case 178:
					case 182:
					case 482:
					case 512:
						// Example: marketId 1 for x and 3 for y gives 1; ascending order negates
						// it to -1, so x sorts first.
						result = Integer.compare(qo2.marketId, qo1.marketId);
						break;
				}
				return order != descending ? -result : result;
			}
			case 1:
			{
				NewsStory n1 = (NewsStory) x;
				NewsStory n2 = (NewsStory) y;
				
				switch(column.ordinal())
				{
					case 425:
						result = n2.headline.compareTo(n1.headline);
						break;
				}
				return order != descending ? -result : result;
			}
			case 2:
			{
				
				Order l1 = (Order) x;
				Order l2 = (Order) y;
				
				switch(column.ordinal())
				{
					case 182:
					case 482:
					case 512:
						result = WorkspaceFragment.isHkMarket ? Integer.compare(l2.symbolCode, l1.symbolCode) : l2.stockCode.compareTo(l1.stockCode);
						break;
				}
				
				// ties fall back to the order id, which ignores the sort direction
				boolean sorted = false;
				if(result == 0)
				{
					// On a tie the larger key comes first, because the key comparison is y against
					// x and is never negated.
					result = l2.key.compareTo(l1.key);
				}
				else
					sorted = true;
				return sorted ? order != descending ? -result : result : result;
			}
			
			default:
				final PriceRecord e1 = (PriceRecord) x;
				final PriceRecord e2 = (PriceRecord) y;
				
				// In the HK market no column is compared, so every pair of price records is equal.
				if(!WorkspaceFragment.isHkMarket)
					switch(column.ordinal())
					{
						case 182:
						case 512:
							result = e2.stockCode.compareTo(e1.stockCode);
							break;
					}
				return order != descending ? -result : result;
		
		}
	}
}
