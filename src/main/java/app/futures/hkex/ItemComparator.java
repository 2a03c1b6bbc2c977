package app.futures.hkex;

import app.quote.ContractInfo;
import app.util.DataUtils;

import java.util.Comparator;

public class ItemComparator implements Comparator {
	@Override
	public int compare(final Object o1, final Object o2) {
		final ContractInfo i1 = (ContractInfo)o1;
      final ContractInfo i2 = (ContractInfo)o2;
      // Orders contracts only by sortKey; the owner passed to the constructor is not kept.
      return DataUtils.compareValues(i1.sortKey, i2.sortKey);
	}

	public ItemComparator(final FuturesHkexFragment owner) {
	}
}
