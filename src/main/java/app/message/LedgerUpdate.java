package app.message;

import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType;

/**
 * The context a trade request is sent with (client, account, order and session ids), kept until
 * the answer comes back so that the answer can be matched to it and posted with the same ids.
 */
public class LedgerUpdate extends Message {
    public String infoType = null;
    public String accNo = null;
    public String clientCode = null;
    public String userCode = null;
    public String channelId = null;
    public String reason = null;
    public String detail = null;
    public String remark = null;
    public String currency = null;
    public String statusCode = null;
    public String statusText = null;
    public String orderRef = null;
    public String stockCode = null;
    public String marketCode = null;
    public String accountNo = null;
    public String tag = null;
    public String messageCode = null;
    public String messageTag = null;
    public int id = Integer.MIN_VALUE;
    public Exchange2 market = Exchange2.None;
    public short boardId = 0;
    public double amount = Double.NaN;
    public double condPrice1 = Double.NaN;
    public double condPrice2 = Double.NaN;
    public double specialPrice2 = Double.NaN;
    public double specialPrice3 = Double.NaN;

    public LedgerUpdate() {
    }

    public LedgerUpdate(String clientId) {
        this.clientId = clientId;
    }

    public LedgerUpdate(int sourceId, ScreenType screenType, OrderKind orderKind) {
        super(screenType, orderKind);
        this.sourceId = sourceId;
    }
}
