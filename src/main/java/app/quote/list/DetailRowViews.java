package app.quote.list;

import android.widget.TextView;

/**
 * The value cells of a QuoteDetailRow, one per field, filled as the row builds its cells; a field
 * the row does not show stays null.
 */
public final class DetailRowViews {

    public TextView askPrice;
    public TextView askQty;
    public TextView bidPrice;
    public TextView bidQty;
    public TextView expiryDate;
    public TextView high;
    public TextView lastPrice1;
    public TextView lastPrice2;
    public TextView lastPrice3;
    public TextView lastQty0;
    public TextView lastQty1;
    public TextView lastQty2;
    public TextView lastQty3;
    public TextView lifeHigh;
    public TextView lifeLow;
    public TextView longName;
    public TextView low;
    public TextView netChange;
    public TextView nominal;
    public TextView numOfTrades;
    public TextView oiChange;
    public TextView open;
    public TextView openInterest;
    public TextView pctChange;
    public TextView premium;
    public TextView prevClose;
    public TextView prevVolume;
    public TextView settleNominal;
    public TextView turnover;
    public TextView volume;
    public TextView volumeChange;
    public TextView volumePerTrade;
}
