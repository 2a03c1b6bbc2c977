package app.quote;

import app.text.LocalizedStrings;

/**
 * A page of the futures and options lists: the contract code it shows, its underlying, list
 * name, title and display mode. Pages are the same when their codes are.
 */
public class PageItem {
    public final int mode;
    public final String code;
    public final String listName;
    public final int index;
    public String underlyingCode = null;
    public final LocalizedStrings title = new LocalizedStrings();

    public PageItem(int mode, String code, String listName, int index) {
        this.mode = mode;
        this.code = code;
        this.listName = listName;
        this.index = index;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PageItem && code != null && code.equals(((PageItem) obj).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
