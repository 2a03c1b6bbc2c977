package app.message;

import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType;

import java.util.ArrayList;
import java.util.Date;

/**
 * The context a trade request is sent with (client, account, order and session ids), kept until
 * the answer comes back so that the answer can be matched to it and posted with the same ids.
 */
public class LedgerUpdate extends Message {
    public String infoType = null;
    public String remark = null;
    public String currency = null;
    public String statusCode = null;
    public String statusText = null;
    public String orderRef = null;
    public String marketCode = null;
    public String accountNo = null;
    public String tag = null;
    public String messageCode = null;
    public String messageTag = null;
    public String subAccountNo = null;
    public String accountType = null;
    public String branchCode = null;
    public String accountKey = null;
    public String orderKey = null;
    public String otp = null;
    public String extraInfo = null;
    public int reportId = Integer.MIN_VALUE;
    public int actionTag = Integer.MIN_VALUE;
    public long lotSize = Long.MIN_VALUE;
    public Date timestamp = null;
    public Date sendTime = null;
    public final ArrayList orders = new ArrayList();
    public final ArrayList trades = new ArrayList();
    public Exchange2 market = Exchange2.None;
    public short boardId = 0;
    public double amount = Double.NaN;
    public double condPrice1 = Double.NaN;
    public double condPrice2 = Double.NaN;
    public double specialPrice2 = Double.NaN;
    public double specialPrice3 = Double.NaN;

    public LedgerUpdate() {
    }

    /** A request of a client's account: the handlers read the account under either name. */
    public LedgerUpdate(String clientId) {
        this.clientId = clientId;
        this.accountId = clientId;
        this.accNo = clientId;
    }

    public LedgerUpdate(int sourceId, ScreenType screenType, OrderKind orderKind) {
        super(screenType, orderKind);
        this.sourceId = sourceId;
    }
}
