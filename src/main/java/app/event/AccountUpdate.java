package app.event;

import app.message.LedgerUpdate;

import java.util.Date;

/** The context of a cash transfer request between two accounts (answered by a TransferDetail). */
public class AccountUpdate extends LedgerUpdate {
    public String transferType = null;
    public String fromAccount = null;
    public String toAccount = null;
    public double fee = Double.NaN;
    public Date transferDate = null;
}
