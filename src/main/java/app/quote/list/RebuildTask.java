/*
 * Rebuilds the adapter's flat rows and sectionRanges from one head quote and a list of quotes,
 * then notifies the list. Both lists are cleared first, so afterwards they describe exactly four
 * sections. It changes lists that the adapter's view methods read and calls notifyDataSetChanged,
 * so it belongs on the thread that draws the list.
 */
package app.quote.list;

import app.model2.StockQuote;

import java.util.AbstractMap;
import java.util.ArrayList;

public final class RebuildTask implements Runnable {
    public final ArrayList items;
    public final QuoteListAdapter adapter;
    public final StockQuote quote;

    public RebuildTask(QuoteListAdapter adapter, StockQuote quote, ArrayList items) {
        this.adapter = adapter;
        this.quote = quote;
        this.items = items;
    }

    @Override
    public final void run() {
        QuoteListAdapter ad = adapter;
        StockQuote q = quote;
        ArrayList items = this.items;
        ad.rows.clear();
        ad.sectionRanges.clear();
        int n = items.size();

        // 四个区段: 区段 0 只含 q, 区段 1..3 各含全部 items; 每个区段前插入一个 null 作为区段头。
        // sectionRanges 记录每个区段头的 <位置, 数据行数>。
        ad.rows.add(null);              // divider 0
        ad.rows.add(q);                 // row 0
        ad.sectionRanges.add(new AbstractMap.SimpleEntry<Integer, Integer>(0, 1));
        ad.rows.add(null);              // divider 1
        for (int i = 0; i < n; i++) ad.rows.add(items.get(i));                          // S1
        ad.sectionRanges.add(new AbstractMap.SimpleEntry<Integer, Integer>(2, n));
        ad.rows.add(null);              // divider 2
        for (int i = 0; i < n; i++) ad.rows.add(items.get(i));                          // S2
        // Each header sits one past the previous section's last row. With n = 3 the headers land
        // at 0, 2, 6 and 10, and rows ends with 14 entries (4 headers, q, and 3 times 3 items).
        ad.sectionRanges.add(new AbstractMap.SimpleEntry<Integer, Integer>(
                ((Integer) ((AbstractMap.SimpleEntry) ad.sectionRanges.get(1)).getKey()).intValue() + n + 1, n));
        ad.rows.add(null);              // divider 3
        for (int i = 0; i < n; i++) ad.rows.add(items.get(i));                          // S3
        ad.sectionRanges.add(new AbstractMap.SimpleEntry<Integer, Integer>(
                ((Integer) ((AbstractMap.SimpleEntry) ad.sectionRanges.get(2)).getKey()).intValue() + n + 1, n));

        // The list reads the new counts and view types only after this notification.
        ad.notifyDataSetChanged();
    }
}
