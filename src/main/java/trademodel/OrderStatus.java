/*
 * Maps order states to numeric codes from -10 to 28. Negative codes name failures and UNKNOWN, and
 * codes -6 to -2 and 19 are not used. The fromCode method scans the constants and returns the
 * match, or null.
 */
package trademodel;

public enum OrderStatus {
    INACT_FAIL(-10),
    FAIL(-9),
    CANCEL_FAIL(-8),
    MODIFY_FAIL(-7),
    UNKNOWN(-1),
    SENT_TS(0),
    SENT_DB(1),
    SENT_MK(2),
    SENT_INACT_TS(3),
    SENT_MOD_TS(4),
    SENT_CANCEL_TS(5),
    MOD_SENT_MK(6),
    CANCEL_SENT_MK(7),
    INACT_SENT_MK(8),
    ACT_TO_MKT(9),
    INACT_FROM_MKT(10),
    STOP_ORDER_WAIT_TO_MK(11),
    STOP_ORDER_WAIT_TO_CANCEL(12),
    STOP_ORDER_WAIT_TO_INACT(13),
    STOP_ORDER_WAIT_TO_ACT(14),
    STOP_ORDER_WAIT_TO_MOD(15),
    STOP_ORDER_WAIT_TO_STOP(16),
    STOP_ORDER_WAIT_TO_MK_CANCEL_DONE(17),
    SENT_ACT_TS(18),
    STOP_IN_SERVER(20),
    INACT_IN_SERVER(21),
    IN_MK(22),
    COMPLETED(23),
    CANCEL(24),
    MARKET_CANCEL(25),
    NEW_INACT(26),
    SYS_MARK_CANCEL(27),
    STOP_IN_MARKET(28);

    public int code = java.lang.Integer.MIN_VALUE;

    OrderStatus(int code) {
        this.code = code;
    }

    public static OrderStatus fromCode(int code)
    {
        OrderStatus s[] = values();
        for(int i = 0; i < s.length; i++)
            if(s[i].code == code)
                return s[i];

        // Unused codes, such as 19 or -5, return null rather than UNKNOWN.
        return null;
    }
}
