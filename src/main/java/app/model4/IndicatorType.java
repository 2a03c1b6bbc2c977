/*
 * Chart indicator types, each with an int code, plus a lookup from code back to constant.
 */
package app.model4;

public enum IndicatorType {
    NONE(0),
    SMA(1),
    BB(2),
    Volume(3),
    RSI(4),
    MACD(5),
    ;

    public int code = 0;

    IndicatorType(int code) {
        this.code = code;
    }

    /**
     * Codes 1 to 5 map to their constant; 0 or any other value, e.g. 7, falls through to NONE.
     */
    public static IndicatorType fromCode(int _code) {
        IndicatorType result = IndicatorType.NONE;
        switch (_code) {
            case 1:
                return SMA;
            case 2:
                return BB;
            case 3:
                return Volume;
            case 4:
                return RSI;
            case 5:
                return MACD;
        }

        return result;
    }
}
