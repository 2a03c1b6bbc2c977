package app.market;

import app.model4.AppDataKey;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The session information of one board or service, kept under its key ("SI_G2Trade", "VNIDX"...):
 * its exchange code, trading dates and times, market status, and the order types and lot sizes it
 * allows. Observers registered for a key hear when that part changes.
 */
public class Board extends ObserverRegistry {
    public final String code;
    /** -32768 means no exchange. */
    public short exchangeCode = 0;
    public short exchangeId = Short.MIN_VALUE;
    public String marketCode = null;
    public String sessionCode = null;
    public int status = Integer.MIN_VALUE;
    public int sessionStatus = Integer.MIN_VALUE;
    public int boardType = Integer.MIN_VALUE;
    public int timeZoneOffset = Integer.MIN_VALUE;
    public int timeOffset = Integer.MIN_VALUE;

    /** The epoch while no date is known (TradeSettings.getServerDate hands it out). */
    public Date date = new Date(0L);
    public final ArrayList dates = new ArrayList();
    public Date tradeDate = null;
    public Date businessDate = null;
    public Date serverTime = null;
    public Date lastUpdateTime = null;
    public Date startTime = null;
    public Date endTime = null;

    public boolean allowOddLot = false;
    public boolean allowOddLotTrade = false;
    public boolean allowAmendQty = false;
    public boolean marginAccount = false;
    public double marginLimit = Double.NaN;

    public final ArrayList orderTypes = new ArrayList();
    /** Order type to lot size; added or overwritten per order type, never cleared. */
    public HashMap lotSizes = new HashMap();
    /** Market code to the most lots one order may have. */
    public final HashMap maxLotsByMarketCode = new HashMap();
    /** Definition (product) code to the exchange code it trades on. */
    public final HashMap definitions = new HashMap();

    public Board(String code) {
        this.code = code;
    }

    public void setDate(Date date) {
        this.date = date;
        dispatch(AppDataKey.TradeDate);
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /** Replaces the order types; with notify set, observers of OrderTypes hear it. */
    public void setOrderTypes(ArrayList list, boolean notify) {
        synchronized (orderTypes) {
            orderTypes.clear();
            if (list != null) {
                orderTypes.addAll(list);
            }
        }
        if (notify) {
            dispatch(AppDataKey.OrderTypes);
        }
    }

    /** Replaces the trading dates (the first is the current one); with notify set, TradeDate fires. */
    public void setTradeDates(ArrayList list, boolean notify) {
        synchronized (dates) {
            dates.clear();
            if (list != null) {
                dates.addAll(list);
            }
            tradeDate = dates.size() > 0 ? (Date) dates.get(0) : null;
        }
        if (notify) {
            dispatch(AppDataKey.TradeDate);
        }
    }

    /** Makes sure the lot size map exists before a lot size is put in. */
    public void prepareLotSizes() {
        if (lotSizes == null) {
            lotSizes = new HashMap();
        }
    }

    public void addDefinition(String definition, int exchange) {
        if (definition != null) {
            synchronized (definitions) {
                definitions.put(definition, Short.valueOf((short) exchange));
            }
        }
    }

    /** The exchange code of a definition code, or -32768 when it is unknown. */
    public short findExchangeCode(String definition) {
        synchronized (definitions) {
            Short code = definition == null ? null : (Short) definitions.get(definition);
            return code == null ? (short) -32768 : code.shortValue();
        }
    }

    /** Back to the state of a new board: no dates, times or status. */
    public void reset() {
        date = new Date(0L);
        tradeDate = null;
        businessDate = null;
        serverTime = null;
        startTime = null;
        endTime = null;
        status = Integer.MIN_VALUE;
        synchronized (dates) {
            dates.clear();
        }
    }
}
