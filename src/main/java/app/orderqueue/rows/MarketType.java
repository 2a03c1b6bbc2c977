/*
 * Market variants, each carrying a fixed integer code numbered 0 to 5.
 */
package app.orderqueue.rows;

public enum MarketType {
    HK(0),
    HKNoPrice(1),
    VN(2),
    TC(3),
    TCNOPrice(4),
    TCDerivaties(5);

    public final int code;

    private MarketType(int t) {
        code = t;
    }
}
