/*
 * A mutable order-ticket message carrying every ticket field, each starting at a marker for unset:
 * false, null, the type's MIN_VALUE, NaN or Exchange2.None. Readers must test for these markers
 * rather than zero. The constructors fill only the client id or the screen type and order kind;
 * symbol, code, screenType and orderKind come from LedgerUpdate. setCode keeps code and symbol in
 * step, so getSymbol reflects it.
 */
package app.message;

import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType;

import java.util.Date;

/**
 * An order ticket request: opens the ticket screen filled in (symbol, price, side...) or goes out
 * as the context of a place/amend/cancel order request.
 */
public class TicketRequest extends LedgerUpdate {
    public boolean prefilled = false;
    public boolean autoFill = false;
    public boolean lockSymbol = false;
    public boolean amendMode = false;
    public boolean isDerivative = false;
    public boolean derivative = false;
    public boolean fromWatchlist = false;
    public boolean buy = false;
    public String requestSymbol = null;
    public String orderTypeCode = null;
    public String refSeqNum = null;
    public String condition = null;
    public String errorText = null;
    public Object record = null;
    public int action = Integer.MIN_VALUE;
    public int count = Integer.MIN_VALUE;
    public int requestStatus = Integer.MIN_VALUE;
    public long volume = Long.MIN_VALUE;
    /**
     * NaN marks a price never set, which NumberUtils.isNaNOrMinValue reports as unset.
     */
    public double orderPrice = Double.NaN;
    public double stopPrice = Double.NaN;
    public double triggerPrice = Double.NaN;
    public double changeRate = Double.NaN;
    public double openPrice = Double.NaN;
    public double closePrice = Double.NaN;
    public double highPrice = Double.NaN;
    public double lastPrice = Double.NaN;
    public String imageUrl = null;
    public boolean quickOrder = false;
    public boolean fromQuote = false;
    public String rawCode = null;
    public String symbolCode = null;
    public int ticketId = Integer.MIN_VALUE;
    public Exchange2 exchangeCode = Exchange2.None;
    public short board = Short.MIN_VALUE;
    public long qty = Long.MIN_VALUE;
    public Date validity = null;
    public Date expiryDate = null;

    public TicketRequest() {
    }

    public TicketRequest(String clientId) {
        super(clientId);
    }

    /**
     * Leaves the client id at LedgerUpdate's default, since super(clientId) is not called.
     */
    public TicketRequest(ScreenType screenType, OrderKind orderKind) {
        this.screenType = screenType;
        this.orderKind = orderKind;
    }

    public String getSymbol() {
        return symbol;
    }

    /** Sets the stock code the ticket opens with. */
    public void setCode(String code) {
        // Writing both fields makes getSymbol return the new code: setCode("ABC") then getSymbol()
        // gives "ABC".
        this.code = code;
        this.symbol = code;
    }
}
