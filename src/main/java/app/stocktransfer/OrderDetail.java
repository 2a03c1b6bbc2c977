package app.stocktransfer;

import app.event.BalanceReport;

/**
 * The reply to the transfer OTP query: the pending transfer's payee (otp), quantity, price, stock
 * code and order number, shown row by row in the transfer ticket.
 */
public class OrderDetail extends BalanceReport {
    public String otp = null;
    public long qty = Long.MIN_VALUE;
    public String price = null;
    public String orderNo = null;
}
