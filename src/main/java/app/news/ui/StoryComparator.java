/*
 * Orders list elements, with kind picking how they are read: 0 compares news story ids by the
 * story dates the owning NewsHeadlineFragment looks up, 1 compares Position symbols, and any other
 * value compares Orders by symbol, then input time, then key. Kinds 0 and 1 return 0, a tie, when
 * the sort key ordinal is not one they handle.
 */
package app.news.ui;

import java.util.Comparator;

import app.table.ui.CellStyleList;

import app.orderbook.OrderBookFragment;

import app.account.Order;
import app.account.Position;

import app.model2.NewsStory;

import app.model4.AppDataKey;
import app.model4.SortOrder;

import app.workspace.WorkspaceFragment;

// single class covering three Comparator variants, selected by kind
public class StoryComparator implements Comparator {
    /**
     * Must be a NewsHeadlineFragment for kind 0, or the cast there throws.
     */
    public final Object owner; // outer reference
    public final AppDataKey sortKey;
    public final SortOrder sortOrder;
    public final int kind;

    public StoryComparator(WorkspaceFragment outer, AppDataKey key, SortOrder order, int kind) {
        this.kind = kind;
        this.owner = outer;
        this.sortKey = key;
        this.sortOrder = order;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // In case 0 the computed date comparison is returned, negated when the order is
        // descending.
        switch (this.kind) {
            case 0:
                String id1 = (String) lhs;
                String id2 = (String) rhs;
                NewsHeadlineFragment frag = (NewsHeadlineFragment) this.owner;
                int cur = NewsHeadlineFragment.defaultIndex;
                int out = 0;
                NewsStory s1 = frag.fontConfig.getIssuer(id1, false);
                NewsStory s2 = ((NewsHeadlineFragment) this.owner).fontConfig.getIssuer(id2, false);
                // Gives 0 unless both ids resolve to stories and the key ordinal is 425; with
                // Descending, the story dated later comes first.
                if (s1 != null && s2 != null && this.sortKey.ordinal() == 425) {
                    out = s1.newsDate.compareTo(s2.newsDate);
                }
                if (this.sortOrder.equals(SortOrder.Descending)) {
                    out = -out;
                }
                return out;
            case 1:
                Position p1 = (Position) lhs;
                Position p2 = (Position) rhs;
                int res = 0;
                int k = this.sortKey.ordinal();
                if (k == 182 || k == 512) {
                    // Operands are swapped, so Descending keeps symbol "B" ahead of "A" and any
                    // other order puts "A" first; key ordinals other than 182 and 512 tie.
                    res = p2.symbol.compareTo(p1.symbol);
                }
                if (this.sortOrder != SortOrder.Descending) res = -res;
                return res;
            default:
                Order o1 = (Order) lhs;
                Order o2 = (Order) rhs;
                int res2 = 0;
                int k2 = this.sortKey.ordinal();
                if (k2 == 182 || k2 == 482 || k2 == 512) {
                    CellStyleList styles = OrderBookFragment.normalLayout;
                    // With isHkMarket the numeric symbolCode is compared, otherwise stockCode,
                    // both with swapped operands.
                    if (WorkspaceFragment.isHkMarket) res2 = Integer.compare(o2.symbolCode, o1.symbolCode);
                    else res2 = o2.stockCode.compareTo(o1.stockCode);
                }
                boolean tie = false;
                // Ties fall back to input time, then key, with swapped operands, so equal symbols
                // list the later input time first in either order.
                if (res2 == 0) { res2 = o2.inputTime.compareTo(o1.inputTime); tie = true; }
                if (res2 == 0) res2 = o2.key.compareTo(o1.key);
                // the sort order only applies to the primary comparison
                if (!tie) {
                    if (this.sortOrder != SortOrder.Descending) res2 = -res2;
                }
                return res2;
        }
    }
}
