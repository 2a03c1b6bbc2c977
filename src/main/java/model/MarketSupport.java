package model;

/** One row of the login reply's market support table: the order types an exchange takes and their lot size. */
public class MarketSupport {
    public final String exchangeId;
    public final String orderTypes;
    public final long lotSize;

    public MarketSupport(String exchangeId, String orderTypes, long lotSize) {
        this.exchangeId = exchangeId;
        this.orderTypes = orderTypes;
        this.lotSize = lotSize;
    }
}
