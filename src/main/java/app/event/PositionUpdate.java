package app.event;

import app.message.LedgerUpdate;
import app.model4.OrderSide;

import java.util.Date;

/** The context of a position (trade) request (answered by a PositionDetail). */
public class PositionUpdate extends LedgerUpdate {
    public OrderSide side = OrderSide.None;
    public double fee = Double.NaN;
    public Date tradeDate = null;
}
