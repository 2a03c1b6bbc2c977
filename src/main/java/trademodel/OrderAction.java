/*
 * Maps order actions to numeric codes 1 to 28. The fromCode method scans every constant in
 * declaration order and returns the first one whose code matches, or null when none does.
 */
package trademodel;

public enum OrderAction {
    PLACE_ORDER(1),
    PLACE_INACT_ORDER(2),
    PLACE_STOP_ORDER(3),
    ACT_ORDER(4),
    INACT_ORDER(5),
    MOD_ORDER(6),
    DEL_ORDER(7),
    REPLY_NEW_ORDER(8),
    REPLY_MOD_ORDER(9),
    REPLY_DEL_ORDER(10),
    REPLY_DEL_ORDER_SERVER(11),
    REPLY_FAIL_NEW_ORDER(12),
    REPLY_FAIL_MOD_ORDER(13),
    REPLY_FAIL_DEL_ORDER(14),
    REPLY_FILL_ORDER(15),
    TRAILING_MOD_ORDER(16),
    OCO_CANCEL_ORDER(17),
    REPLY_MAK_DEL_ORDER(18),
    REPLY_FAIL_ACT_ORDER(19),
    TRADE_TRANSFER_OUT(20),
    AO_CONVERT_PRICE_CANCEL(21),
    AO_CONVERT_PRICE_OS(22),
    REPLY_ACT_STOP_ORDER(23),
    IGNORE_SUB_ORDER(24),
    RECOVER_DEL_ORDER(25),
    PLACE_MARKET_STOP_ORDER(26),
    REPLY_NEW_STOP_IN_MARKET_ORDER(27),
    PLACE_STOP_ORDER_FAILED(28);

    /**
     * The MIN_VALUE default is always replaced by the constructor argument.
     */
    public int code = Integer.MIN_VALUE;

    OrderAction(int code) {
        this.code = code;
    }

    public static OrderAction fromCode(int code)
    {
        OrderAction a[] = values();
        for(int i = 0; i < a.length; i++)
            if(a[i].code == code)
                return a[i];

        // Any unlisted code, such as 0 or 29, yields null, so callers must handle a missing
        // action.
        return null;
    }
}
