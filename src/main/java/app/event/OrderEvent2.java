package app.event;

import app.model2.Bar;
import app.model4.ChartPeriod;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.OrderSide;
import app.model4.ScreenType;

import fix.RequestType;

import trademodel.MessageType;

import java.util.ArrayList;

/**
 * An event posted to the screens when a request is answered or a pushed update arrives: which
 * request it answers (requestId, requestType, messageType), whether it succeeded, and what it is
 * about. Integer.MIN_VALUE marks an unset number; the int kinds (status, state, type...) are the
 * codes the sender and the screens agree on.
 */
public class OrderEvent2 {
    public int requestId = Integer.MIN_VALUE;
    public RequestType requestType = RequestType.None;
    public MessageType messageType = MessageType.None;
    public int requestCode = Integer.MIN_VALUE;
    public ScreenType screenType = ScreenType.None;
    public OrderKind orderKind = OrderKind.None;

    public boolean success = false;
    public boolean isSuccess = false;
    public boolean timedOut = false;

    public int status = Integer.MIN_VALUE;
    public int state = Integer.MIN_VALUE;
    /** The int type of the request answered (a web request's Message.requestType); screens read it through IntEnums.ordinal. */
    public int type = Integer.MIN_VALUE;
    public int eventType = Integer.MIN_VALUE;
    public int responseType = Integer.MIN_VALUE;
    public int actionTag = Integer.MIN_VALUE;
    public int kind = Integer.MIN_VALUE;

    public String symbol = null;
    public String code = null;
    public String key = null;
    public String message = null;
    public String message1 = null;
    public String message2 = null;
    public String errorCode = null;
    public String errorMessage = null;
    public String clientId = null;
    public String account = null;
    public String orderId = null;
    public String senderId = null;
    public String targetId = null;

    public long quantity = Long.MIN_VALUE;
    public OrderSide side = OrderSide.None;
    public Exchange2 market = Exchange2.None;
    public Exchange2 exchange = Exchange2.None;
    public short board = Short.MIN_VALUE;
    public boolean smFlag = false;

    /** Flags the screens read to decide how to react. */
    public boolean pending = false;
    public boolean reload = false;
    public boolean release = false;
    public boolean updated = false;
    public boolean selected = false;
    public boolean silent = false;
    public boolean quiet = false;
    public boolean isQuiet = false;
    public boolean needsRefresh = false;
    public boolean refreshed = false;

    /** Chart answers: the bars (or list items) received, their period and the last sample. */
    public final ArrayList bars = new ArrayList();
    public final ArrayList items = new ArrayList();
    public ChartPeriod period = null;
    public Bar sample = null;

    public OrderEvent2() {
    }

    public OrderEvent2(int requestId, boolean success) {
        this.requestId = requestId;
        this.success = success;
        this.isSuccess = success;
    }

    public OrderEvent2(String symbol, boolean success) {
        this.symbol = symbol;
        this.success = success;
        this.isSuccess = success;
    }
}
