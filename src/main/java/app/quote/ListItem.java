package app.quote;

import app.model4.ReportType;
import app.text.LocalizedStrings;

/** A fundamental report entry of the configuration: its report type, item id and title. */
public class ListItem {
    public ReportType reportType = ReportType.None;
    public int itemId = Integer.MIN_VALUE;
    public final LocalizedStrings title = new LocalizedStrings();

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ListItem && ((ListItem) obj).itemId == itemId
                && ((ListItem) obj).reportType == reportType;
    }

    @Override
    public int hashCode() {
        return itemId;
    }
}
