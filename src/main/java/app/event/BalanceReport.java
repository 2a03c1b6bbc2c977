package app.event;

import fix.RequestType;

import trademodel.MessageType;

import java.util.Date;

/**
 * The answer to a trade request (FIX or web): the request it answers, the request or message
 * type, whether the server accepted it, and the status and error texts it sent back.
 */
public class BalanceReport extends OrderEvent2 {
    public boolean succeeded = false;
    public String statusCode = null;
    public String statusText = null;
    public String title = null;
    public String infoType = null;
    public String listName = null;
    public String stockCode = null;
    public String accountId = null;
    public String accountNo = null;
    public Date updateTime = null;
    public Date queryTime = null;
    public int queryType = Integer.MIN_VALUE;
    public int resultType = Integer.MIN_VALUE;
    public int action = Integer.MIN_VALUE;

    /** What the answering message carried: its text, whether it had no body, the server time. */
    public String text = null;
    public boolean empty = false;
    public Date serverTime = null;
    public String stateText = null;
    public String attributesText = null;
    public String doubleValue = null;
    public String reason = null;
    public String detail = null;
    public String currency = null;
    /** The times the answer carried: its own stamp, the response time and the record time. */
    public Date time = null;
    public Date responseTime = null;
    public Date timestamp = null;

    /** The ids of the request context (LedgerUpdate) the answer belongs to. */
    public String sessionId = null;
    public String accNo = null;
    public String clientCode = null;
    public String userCode = null;
    public String userId = null;
    public String channelId = null;
    public String messageCode = null;
    public String messageTag = null;

    /** What the answer tells about the account or record it concerns. */
    public String accountType = null;
    public String branchCode = null;
    public String subAccountNo = null;
    public String tag = null;
    public String remark = null;
    public String extraInfo = null;
    public double amount = Double.NaN;
    public Date date = null;

    public BalanceReport() {
    }

    public BalanceReport(int requestId, RequestType requestType, boolean success) {
        super(requestId, success);
        this.requestType = requestType;
        this.succeeded = success;
    }

    /** An answer matched to its request by a text key (an account key or request content). */
    public BalanceReport(String key, RequestType requestType, boolean success) {
        this.key = key;
        this.requestType = requestType;
        this.success = success;
        this.isSuccess = success;
        this.succeeded = success;
    }

    public BalanceReport(int requestId, MessageType messageType, boolean success) {
        super(requestId, success);
        this.messageType = messageType;
        this.succeeded = success;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
