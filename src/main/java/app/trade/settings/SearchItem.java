package app.trade.settings;

import app.model4.ReportType;

/** One stock search result: the stock code, the report it is for and the stock name. */
public class SearchItem {
    public final String stockCode;
    public final ReportType reportType;
    public final String name;

    public SearchItem(String stockCode, ReportType reportType, String name) {
        this.stockCode = stockCode;
        this.reportType = reportType;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SearchItem && stockCode != null && stockCode.equals(((SearchItem) obj).stockCode)
                && reportType == ((SearchItem) obj).reportType;
    }

    @Override
    public int hashCode() {
        return stockCode == null ? 0 : stockCode.hashCode();
    }
}
