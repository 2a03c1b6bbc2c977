package request;

import app.message.LedgerUpdate;

/**
 * A cash transfer request of an account: the payee bank fields and the amount (LedgerUpdate's)
 * travel with the request so that its response can be matched to them.
 */
public class TransferRequest extends LedgerUpdate {
    public String bankName = null;
    public String addressAll = null;
    public String accountName = null;
    /** The G2FF transfer's source and target accounts and bank, echoed in its TransferDetail. */
    public String fromAccNo = null;
    public String toAccNo = null;
    public int bankId = Integer.MIN_VALUE;

    public TransferRequest(String accountNo) {
        super(accountNo);
    }
}
