package app.ui;

/**
 * Modes of the on-screen numeric keypad.
 */
public enum PadMode {
    /**
     * Passed to setInputState by the keypad listeners.
     */
    None, Default, NumPad, StockHKSESZ
}
