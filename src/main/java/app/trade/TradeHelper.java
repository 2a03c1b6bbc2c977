package app.trade;

import android.support.v4.media.i_2;

import app.market.Board;
import app.model2.StockQuote;
import app.record.RecordStore;

import java.util.ArrayList;

/**
 * The info stream's handler, beside AccountBalanceUpdater (trade stream) and G2ffMessageHandler
 * (futures stream): the owner StatusDispatchThread passes each record of the alert queue to.
 * Creating it resets QuoteManager's region flags.
 */
public class TradeHelper extends QuoteManager {
    /** The fields of the server's "SM" system record: its clock and its trading date. */
    public static final int FIELD_SERVER_TIME = 1201;
    public static final int FIELD_SERVER_DATE = 1106;

    /**
     * Applies one info-stream record. A null record (the queue wait was interrupted) is skipped.
     * The "SM" system record moves the info stream's board (SI_InfoSCS: the date the screens and
     * TradeSettings.getServerDate read). Any other record is a quote record: it names its symbol
     * in text, a list record (tag 31) names one symbol per item, and each named quote is applied
     * to the quote store (created there when new).
     */
    public void processRecord(RecordStore record) {
        if (record == null) {
            return;
        }
        if ("SM".equals(record.text)) {
            applySystemRecord(record);
            return;
        }
        if (!i_2.G(record.text)) {
            applyQuoteRecord(record.text, record);
        }
        ArrayList<RecordStore> items;
        // The list is copied under its lock: the receive thread adds items under the same lock.
        synchronized (record.lists) {
            items = new ArrayList<RecordStore>(record.lists);
        }
        for (RecordStore item : items) {
            if (item != null && !i_2.G(item.text)) {
                applyQuoteRecord(item.text, item);
            }
        }
    }

    /** The server clock and trading date of an "SM" record, stamped on the SI_InfoSCS board. */
    public final void applySystemRecord(RecordStore record) {
        Board board = dataStore.getSymbolInfo("SI_InfoSCS");
        if (board == null) {
            return;
        }
        if (record.hasValue(FIELD_SERVER_TIME)) {
            board.setServerTime(record.getTime(FIELD_SERVER_TIME));
            board.lastUpdateTime = record.getTime(FIELD_SERVER_TIME);
        }
        if (record.hasValue(FIELD_SERVER_DATE)) {
            board.setDate(record.getDate(FIELD_SERVER_DATE));
        }
    }

    /**
     * Puts the symbol's quote in the quote store (getQuote creates it and sets its index group
     * when new); the record's fields are keyed by the info server's field ids.
     */
    public final StockQuote applyQuoteRecord(String symbol, RecordStore record) {
        return getQuote(symbol);
    }
}
