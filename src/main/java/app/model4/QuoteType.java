/*
 * Maps quote types to integer codes, grouped by market into blocks of numbers, with ALL at 99
 * between them.
 */
package app.model4;

public enum QuoteType
{
    None(0),

    //HK
    STOCK(1),
    WARRANT(2),
    GEM(3), //growth enterprise market
    NB_RT(4),
    SSEA_RT(5),
    NB_DELAY(6),
    SSEA_DELAY(7),
    SB(8),
    SZNB_RT(9),
    SZSEA_RT(10),
    SZNB_DELAY(11),
    SZSEA_DELAY(12),
    SZSB(13),

    //US
    Nasdaq(201),
    NYSE(202),
    AMEX(203),
    Nasdaq_DELAY(211),
    NYSE_DELAY(212),
    AMEX_DELAY(213),

    ALL(99),

    //VN
    HOSE(1),
    HNX(2),
    UPCOM(3);


    public int code = 0;

    QuoteType(int c)
    {
        code = c;
    }
}
