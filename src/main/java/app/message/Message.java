package app.message;

import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType;

import trademodel.MessageType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * A message one screen sends to another (open a screen, ask for quotes, hand over a symbol) or to
 * the request layer: the screen and kind it is meant for, the screen that sent it (sourceId, -1
 * until set), the request it stands for, and the symbols and payload it carries.
 * Integer.MIN_VALUE, Long.MIN_VALUE and NaN mark unset numbers.
 */
public class Message {
    public int sourceId = -1;
    public int requestId = Integer.MIN_VALUE;
    public int requestCode = Integer.MIN_VALUE;
    public int requestType = Integer.MIN_VALUE;
    public MessageType messageType = MessageType.None;
    public ScreenType screenType = ScreenType.None;
    public OrderKind orderKind = OrderKind.None;
    public int type = Integer.MIN_VALUE;
    public int status = Integer.MIN_VALUE;
    public int searchMode = Integer.MIN_VALUE;
    public int page = Integer.MIN_VALUE;

    public String symbol = null;
    public final ArrayList symbols = new ArrayList();
    public String code = null;
    public String key = null;
    public String url = null;
    public String content = null;
    public String text = null;
    public String clientId = null;
    public String accountId = null;
    public String account = null;
    public String userId = null;
    public String sessionId = null;
    public String orderId = null;
    public String orderType = null;
    public String sourceCode = null;
    public Exchange2 exchange = Exchange2.None;
    public String errorCode = null;
    public String errorMessage = null;
    public String stockCode = null;
    public String reason = null;
    public String detail = null;
    public int id = Integer.MIN_VALUE;
    public int kind = Integer.MIN_VALUE;
    public int refCount = 0;
    public int pageType = Integer.MIN_VALUE;
    public int pageId = Integer.MIN_VALUE;

    /** Routing of a request sent to the servers: who sent it, to whom, on which channel, when. */
    public String senderId = null;
    public String targetId = null;
    public String channelId = null;
    public String accNo = null;
    public String clientCode = null;
    public String userCode = null;
    public Date sentAt = null;
    public Date sentTime = null;

    public double price = Double.NaN;
    public long quantity = Long.MIN_VALUE;
    public boolean isBuy = false;
    public boolean success = false;
    public boolean updated = false;
    public boolean forceReload = false;
    /** The reply replaces what the screen shows (a news request's page 1, a quote's snapshot); its event carries it (OrderEvent2.refreshed). */
    public boolean replace = true;
    public boolean enabled = false;

    /** What the receiver needs beyond the fields: a request, an order, a period... */
    public Object payload = null;
    public Object data = null;
    public Object extra = null;
    public Object request = null;
    /** The object (fragment, view holder) that sent the message. */
    public Object source = null;
    public Object caller = null;

    public Message() {
    }

    public Message(ScreenType screenType) {
        this.screenType = screenType;
    }

    public Message(ScreenType screenType, OrderKind orderKind) {
        this.screenType = screenType;
        this.orderKind = orderKind;
    }

    public Message(ScreenType screenType, OrderKind orderKind, String symbol) {
        this.screenType = screenType;
        this.orderKind = orderKind;
        this.symbol = symbol;
    }

    /** The request's key: set, or else the stock it names (the web replies' readers take it as the stock code). */
    public String key() {
        return key != null ? key : symbol;
    }

    public Object getPayload() {
        return payload;
    }

    /** Adds a symbol to the list; with unique set a symbol already listed is not added again. */
    public void addSymbol(String symbol, boolean unique) {
        if (symbol == null) {
            return;
        }
        synchronized (symbols) {
            if (!unique || !symbols.contains(symbol)) {
                symbols.add(symbol);
            }
        }
    }

    public void addSymbols(Collection list, boolean unique) {
        if (list == null) {
            return;
        }
        for (Object symbol : list) {
            addSymbol((String) symbol, unique);
        }
    }

    /** Makes symbol the only symbol of the message, and its main one. */
    public void setSymbol(String symbol, boolean unique) {
        synchronized (symbols) {
            symbols.clear();
        }
        this.symbol = symbol;
        addSymbol(symbol, unique);
    }

    public void setSymbols(Collection list, boolean unique) {
        synchronized (symbols) {
            symbols.clear();
        }
        addSymbols(list, unique);
    }

    public boolean hasSymbols() {
        synchronized (symbols) {
            return symbols.size() > 0;
        }
    }
}
