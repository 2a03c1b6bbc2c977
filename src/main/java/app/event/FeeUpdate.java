package app.event;

import app.message.LedgerUpdate;

/** The context of a fee request (answered by a FeeDetail). */
public class FeeUpdate extends LedgerUpdate {
    public String feeType = null;
    public double feeAmount = Double.NaN;
}
