package app.infobar;

import android.support.v4.media.SharedHelpers;

import java.util.ArrayList;

import app.model2.StockQuote;
import app.orderqueue.rows.InfoBarView;

public final class ListSection {
    public final ArrayList<InfoBarView> items;
    public final String name;
    public StockQuote current = null;

    /**
     * The fragment argument is not kept; a name that SharedHelpers.isEmpty rejects is stored as "".
     */
    public ListSection(InfobarFragment fragment, String name) {
        this.items = new ArrayList<>();
        this.name = SharedHelpers.isEmpty(name) ? "" : name;
    }
}
