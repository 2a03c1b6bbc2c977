package app.event;

import app.model4.BrokerCode;

import fix.RequestType;

import java.util.ArrayList;
import java.util.Date;

/**
 * An order ticket on its way to confirmation and back: what the ticket screen filled in (stock,
 * side, prices, quantity, board and session details) and what the confirmation shows (amount,
 * charges, limits). Prices are NaN and quantities Long.MIN_VALUE until set.
 */
public class Order extends BalanceReport {
    public String marketCode = null;
    public String boardCode = null;
    public short boardId = 0;
    public BrokerCode brokerCode = null;
    public String securityType = null;
    public String productType = null;
    public String orderType = null;
    public String orderTypeName = null;
    public String currency = null;
    public String userId = null;
    public String sessionId = null;
    public String channel = null;
    public String pinCode = null;
    public String priceText = null;
    public String unit = null;
    public String longName = null;

    public boolean isBuy = false;
    public boolean buy = false;
    public boolean sendPin = false;
    public boolean extraFlag = false;
    public boolean confirmed = false;
    public boolean tPlusOne = false;

    public double priceFactor = 1.0;
    public double price = Double.NaN;
    public double condPrice1 = Double.NaN;
    public double condPrice2 = Double.NaN;
    public double specialPrice1 = Double.NaN;
    public double specialPrice2 = Double.NaN;
    public double specialPrice3 = Double.NaN;
    public double triggerPrice = Double.NaN;
    public double stopLoss = Double.NaN;
    public double stopGain = Double.NaN;
    public double lowerLimit = Double.NaN;
    public double initialLowerLimit = Double.NaN;
    public double amount = Double.NaN;
    public double total = Double.NaN;
    public double estCharges = Double.NaN;
    public double estConsideration = Double.NaN;
    public long qty = Long.MIN_VALUE;

    public Date tradeDate = null;
    public Date validity = null;

    /** The charge lines of the confirmation (PriceBar rows). */
    public ArrayList charges = new ArrayList();
    public ArrayList chargeItems = new ArrayList();

    public Order() {
    }

    public Order(int requestId, RequestType requestType, boolean success) {
        super(requestId, requestType, success);
    }

    public void setPriceFactor(double priceFactor) {
        this.priceFactor = priceFactor;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
