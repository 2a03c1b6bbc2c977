/*
 * Orders pairs of objects for sorting, with the comparison path picked by the mode fixed at
 * construction. Mode 0 compares position keys by their second component, mode 1 compares quotes by
 * code or market id depending on the market, and any other mode compares trade orders by settle
 * date, code, number or trade date. Each path compares the right operand against the left, then
 * keeps or flips the sign according to the stored sort order. PositionView sorts its filtered
 * holding keys with mode 0.
 */
package app.portfolio;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import app.account.TradeOrder;
import app.util.DataUtils;
import app.cache.key.TripleKey;
import app.model4.AppDataKey;
import app.model4.Region;
import app.model4.SortOrder;
import app.model2.StockQuote;
import app.order.list.WatchlistFragment;
import app.workspace.WorkspaceFragment;

public class OrderComparator implements Comparator {

    public final int mode;

    public final AppDataKey sortKey;

    public final SortOrder sortOrder;

    public final Object target;

    public OrderComparator(Object target, AppDataKey sortKey, SortOrder sortOrder, int mode) {
        this.mode = mode;
        this.target = target;
        this.sortKey = sortKey;
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Every path compares rhs to lhs, so the raw result is descending; the multiplier keeps it
        // for Descending and negates it for any other order. Example: seconds "A" (lhs) and "B"
        // (rhs) give a positive result, and with Ascending that becomes negative, so "A" sorts
        // first.
        SortOrder sortOrder = SortOrder.Descending;
        int result = 0;
        switch (this.mode) {
            case 0 -> {
                TripleKey keyL = (TripleKey) lhs;
                TripleKey keyR = (TripleKey) rhs;
                // In mode 0 the target must be a PositionView, because its account region decides
                // which key ordinals are compared.
                if (((PositionView) this.target).accountStore.region == Region.HK) {
                    int sortCode = this.sortKey.ordinal();
                    // A key whose ordinal is not listed leaves result at 0, so every pair compares
                    // equal and the list keeps its incoming order.
                    if (sortCode == 182 || sortCode == 482 || sortCode == 512) {
                        result = DataUtils.compareValues(keyR.second, keyL.second);
                    }
                } else {
                    int sortCode = this.sortKey.ordinal();
                    if (sortCode == 178 || sortCode == 182) {
                        result = keyR.second.compareTo(keyL.second);
                    }
                }
                return result * (this.sortOrder == sortOrder ? 1 : -1);
            }
            case 1 -> {
                StockQuote quoteL = (StockQuote) lhs;
                StockQuote quoteR = (StockQuote) rhs;
                ArrayList watchItems = WatchlistFragment.itemList;
                // Outside the HK market quotes are compared by code; inside it by market id, for a
                // wider set of key ordinals.
                if (!WorkspaceFragment.isHkMarket) {
                    int sortCode = this.sortKey.ordinal();
                    if (sortCode == 178 || sortCode == 182) {
                        result = quoteR.code.compareTo(quoteL.code);
                    }
                } else {
                    int sortCode = this.sortKey.ordinal();
                    if (sortCode == 178 || sortCode == 182 || sortCode == 482 || sortCode == 512) {
                        result = Integer.compare(quoteR.marketId, quoteL.marketId);
                    }
                }
                return result * (this.sortOrder == sortOrder ? 1 : -1);
            }
        }
        // Any mode other than 0 or 1 falls through to here and expects TradeOrder operands.
        TradeOrder orderL = (TradeOrder) lhs;
        TradeOrder orderR = (TradeOrder) rhs;
        // Key ordinals without a case leave result at 0, so those sorts do not reorder anything.
        switch (this.sortKey.ordinal()) {
            case 738:
                Date pdt2 = orderR.settleDate;
                Date pdt1 = orderL.settleDate;
                result = pdt2.compareTo(pdt1);
                break;
            case 747:
                Integer num2 = Integer.valueOf(orderR.code);
                Integer num1 = Integer.valueOf(orderL.code);
                result = num2.compareTo(num1);
                break;
            case 750:
                Long l2 = Long.valueOf(orderR.number);
                Long l1 = Long.valueOf(orderL.number);
                result = l2.compareTo(l1);
                break;
            case 189:
                Date dt2 = orderR.tradeDate;
                Date dt1 = orderL.tradeDate;
                result = dt2.compareTo(dt1);
                break;
        }
        return result * (this.sortOrder == sortOrder ? 1 : -1);
    }
}
