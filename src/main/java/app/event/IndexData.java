package app.event;

import fix.RequestType;

/**
 * The answer to a buying-power request (RequestType.BuyingPower): what the account can spend on
 * the order being entered. Amounts are NaN, counts Long.MIN_VALUE and texts null until the server
 * sends them.
 */
public class IndexData extends BalanceReport {
    public double buyingPower = Double.NaN;
    public double buyingPowerCny = Double.NaN;
    public double availBalance = Double.NaN;
    public double excessEquity = Double.NaN;
    public double maxWithdrawBalance = Double.NaN;
    /** The most shares the account can buy at the order price. */
    public long maxQty = Long.MIN_VALUE;
    /** Margin ratio and debt ratio as the server formats them. */
    public String marginRatio = null;
    public String debtRatio = null;

    public IndexData() {
    }

    public IndexData(int requestId, RequestType requestType) {
        super(requestId, requestType, false);
    }

    public IndexData(String key, RequestType requestType, boolean success) {
        super(key, requestType, success);
    }
}
