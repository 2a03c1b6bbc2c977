/*
 * Lists the record type codes, each constant holding one fixed integer code. A static block fills
 * BY_CODE once, when the class loads, so a received code can be turned back into its constant.
 */
package fix;

import android.util.SparseArray;

public enum DataType {
    None(0),
    /**
     * DEFAULT takes Integer.MIN_VALUE, while None holds 0, so the two stay separate keys in
     * BY_CODE.
     */
    DEFAULT(Integer.MIN_VALUE),
    MARKET_SUPPORT(1),
    ORDER_SUPPORT(2),
    ORDER(5),
    ORDER_DETAIL(6),
    CASH_HOLDING(7),
    STOCK_HOLDING(8),
    ORDER_REBUILD(11),
    CLIENT_INFO_SIMPLE(13),
    CLIENT_INFO(14),
    ORDER_INSTR(18),
    TRADE_ACCOUNT(23),
    EXCHG_GOOD_TILL_DATE(25),
    ORDER_RESP(29),
    ORDER_REBUILD_TRIGGER(30),
    SPREADTABLE_INFO(54),
    GROUP_CLIENT_LIST(57),
    CUSTOMER_INFO(58),
    COMMISSION_DETAIL(69),
    ORDER_TYPE_LIST(79),
    BANK_ACCOUNT(87),
    ORIGIN(95),
    AUTH_PERSON_INFO(182),
    STOCK_INSTRUMENT(186),
    CLIENT_WATCHLIST(191),
    AUTO_PORTFOLIO(206),
    CASH_STATEMENT(207),
    STOCK_STATEMENT(208),
    MONTHLY_REPORT(209),
    RIGHTS_FOR_SUB(210),
    PENDING_TRANS(211),
    FUND_SOURCE(212),
    RECEVIABLE_AMT(213),
    SETTLED_TRADE(214),
    HOLDING_ALERT(215),
    HOLDING_ALERT_SETTING(216),
    BANK_ACCOUNT_CT(218),
    PARAM_CODE(219),
    STOCK_PEND_TRAN(220),
    STOCK_HOLDING_FOR_TRAN(221);
    
    /**
     * This is a raw SparseArray, so a get by code returns an Object that callers must cast to
     * DataType. A code with no constant gives null.
     */
    public static SparseArray BY_CODE;
    public final int code;

    static {
        // Each put keys one constant by its code, which fills one entry per constant here, since
        // no two constants share a code.
        BY_CODE = new SparseArray();
        for (DataType dataType : values()) {
            BY_CODE.put(dataType.code, dataType);
        }
    }

    private DataType(int i) {
        this.code = i;
    }
}
