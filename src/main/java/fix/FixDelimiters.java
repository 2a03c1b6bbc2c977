/*
 * Holds seven single-character control strings used as separators and markers, each built from one
 * char code, so every constant is a String of length one.
 */
package fix;

public final class FixDelimiters {
    public static final String fieldDelimiter = String.valueOf((char) 0x01); // 1
    public static final String segmentEnd = String.valueOf((char) 0x04); // 4
    public static final String groupStart = String.valueOf((char) 0x05); // 5
    public static final String tagValueSep = String.valueOf((char) 0x12); // 18
    public static final String altDelimiter = String.valueOf((char) 0x15); // 21 (NAK)
    public static final String ackMark = String.valueOf((char) 0x11); // 17
    public static final String resetMark = String.valueOf((char) 0x16); // 22
}
