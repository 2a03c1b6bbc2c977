package app.order;

import fix.RequestType;

import java.util.ArrayList;
import java.util.Date;

/**
 * The fee estimate of an order ticket (AccountBalanceUpdater.handleOrderFees): the confirmation
 * Order with the order's status, prices and volume as the server priced them, the fee lines and
 * their total, and the net amount (gross plus fees for a buy, minus fees for a sell). The fee
 * lines are the confirmation's charge items; the volume, total fees and net amount are kept in
 * step with the confirmation's quantity, charges total and amount.
 */
public class Order extends app.event.Order {
    public String orderStatus = null;
    public double orderPrice = Double.NaN;
    public double stopPrice = Double.NaN;
    public double matchedPrice = Double.NaN;
    public double totalFees = Double.NaN;
    public double netAmount = Double.NaN;
    public long volume = Long.MIN_VALUE;
    public Date expiryDate = null;
    public Date orderTime = null;
    /** The fee lines (PriceBar): the same list as the confirmation's charge items. */
    public final ArrayList fees = chargeItems;

    public Order(int requestId, RequestType requestType, boolean success) {
        super(requestId, requestType, success);
    }

    /** The scale prices arrive in (1000 for VN, 1 elsewhere), set before the price. */
    public void setPriceMultiplier(double multiplier) {
        setPriceFactor(multiplier);
    }

    /** Copies the new volume to the confirmation's quantity and marks the order updated. */
    public void onVolumeChanged() {
        this.quantity = volume;
        this.qty = volume;
        this.updated = true;
    }

    /** Marks the order updated: the fees of the matched-price order types are priced on it. */
    public void onMatchedPriceChanged() {
        this.updated = true;
    }

    /**
     * Copies the computed fee total and net amount to the confirmation's estimated charges and
     * consideration (its total), the order's value before fees to its amount, and the fee lines to
     * the charge list the equity confirmation shows.
     */
    public void onTotalsComputed() {
        this.total = netAmount;
        this.amount = netAmount == 0.0 ? 0.0 : buy ? netAmount - totalFees : netAmount + totalFees;
        this.estCharges = totalFees;
        this.estConsideration = netAmount;
        if (charges != fees) {
            charges.clear();
            charges.addAll(fees);
        }
    }
}
