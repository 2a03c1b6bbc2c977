/*
 * Orders ContractInfo objects by their sortKey through DataUtils.compareValues; the owner fragment
 * passed to the constructor is not kept.
 */
package app.futures.hkex;

import app.quote.ContractInfo;
import app.util.DataUtils;

import java.util.Comparator;

public class ItemComparator implements Comparator {
	@Override
	public int compare(final Object o1, final Object o2) {
		final ContractInfo first = (ContractInfo)o1;
      final ContractInfo second = (ContractInfo)o2;
      return DataUtils.compareValues(first.sortKey, second.sortKey);
	}

	public ItemComparator(final FuturesHkexFragment owner) {
	}
}
