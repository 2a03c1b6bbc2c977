/*
 * Exchanges with int codes; ALL takes 99 rather than the next number.
 */
package app.model4;

public enum Exchange {
    None(0),
    HOSE(1),
    HNX(2),
    UPCOM(3),
    FUTURES(4),

    ALL(99),

    ;

    public int code = 0;

    Exchange(int code) {
        this.code = code;
    }

    /**
     * Every code shown fits in a short.
     */
    public short getCodeAsShort() {
        return (short) code;
    }
}
